package gui.nodeTypes;

import generators.ET0LTreeGrammar;

import parsers.ParseException;

/**
 * Specialized classes for grammars (but not transducers or modifiers).
 */
public class ET0LTreeGrammarNode extends treeGrammarNode {

  private static final long serialVersionUID = -2407918290819885287L;

  /**
   * Constructs a new generator node.
   * <P>
   * This constructor is called whenever an existing generator is to be appended to a particular
   * worksheet.
   */
  public ET0LTreeGrammarNode(ET0LTreeGrammar gen, String fileName) {
    super(gen, fileName);
  }

  /**
   * The grammar is translated from fileName before the base initialization runs. A ParseException
   * from either step makes reinit restore the previous contents.
   */
  public void initialize() throws ParseException {
    ((ET0LTreeGrammar) contents).translate(fileName);
    super.initialize();
  }

}
