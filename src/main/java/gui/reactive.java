package gui;

import util.list;

/**
 * Contents of a worksheet node that offer commands to the user.
 */
public interface reactive {

  /**
   * @return a new list of command groups, each a String[].
   */
  list commands();

  void execute(String command);

  /**
   * @return true if the command is to stop the command being run.
   */
  boolean requestsExit(String command);

}
