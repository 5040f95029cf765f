package gui;

import gui.nodeTypes.worksheetNode;

import java.util.Observable;
import java.util.Observer;

/**
 * An edge of the component graph. As an observer of its source's results it hands each one on to
 * its target.
 */
@SuppressWarnings("deprecation")
public class edge implements Observer {

  public worksheetNode source, target;

  public edge(worksheetNode source, worksheetNode target) {
    this.source = source;
    this.target = target;
  }

  public void update(Observable o, Object result) {
    target.transferCommand(result, worksheetNode.VALUE);
  }

}
