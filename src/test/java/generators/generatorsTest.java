/*
 * Builds generator and algebra components from inline text through objectParser, then compares
 * their derived, transduced or evaluated results with expected ones; random choices are checked
 * over 50 rounds.
 */
package generators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import algebras.algebra;

import java.io.StringReader;

import org.junit.Test;

import parsers.ASCII_CharStream;
import parsers.ParseException;
import parsers.objectParser;

import terms.term;

public class generatorsTest {

  private static objectParser parser(String text) {
    return new objectParser(new ASCII_CharStream(new StringReader(text), 1, 1));
  }

  /**
   * The name g given to translate is the prefix of the error messages expected below.
   */
  private static ET0LTreeGrammar grammar(String body) throws ParseException {
    ET0LTreeGrammar g = (ET0LTreeGrammar) parser(body).parse();
    g.translate("g");
    return g;
  }

  @Test
  public void aStepUsesOneTableForAllLeaves() throws ParseException {
    // With two S leaves, a step that chose a table per leaf could give f[a, b, c]; only the two
    // uniform results pass.
    ET0LTreeGrammar g = grammar("generators.ET0LTreeGrammar: nonterminals: S axiom: f[S, S, c] "
        + "table one: S -> a table two: S -> b");
    for (int i = 0; i < 50; i++) {
      g.execute("reset");
      g.execute("step");
      String t = g.currentTerm().toString();
      assertTrue(t, t.equals("f[a, a, c]") || t.equals("f[b, b, c]"));
    }
  }

  @Test
  public void bstLeavesWithOneKeyDeriveAlikeAndLabelledOnesDiffer() throws ParseException {
    ET0LTreeGrammar same = grammar("generators.BSTGrammar: nonterminals: A axiom: f[A, A] "
        + "table one: A -> g[A] table two: A -> a");
    // A:1 and A:2 stay distinct symbols, so these leaves may derive apart, while the plain A
    // leaves of same must match in every round.
    ET0LTreeGrammar labelled = grammar("generators.BSTGrammar: nonterminals: S, A axiom: S "
        + "table one: S -> f[A:1, A:2], A -> g[A] table two: S -> f[A:1, A:2], A -> a");
    boolean differed = false;
    for (int i = 0; i < 50; i++) {
      same.execute("reset");
      same.execute("derive");
      assertEquals(same.currentTerm().subterm(0).toString(), same.currentTerm().subterm(1).toString());
      labelled.execute("reset");
      labelled.execute("derive");
      term t = labelled.currentTerm();
      differed |= !t.subterm(0).toString().equals(t.subterm(1).toString());
    }
    assertTrue(differed);
  }

  @Test
  public void translateRefusesABadLeftSideAndAPartialTable() {
    // The first case puts the undeclared a on a left side; in the second, table u lacks the rule
    // for A that table t has.
    String[][] cases = {
        { "table t: S -> a, A -> a, a -> S", "g: left side `a' in table t is no nonterminal" },
        { "table t: S -> a, A -> a table u: S -> A, S -> b", "g: table u has no rule for A" } };
    for (String[] c : cases) {
      try {
        grammar("generators.ET0LTreeGrammar: nonterminals: S, A axiom: S " + c[0]);
        fail();
      } catch (ParseException e) {
        assertEquals(c[1], e.getMessage());
      }
    }
  }

  @Test
  public void transducerTranslatesOrGivesNull() throws ParseException {
    treeTransducer t = (treeTransducer) parser("generators.treeTransducer: states: q, p "
        + "initial: q rules: q[f[x1, x2]] -> f[q[x2], p[x1]], q[a] -> a, p[a] -> b, p[f[x, y]] -> c")
        .parse();
    // q swaps the children of f: f[a, a] goes to f[q[a], p[a]], then to f[a, b]; in f[a, b], q[b]
    // matches no rule, so the result is null.
    assertEquals("f[a, b]", t.apply(parser("f[a, a]").term(false)).toString());
    assertEquals("f[a, c]", t.apply(parser("f[f[a, a], a]").term(false)).toString());
    assertNull(t.apply(parser("f[a, b]").term(false)));
    assertNull(t.currentTerm());
  }

  @Test
  public void algebraEvaluatesOrGivesNull() throws ParseException {
    algebra a = (algebra) parser("algebras.algebra: f -> \"(\" x1 \" + \" x2 \")\", g -> \"g \" x1, "
        + "h -> x2, a -> \"a\"").parse();
    // The inner f gives (a + g a), which the outer f wraps with a; b has no rule, and h reads x2
    // of a term with one subterm, so both give null.
    assertEquals("((a + g a) + a)", a.valueOf(parser("f[f[a, g[a]], a]").term(false)));
    assertNull(a.valueOf(parser("f[a, b]").term(false)));
    assertNull(a.valueOf(parser("g[h[a]]").term(false)));
  }

}
