package gui.nodeTypes;

import generators.treeGenerator;

/**
 * Specialized classes for grammars (but not transducers or modifiers).
 */
public class treeGrammarNode extends treeGeneratorNode {

  private static final long serialVersionUID = 4171189107554683615L;

  private static int tenth = radius / 10;
  private static int third = radius / 3;

  /**
   * The icon polygon is relative to the node centre. The first and last points match, which closes
   * the outline.
   */
  private static int[] iconX = { third, third, tenth, tenth, third, 0, -third, -tenth, -tenth, -third,
      -third };
  private static int[] iconY = { -radius - 2 * tenth + 2 * third, -radius + 2 * third,
      -radius + 2 * third, radius - 2 * third, radius - 2 * third, radius, radius - 2 * third,
      radius - 2 * third, -radius + 2 * third, -radius + 2 * third, -radius - 2 * tenth + 2 * third };

  /**
   * Constructs a new generator node.
   * <P>
   * This constructor is called whenever an existing generator is to be appended to a particular
   * worksheet.
   */
  public treeGrammarNode(treeGenerator gen, String fileName) {
    super(gen, fileName);

    figureX = iconX;
    figureY = iconY;
  }

  /**
   * Grammars take no input, so no edge may ever end at one of these nodes.
   */
  public boolean acceptsSource(worksheetNode source) {
    return false;
  }

}
