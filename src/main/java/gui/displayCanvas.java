package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import terms.term;

/**
 * Shows one object: a term drawn as a tree, anything else as its text. Tree nodes are laid out in
 * view units: leaves one unit apart from left to right, levels one unit apart from top to bottom.
 * A plain drag pans the view, an alt or meta drag zooms to the square drawn.
 */
public class displayCanvas extends scrollCanvas {

  private static final long serialVersionUID = 1L;

  /**
   * The canvas with its scroll bars beside it.
   */
  public final JPanel panel = new JPanel(new BorderLayout());

  // What is drawn: the text at each node and, for each node but the root, the index of its parent.
  private volatile drawing shown = new drawing();

  private static class drawing {
    ArrayList<String> text = new ArrayList<String>();
    ArrayList<double[]> pos = new ArrayList<double[]>();
    ArrayList<Integer> parent = new ArrayList<Integer>();
    double width = 1, height = 1;

    /**
     * Adds t with its top-left leaf at column x and row y; returns the column after its leaves.
     */
    double add(term t, double x, double y, int p) {
      int index = text.size();
      text.add(t.symbol());
      parent.add(p);
      double[] at = { x, y };
      pos.add(at);
      height = Math.max(height, y + 1);
      double next = x + 1;
      for (int i = 0; i < t.rank(); i++)
        next = add(t.subterm(i), i == 0 ? x : next, y + 1, index);
      if (t.rank() > 0) at[0] = (x + next - 1) / 2;
      return next;
    }
  }

  public displayCanvas() {
    panel.add(this, BorderLayout.CENTER);
    panel.add(getVScrollBar(), BorderLayout.EAST);
    panel.add(getHScrollBar(), BorderLayout.SOUTH);
    setBackground(Color.white);
  }

  /**
   * Shows o, fitting the view to it. May be called from any thread.
   */
  public void show(Object o) {
    final drawing d = new drawing();
    if (o instanceof term) d.width = d.add((term) o, 0, 0, -1);
    else if (o != null) {
      d.text.add(o.toString());
      d.pos.add(new double[] { 0, 0 });
      d.parent.add(-1);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        shown = d;
        setAbs(-0.5, d.width - 0.5, -0.5, d.height - 0.5);
        setView(-0.5, d.width - 0.5, -0.5, d.height - 0.5);
        repaint();
      }
    });
  }

  public void paint(Graphics g) {
    drawing d = shown;
    double sx = getWidth() / (viewR - viewL), sy = getHeight() / (viewB - viewT);
    int n = d.text.size();
    int[] x = new int[n], y = new int[n];
    for (int i = 0; i < n; i++) {
      x[i] = (int) ((d.pos.get(i)[0] - viewL) * sx);
      y[i] = (int) ((d.pos.get(i)[1] - viewT) * sy);
      if (d.parent.get(i) >= 0) g.drawLine(x[d.parent.get(i)], y[d.parent.get(i)], x[i], y[i]);
    }
    FontMetrics m = g.getFontMetrics();
    for (int i = 0; i < n; i++) {
      int w = m.stringWidth(d.text.get(i));
      g.setColor(Color.white);
      g.fillRect(x[i] - w / 2 - 2, y[i] - m.getAscent() / 2 - 1, w + 4, m.getAscent() + 2);
      g.setColor(Color.black);
      g.drawString(d.text.get(i), x[i] - w / 2, y[i] + m.getAscent() / 2 - 1);
    }
  }

  /**
   * The view stays as it is, stretched to the new size.
   */
  protected void resizeView() {}

  protected void scalingRequest(double left, double right, double top, double bottom) {
    if ((left < right) && (top < bottom)) setView(left, right, top, bottom);
    repaint();
  }

}
