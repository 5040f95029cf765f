package parsers;

/**
 * Base of every component that can be read from a file by <tt>objectParser</tt>. A subclass reads
 * its own part of the file, the text after the colon, in <tt>parseBody</tt>.
 */
public abstract class parsable {

  private String name = null;
  private String basename = null; // The first name given.

  public String getName() {
    return name;
  }

  public void setName(String name) {
    if (basename == null) basename = name;
    this.name = name;
  }

  public String getBasename() {
    return basename;
  }

  public String getClassName() {
    return getClass().getSimpleName();
  }

  public void dispose() {}

  /**
   * Reads the body of the component's file through the token calls of p.
   */
  protected abstract void parseBody(objectParser p) throws ParseException;

}
