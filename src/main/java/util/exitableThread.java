package util;

/**
 * A thread that can be asked to leave its current computation. Long computations call
 * <tt>checkExit()</tt> in their loops.
 */
public class exitableThread extends Thread {

  private volatile boolean exit = false;

  /**
   * The stack is large, since computations recurse over trees that can grow deep, such as those
   * of a grammar that derives until it is stopped.
   */
  public exitableThread(Runnable r) {
    super(null, r, "exitableThread", 1L << 30);
  }

  public void exitRequest(boolean b) {
    exit = b;
  }

  /**
   * Throws an <tt>ExitException</tt> if the current thread is an <tt>exitableThread</tt> whose
   * exit has been requested.
   */
  public static void checkExit() {
    Thread t = currentThread();
    if ((t instanceof exitableThread) && ((exitableThread) t).exit) throw new ExitException();
  }

}
