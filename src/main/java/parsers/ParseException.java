package parsers;

/**
 * A component file does not follow its syntax. The message says what and where.
 */
public class ParseException extends Exception {

  private static final long serialVersionUID = 1L;

  public ParseException(String message) {
    super(message);
  }

}
