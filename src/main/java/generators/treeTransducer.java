package generators;

import java.util.ArrayList;
import java.util.HashSet;

import parsers.ParseException;
import parsers.objectParser;

import terms.term;

import util.exitableThread;

/**
 * A deterministic top-down tree transducer with rules <tt>q[f[x1, ..., xn]] -> t</tt>, in whose
 * right side <tt>p[xi]</tt> translates the i-th subtree in state p. Its current tree is its last
 * output.
 */
public class treeTransducer extends treeGenerator {

  private HashSet<String> states = new HashSet<String>();
  private String initial;
  private ArrayList<term[]> rules = new ArrayList<term[]>(); // Left and right sides.

  protected void parseBody(objectParser p) throws ParseException {
    p.expect("states");
    p.expect(":");
    do
      states.add(p.symbol());
    while (p.accept(","));
    p.expect("initial");
    p.expect(":");
    initial = p.symbol();
    p.expect("rules");
    p.expect(":");
    do {
      term left = p.term(false);
      if ((left.rank() != 1) || !states.contains(left.symbol())) throw p.error("left side "
          + left + " is not of the form q[f[x1, ..., xn]]");
      p.expect("->");
      rules.add(new term[] { left, p.term(false) });
    } while (p.accept(","));
  }

  /**
   * @return the translation of t in the initial state, null where no rule applies.
   */
  public term apply(term t) {
    term result = translate(initial, t);
    setCurrent(result);
    return result;
  }

  private term translate(String state, term t) {
    exitableThread.checkExit();
    for (term[] rule : rules) {
      term in = rule[0].subterm(0);
      if (rule[0].symbol().equals(state) && in.symbol().equals(t.symbol())
          && (in.rank() == t.rank())) return output(rule[1], t);
    }
    return null;
  }

  /**
   * @return the right side r with its state calls on the subtrees of t translated.
   */
  private term output(term r, term t) {
    if ((r.rank() == 1) && states.contains(r.symbol()) && r.subterm(0).symbol().matches("x[1-9][0-9]*")) {
      int i = Integer.parseInt(r.subterm(0).symbol().substring(1));
      if (i <= t.rank()) return translate(r.symbol(), t.subterm(i - 1));
    }
    term[] s = new term[r.rank()];
    for (int i = 0; i < s.length; i++)
      if ((s[i] = output(r.subterm(i), t)) == null) return null;
    return new term(r.symbol(), s);
  }

}
