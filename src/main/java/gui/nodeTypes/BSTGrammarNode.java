package gui.nodeTypes;

import generators.BSTGrammar;

import parsers.ParseException;

public class BSTGrammarNode extends treeGrammarNode {

  private static final long serialVersionUID = -158561278136700031L;

  /**
   * Constructs a new generator node.
   * <P>
   * This constructor is called whenever an existing generator is to be appended to a particular
   * worksheet.
   */
  public BSTGrammarNode(BSTGrammar gen, String fileName) {
    super(gen, fileName);
  }

  /**
   * The grammar is translated from fileName before the base initialization runs. A ParseException
   * from either step makes reinit keep the old contents.
   */
  public void initialize() throws ParseException {
    ((BSTGrammar) contents).translate(fileName);
    super.initialize();
  }

}
