package parsers;

import java.util.ArrayList;

import terms.term;

/**
 * Reads a component file: a fully qualified class name, an optional quoted name, a colon, and the
 * body, which the class reads itself through the token calls below. <tt>//</tt> starts a comment
 * that ends with the line.
 */
public class objectParser {

  private static final int SYMBOL = 0, STRING = 1, PUNCT = 2, END = 3;

  private ASCII_CharStream in;
  // The next token: its kind, text and position.
  private int kind;
  private String text;
  private int line, column;

  public objectParser(ASCII_CharStream in) {
    this.in = in;
    next();
  }

  /**
   * @return the component the file describes.
   */
  public parsable parse() throws ParseException {
    ParseException unknown = error("unknown component class ");
    String className = symbol();
    while (accept("."))
      className += "." + symbol();
    parsable result;
    try {
      result = (parsable) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new ParseException(unknown.getMessage() + className);
    }
    if (kind == STRING) result.setName(string());
    expect(":");
    result.parseBody(this);
    if (kind != END) throw error("end of file expected");
    return result;
  }

  /**
   * @return an exception whose message names the position of the next token.
   */
  public ParseException error(String message) {
    return new ParseException("line " + line + ", column " + column + ": " + message);
  }

  public boolean atString() {
    return kind == STRING;
  }

  public boolean atSymbol() {
    return kind == SYMBOL;
  }

  /**
   * Reads the next token if it is s (a punctuation or a keyword).
   */
  public boolean accept(String s) {
    if ((kind == STRING) || !text.equals(s)) return false;
    next();
    return true;
  }

  public void expect(String s) throws ParseException {
    if (!accept(s)) throw error("`" + s + "' expected");
  }

  /**
   * Reads an identifier or a number.
   */
  public String symbol() throws ParseException {
    if (kind != SYMBOL) throw error("symbol expected");
    String s = text;
    next();
    return s;
  }

  public String string() throws ParseException {
    if (kind != STRING) throw error("string expected");
    String s = text;
    next();
    return s;
  }

  /**
   * Reads a term <tt>f[t1, ..., tn]</tt>. If labelled, a leaf may carry a label, <tt>A:1</tt>,
   * which is kept in its symbol.
   */
  public term term(boolean labelled) throws ParseException {
    String s = symbol();
    if (labelled && accept(":")) return new term(s + ":" + symbol(), new term[0]);
    ArrayList<term> subterms = new ArrayList<term>();
    if (accept("[")) {
      do
        subterms.add(term(labelled));
      while (accept(","));
      expect("]");
    }
    return new term(s, subterms.toArray(new term[0]));
  }

  private void next() {
    for (;;) {
      while (Character.isWhitespace(in.peek()))
        in.read();
      if (in.peek() != '/') break;
      in.read();
      if (in.peek() != '/') throw new TokenMgrError("line " + in.line + ", column "
          + (in.column - 1) + ": unexpected `/'");
      while ((in.peek() != '\n') && (in.peek() != -1))
        in.read();
    }
    line = in.line;
    column = in.column;
    StringBuilder s = new StringBuilder();
    int c = in.peek();
    if (c == -1) kind = END;
    else if (Character.isLetterOrDigit(c) || (c == '_')) {
      kind = SYMBOL;
      while (Character.isLetterOrDigit(in.peek()) || (in.peek() == '_'))
        s.append((char) in.read());
    } else if (c == '"') {
      kind = STRING;
      in.read();
      while (in.peek() != '"') {
        if ((in.peek() == '\n') || (in.peek() == -1)) throw new TokenMgrError("line " + line
            + ", column " + column + ": unterminated string");
        if (in.peek() == '\\') in.read();
        s.append((char) in.read());
      }
      in.read();
    } else if ((c == '-') && (in.read() == '-') && (in.peek() == '>')) {
      kind = PUNCT;
      s.append("-").append((char) in.read());
    } else if (":,[].".indexOf(c) >= 0) {
      kind = PUNCT;
      s.append((char) in.read());
    } else throw new TokenMgrError("line " + line + ", column " + column + ": unexpected `"
        + (char) c + "'");
    text = s.toString();
  }

}
