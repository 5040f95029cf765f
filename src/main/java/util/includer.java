package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reader over the text of a file in which every line <tt>#include "name"</tt> is replaced by the
 * text of the named file, relative to the including one. Includes nest.
 */
public class includer extends Reader {

  private static Pattern include = Pattern.compile("\\s*#include\\s+\"([^\"]*)\"\\s*");

  private Reader text;

  public includer(File file) throws IncludeFileNotFoundException {
    text = new StringReader(read(file));
  }

  private static String read(File file) throws IncludeFileNotFoundException {
    StringBuilder result = new StringBuilder();
    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      for (String line; (line = in.readLine()) != null;) {
        Matcher m = include.matcher(line);
        if (m.matches()) result.append(read(new File(file.getParentFile(), m.group(1))));
        else result.append(line).append('\n');
      }
    } catch (IOException e) {
      throw new IncludeFileNotFoundException(file.getPath());
    }
    return result.toString();
  }

  public int read(char[] buf, int off, int len) throws IOException {
    return text.read(buf, off, len);
  }

  public void close() throws IOException {
    text.close();
  }

  /**
   * A file, the top one or an included one, could not be read. The message is its name.
   */
  public static class IncludeFileNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public IncludeFileNotFoundException(String file) {
      super(file);
    }

  }

}
