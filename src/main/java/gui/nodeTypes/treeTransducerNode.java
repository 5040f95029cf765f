package gui.nodeTypes;

import generators.treeTransducer;

import gui.edge;

import terms.term;

/**
 * Specialized <tt>worksheetNode</tt> class for tree transducers.
 */
public class treeTransducerNode extends treeGeneratorNode {

  private static final long serialVersionUID = 8164629484694071076L;

  private static int tenth = radius / 10;
  private static int third = radius / 3;

  /**
   * The icon polygon is relative to the node centre and uses integer fractions of radius.
   */
  private static int[] iconX = { tenth, tenth, third, 0, -third, -tenth, -tenth };
  private static int[] iconY = { -radius + tenth, radius - 2 * third, radius - 2 * third, radius,
      radius - 2 * third, radius - 2 * third, -radius + tenth };

  /**
   * Constructs a new tree transducer node.
   * <P>
   * This constructor is called whenever an existing tree transducer is to be appended to a
   * particular worksheet.
   */
  public treeTransducerNode(treeTransducer mod, String fileName) {
    super(mod, fileName);
    figureX = iconX;
    figureY = iconY;
  }

  /**
   * A VALUE command applies the transducer to the incoming term. A null input gives a null result,
   * which is stored and broadcast. Every other type goes to the base handling.
   */
  public void runContents(Object command, int type) {
    if (type == VALUE) {
      term result;
      if (command == null) result = null;
      else result = ((treeTransducer) contents).apply((term) command);
      synchronized (this) {
        curr = result;
      }
      broadcastResult(result);
    } else super.runContents(command, type);
  }

  public boolean acceptsSource(worksheetNode source) {
    // The source must be a tree generator node and must also pass the inherited check.
    if ((source instanceof treeGeneratorNode) && (super.acceptsSource(source))) return true;
    else return false;
  }

  public void inputEdgeDeleted(edge e) {
    // The stored result is dropped before the base method queues a null VALUE.
    curr = null;
    super.inputEdgeDeleted(e);
  }

}
