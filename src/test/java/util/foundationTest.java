/*
 * Checks list cells shared through tail, nested file includes with the error for a missing one,
 * and the positions that objectParser puts in its errors.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

import parsers.ASCII_CharStream;
import parsers.ParseException;
import parsers.objectParser;

public class foundationTest {

  @Test
  public void removeFirstOnATailRemovesFromTheWholeList() {
    list l = new list();
    l.append("a");
    l.append("b");
    l.append("c");
    // The tail is the cell holding b, so removing its first element drops b from l by moving c
    // into that cell.
    l.tail().removeFirst();
    assertEquals("a", l.head());
    assertEquals("c", l.tail().head());
    l.tail().removeFirst();
    assertTrue(l.tail().isEmpty());
  }

  @Test
  public void includesNestAndAMissingOneIsNamed() throws Exception {
    File dir = Files.createTempDirectory("inc").toFile();
    new File(dir, "sub").mkdir();
    Files.writeString(new File(dir, "top").toPath(), "1\n#include \"sub/mid\"\n4\n");
    // low is named from sub/mid, so it resolves to sub/low, relative to the including file.
    Files.writeString(new File(dir, "sub/mid").toPath(), "2\n#include \"low\"\n");
    Files.writeString(new File(dir, "sub/low").toPath(), "3\n");
    includer in = new includer(new File(dir, "top"));
    char[] buf = new char[100];
    assertEquals("1\n2\n3\n4\n", new String(buf, 0, in.read(buf, 0, 100)));
    // Now the innermost include is missing, and the exception names sub/none, not top.
    Files.writeString(new File(dir, "sub/low").toPath(), "#include \"none\"\n");
    try {
      new includer(new File(dir, "top"));
      fail();
    } catch (includer.IncludeFileNotFoundException e) {
      assertEquals(new File(dir, "sub/none").getPath(), e.getMessage());
    }
  }

  private static void parseFails(String text, String message) {
    try {
      new objectParser(new ASCII_CharStream(new StringReader(text), 1, 1)).parse();
      fail();
    } catch (ParseException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void parseErrorsNameLineAndColumn() {
    parseFails("// comment\ngenerators.treeTransducer \"t\":\nstates: q\n  initial q",
        "line 4, column 11: `:' expected");
    parseFails("generators.Nothing:", "line 1, column 1: unknown component class generators.Nothing");
    // String exists but is not parsable, so the cast fails with the same message at the first
    // token's position.
    parseFails("java.lang.String:", "line 1, column 1: unknown component class java.lang.String");
  }

}
