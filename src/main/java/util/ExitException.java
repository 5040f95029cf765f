package util;

/**
 * Thrown in an <tt>exitableThread</tt> whose exit has been requested, to end its computation.
 */
public class ExitException extends RuntimeException {

  private static final long serialVersionUID = 1L;

}
