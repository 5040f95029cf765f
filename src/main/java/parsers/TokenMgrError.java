package parsers;

/**
 * A character that starts no token, an unterminated string, or a failure to read the input.
 */
public class TokenMgrError extends Error {

  private static final long serialVersionUID = 1L;

  public TokenMgrError(String message) {
    super(message);
  }

}
