package generators;

import gui.displayCanvas;
import gui.visible;

import java.awt.Component;

import parsers.parsable;

import terms.term;

/**
 * Base of tree grammars and tree transducers: a component holding a current tree, which its
 * visualizer shows.
 */
public abstract class treeGenerator extends parsable implements visible {

  private term current = null;
  private displayCanvas display = null;

  /**
   * @return the current tree, null until there is one.
   */
  public synchronized term currentTerm() {
    return current;
  }

  protected synchronized void setCurrent(term t) {
    current = t;
    if (display != null) display.show(t);
  }

  public synchronized Component visualizer() {
    if (display == null) {
      display = new displayCanvas();
      display.show(current);
    }
    return display.panel;
  }

}
