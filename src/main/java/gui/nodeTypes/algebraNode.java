/*
 * Wraps an algebra on the worksheet: a tree from the connected tree generator arrives as a VALUE
 * command, is evaluated on the run thread, stored for current(), and broadcast to observing edges.
 */
package gui.nodeTypes;

import algebras.algebra;

import gui.edge;

import parsers.parsable;

import terms.term;

/**
 * Class for <tt>algebra</tt>s, a specialized <tt>worksheetNode</tt>.
 * <P>
 * 
 * @see algebra
 */
public class algebraNode extends worksheetNode {

  private static final long serialVersionUID = -5150826423030568690L;

  private static int dist = radius / 2;

  /**
   * Four icon corners at plus or minus dist; for example, a radius of 20 gives dist 10.
   */
  private static int[] iconX = { -dist, -dist, dist, dist };
  private static int[] iconY = { dist, -dist, dist, -dist };

  /**
   * Last evaluated value, read and written under this node's monitor, and reset to null on input
   * edge deletion or reinit.
   */
  private Object curr = null;

  /**
   * Constructs a new algebra node.
   * <P>
   * This constructor is called whenever an existing algebra is to be appended to a particular
   * worksheet.
   */
  public algebraNode(algebra alg, String fileName) {
    super(alg, fileName);
    figureX = iconX;
    figureY = iconY;
  }

  protected synchronized Object current() {
    return curr;
  }

  public void runContents(Object command, int type) {
    if (type == VALUE) {
      Object result;
      // A null command means there is no input, so the algebra is not called.
      if (command == null) result = null;
      else result = ((algebra) contents).valueOf((term) command);
      synchronized (this) {
        curr = result;
      }
      broadcastResult(result);
    } else {
      super.runContents(command, type);
      // After a user command, re-evaluates the source's current tree, or null when there is no
      // input edge.
      if (type == USER_COMMAND) {
        edge inEdge = inputEdge;
        if (inEdge != null) {
          transferCommand(inEdge.source.current(), VALUE);
        } else transferCommand(null, VALUE);
      }
    }
  }

  public boolean acceptsSource(worksheetNode source) {
    // Unlike the base class, this does not check for a path that would form a cycle.
    return (source instanceof treeGeneratorNode);
  }

  public void inputEdgeDeleted(edge e) {
    curr = null;
    super.inputEdgeDeleted(e);
  }

  protected void reinit(parsable newContents) {
    super.reinit(newContents);
    curr = null;
  }

}
