package gui.nodeTypes;

import generators.treeGenerator;

import parsers.ParseException;

import terms.term;

/**
 * Base of the nodes whose contents are tree generators. Its result is the generator's current
 * tree.
 */
public class treeGeneratorNode extends worksheetNode {

  private static final long serialVersionUID = 1L;

  protected term curr = null;

  public treeGeneratorNode(treeGenerator gen, String fileName) {
    super(gen, fileName);
  }

  protected synchronized Object current() {
    return curr;
  }

  public void initialize() throws ParseException {
    update();
  }

  public void runContents(Object command, int type) {
    super.runContents(command, type);
    if (type == USER_COMMAND) update();
  }

  /**
   * Takes the generator's current tree and broadcasts it.
   */
  private void update() {
    term t = ((treeGenerator) contents).currentTerm();
    synchronized (this) {
      curr = t;
    }
    broadcastResult(t);
  }

}
