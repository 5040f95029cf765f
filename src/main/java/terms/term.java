package terms;

/**
 * A tree: a symbol and its subterms, written <tt>f[t1, ..., tn]</tt>, a leaf as <tt>a</tt>.
 */
public class term {

  private String symbol;
  private term[] subterms;

  public term(String symbol, term[] subterms) {
    this.symbol = symbol;
    this.subterms = subterms;
  }

  public String symbol() {
    return symbol;
  }

  public int rank() {
    return subterms.length;
  }

  public term subterm(int i) {
    return subterms[i];
  }

  public String toString() {
    if (subterms.length == 0) return symbol;
    StringBuilder s = new StringBuilder(symbol).append('[');
    for (int i = 0; i < subterms.length; i++)
      s.append(i > 0 ? ", " : "").append(subterms[i]);
    return s.append(']').toString();
  }

}
