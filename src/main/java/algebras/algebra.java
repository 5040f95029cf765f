package algebras;

import gui.displayCanvas;
import gui.errorDisplay;
import gui.visible;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import parsers.ParseException;
import parsers.objectParser;
import parsers.parsable;

import terms.term;

import util.exitableThread;

/**
 * A string algebra: each symbol's operation concatenates string constants and the values of its
 * arguments, <tt>f -> "(" x1 " + " x2 ")"</tt>.
 */
public class algebra extends parsable implements visible {

  /**
   * The operations by symbol: each a list of Strings (constants) and Integers (argument indices).
   */
  private HashMap<String, ArrayList<Object>> operations = new HashMap<String, ArrayList<Object>>();
  private String value = null; // The last value.
  private displayCanvas display = null;

  protected void parseBody(objectParser p) throws ParseException {
    do {
      ArrayList<Object> op = new ArrayList<Object>();
      operations.put(p.symbol(), op);
      p.expect("->");
      while (p.atString() || p.atSymbol()) {
        if (p.atString()) op.add(p.string());
        else {
          String x = p.symbol();
          if (!x.matches("x[1-9][0-9]*")) throw p.error("variable x1, x2, ... expected before this");
          op.add(Integer.valueOf(x.substring(1)));
        }
      }
    } while (p.accept(","));
  }

  /**
   * @return the value of t, or null after reporting a symbol that has no operation or a variable
   *         beyond its rank.
   */
  public synchronized String valueOf(term t) {
    value = evaluate(t);
    if (display != null) display.show(value);
    return value;
  }

  private String evaluate(term t) {
    exitableThread.checkExit();
    ArrayList<Object> op = operations.get(t.symbol());
    if (op == null) {
      errorDisplay.show("Algebra " + getName() + " has no operation " + t.symbol());
      return null;
    }
    StringBuilder result = new StringBuilder();
    for (Object o : op) {
      if (o instanceof String) result.append(o);
      else if ((Integer) o > t.rank()) {
        errorDisplay.show("Operation " + t.symbol() + " of algebra " + getName() + " uses x" + o
            + " but has " + t.rank() + " arguments");
        return null;
      } else {
        String v = evaluate(t.subterm((Integer) o - 1));
        if (v == null) return null;
        result.append(v);
      }
    }
    return result.toString();
  }

  public synchronized Component visualizer() {
    if (display == null) {
      display = new displayCanvas();
      display.show(value);
    }
    return display.panel;
  }

}
