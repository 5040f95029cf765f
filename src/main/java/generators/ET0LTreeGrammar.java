package generators;

import gui.reactive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Random;

import parsers.ParseException;
import parsers.objectParser;

import terms.term;

import util.exitableThread;
import util.list;

/**
 * An ET0L tree grammar: nonterminals, an axiom, and named tables of rules <tt>A -> t</tt>. A step
 * chooses one table and replaces every nonterminal leaf of the current tree, in parallel, by the
 * right side of one of the table's rules for it.
 */
public class ET0LTreeGrammar extends treeGenerator implements reactive {

  private static String step = "step", derive = "derive", reset = "reset";

  protected LinkedHashSet<String> nonterminals = new LinkedHashSet<String>();
  protected term axiom;
  /**
   * The tables by name; each maps a nonterminal to the right sides of its rules.
   */
  protected LinkedHashMap<String, HashMap<String, ArrayList<term>>> tables = new LinkedHashMap<String, HashMap<String, ArrayList<term>>>();
  protected boolean labelled = false; // Whether right sides carry synchronization labels.
  protected Random random = new Random();
  private HashMap<String, ArrayList<term>> table; // The table of the current step.

  protected void parseBody(objectParser p) throws ParseException {
    p.expect("nonterminals");
    p.expect(":");
    do
      nonterminals.add(p.symbol());
    while (p.accept(","));
    p.expect("axiom");
    p.expect(":");
    axiom = p.term(false);
    p.expect("table");
    do {
      HashMap<String, ArrayList<term>> rules = new HashMap<String, ArrayList<term>>();
      tables.put(p.symbol(), rules);
      p.expect(":");
      do {
        String left = p.symbol();
        p.expect("->");
        rules.computeIfAbsent(left, k -> new ArrayList<term>()).add(p.term(labelled));
      } while (p.accept(","));
    } while (p.accept("table"));
  }

  /**
   * Checks that every left side is a nonterminal and that every table has a rule for every
   * nonterminal, and resets the derivation to the axiom.
   */
  public void translate(String fileName) throws ParseException {
    for (String name : tables.keySet()) {
      for (String left : tables.get(name).keySet())
        if (!nonterminals.contains(left)) throw new ParseException(fileName + ": left side `"
            + left + "' in table " + name + " is no nonterminal");
      for (String n : nonterminals)
        if (!tables.get(name).containsKey(n)) throw new ParseException(fileName + ": table "
            + name + " has no rule for " + n);
    }
    reset();
  }

  public list commands() {
    list result = new list();
    result.append(new String[] { step, derive, reset });
    return result;
  }

  public void execute(String command) {
    if (step.equals(command)) step();
    else if (derive.equals(command)) {
      while (hasNonterminal(currentTerm())) {
        exitableThread.checkExit();
        step();
      }
    } else if (reset.equals(command)) reset();
  }

  public boolean requestsExit(String command) {
    return reset.equals(command);
  }

  protected void reset() {
    setCurrent(insert(axiom, ""));
  }

  protected void step() {
    table = randomTable();
    setCurrent(derive(currentTerm()));
  }

  protected HashMap<String, ArrayList<term>> randomTable() {
    ArrayList<HashMap<String, ArrayList<term>>> all = new ArrayList<HashMap<String, ArrayList<term>>>(tables.values());
    return all.get(random.nextInt(all.size()));
  }

  /**
   * @return a right side for the nonterminal a chosen at random among the table's rules.
   */
  protected term rightSide(HashMap<String, ArrayList<term>> t, String a) {
    ArrayList<term> rules = t.get(a);
    return rules.get(random.nextInt(rules.size()));
  }

  /**
   * Replaces a nonterminal leaf in a step. Here: by a right side from the step's table.
   */
  protected term replace(term leaf) {
    return insert(rightSide(table, leaf.symbol()), null);
  }

  /**
   * Prepares a right side, or the axiom, to be inserted at a leaf with the given synchronization
   * key. Here it stays as it is.
   */
  protected term insert(term t, String key) {
    return t;
  }

  protected boolean isNonterminal(term t) {
    return (t.rank() == 0) && nonterminals.contains(t.symbol());
  }

  private boolean hasNonterminal(term t) {
    if (isNonterminal(t)) return true;
    for (int i = 0; i < t.rank(); i++)
      if (hasNonterminal(t.subterm(i))) return true;
    return false;
  }

  private term derive(term t) {
    if (isNonterminal(t)) return replace(t);
    term[] s = new term[t.rank()];
    for (int i = 0; i < s.length; i++)
      s[i] = derive(t.subterm(i));
    return new term(t.symbol(), s);
  }

}
