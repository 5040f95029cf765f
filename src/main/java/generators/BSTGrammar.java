package generators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import terms.term;

/**
 * A branching synchronized tree grammar of nesting depth 1: an ET0L tree grammar whose right sides
 * label nonterminals, <tt>A:1</tt>. Each nonterminal leaf carries a key: the axiom's share one, a
 * labelled one inserted at a leaf gets that leaf's key extended by the label, an unlabelled one
 * keeps it. In a step one table is chosen for each key, and all leaves with that key use it.
 */
public class BSTGrammar extends ET0LTreeGrammar {

  private IdentityHashMap<term, String> keys = new IdentityHashMap<term, String>(); // Of the current tree's leaves.
  private IdentityHashMap<term, String> next; // Of the tree being derived.
  private HashMap<String, HashMap<String, ArrayList<term>>> chosen = new HashMap<String, HashMap<String, ArrayList<term>>>();

  public BSTGrammar() {
    labelled = true;
  }

  protected void reset() {
    next = new IdentityHashMap<term, String>();
    super.reset();
    keys = next;
  }

  protected void step() {
    chosen.clear();
    next = new IdentityHashMap<term, String>();
    super.step();
    keys = next;
  }

  protected term replace(term leaf) {
    String key = keys.get(leaf);
    return insert(rightSide(chosen.computeIfAbsent(key, k -> randomTable()), leaf.symbol()), key);
  }

  protected term insert(term t, String key) {
    if (t.rank() == 0) {
      String[] label = t.symbol().split(":");
      if (!nonterminals.contains(label[0])) return t;
      term leaf = new term(label[0], new term[0]);
      next.put(leaf, label.length > 1 ? key + ":" + label[1] : key);
      return leaf;
    }
    term[] s = new term[t.rank()];
    for (int i = 0; i < s.length; i++)
      s[i] = insert(t.subterm(i), key);
    return new term(t.symbol(), s);
  }

}
