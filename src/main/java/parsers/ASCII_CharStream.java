package parsers;

import java.io.IOException;
import java.io.Reader;

/**
 * The character source of the parser. It looks one character ahead and counts the line and the
 * column of that character.
 */
public class ASCII_CharStream {

  private Reader in;
  private int next; // The next character, -1 at the end.
  int line, column; // Position of next.

  public ASCII_CharStream(Reader in, int line, int column) {
    this.in = in;
    this.line = line;
    this.column = column;
    next = get();
  }

  private int get() {
    try {
      return in.read();
    } catch (IOException e) {
      throw new TokenMgrError(e.getMessage());
    }
  }

  int peek() {
    return next;
  }

  int read() {
    int c = next;
    if (c == '\n') {
      line++;
      column = 1;
    } else column++;
    next = get();
    return c;
  }

}
