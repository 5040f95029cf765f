package gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A node of the component graph, drawn as its figure with its labels under it. A plain drag moves
 * it, a shift drag draws an edge from it to another node, and a double click opens it. As the
 * graph's component listener it stays inside the graph when that is resized.
 */
public abstract class visibleNode extends JComponent implements MouseListener, MouseMotionListener,
    ComponentListener {

  private static final long serialVersionUID = 1L;

  public static int radius = 20;

  /**
   * The figure's polygon, relative to its centre; a circle of radius when null.
   */
  protected int[] figureX = null, figureY = null;

  private ArrayList<String> labels = new ArrayList<String>();
  private Point pressed = null; // Where the current drag started.
  private boolean drawingEdge = false;

  public visibleNode() {
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    addMouseListener(this);
    addMouseMotionListener(this);
    fit();
  }

  public componentGraph parent() {
    return (componentGraph) getParent();
  }

  /**
   * Opens the node, on a double click.
   */
  public abstract void open();

  public void addLabel(String label) {
    labels.add(label);
    fit();
  }

  public void removeLabels() {
    labels.clear();
    fit();
  }

  /**
   * @return the centre of the figure, in the graph's coordinates.
   */
  public Point center() {
    return new Point(getX() + getWidth() / 2, getY() + radius + 2);
  }

  public void setCenter(Point p) {
    setLocation(p.x - getWidth() / 2, p.y - radius - 2);
  }

  /**
   * Sizes the node to its figure and labels, keeping its centre.
   */
  private void fit() {
    Point c = center();
    FontMetrics m = getFontMetrics(getFont());
    int width = 2 * radius + 4;
    for (String label : labels)
      width = Math.max(width, m.stringWidth(label) + 4);
    setSize(width, 2 * radius + 4 + labels.size() * m.getHeight());
    setCenter(c);
  }

  protected void paintComponent(Graphics g) {
    int x = getWidth() / 2, y = radius + 2;
    g.setColor(Color.black);
    if (figureX == null) g.drawOval(x - radius, y - radius, 2 * radius, 2 * radius);
    else {
      Polygon p = new Polygon(figureX, figureY, figureX.length);
      p.translate(x, y);
      g.drawPolygon(p);
    }
    FontMetrics m = g.getFontMetrics();
    for (String label : labels) {
      y += m.getHeight();
      g.drawString(label, (getWidth() - m.stringWidth(label)) / 2, y + radius);
    }
  }

  /**
   * A lightweight component gets the right button's events without the meta flag that AWT gives
   * them elsewhere; it is put back, so a right click is a meta press as worksheetNode expects.
   */
  protected void processMouseEvent(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e) && !e.isMetaDown()) e = new MouseEvent(this, e.getID(),
        e.getWhen(), e.getModifiersEx() | InputEvent.META_DOWN_MASK, e.getX(), e.getY(), e
            .getClickCount(), e.isPopupTrigger(), e.getButton());
    super.processMouseEvent(e);
  }

  public void mousePressed(MouseEvent e) {
    pressed = e.getPoint();
    drawingEdge = e.isShiftDown();
  }

  public void mouseDragged(MouseEvent e) {
    if (pressed == null) return;
    if (drawingEdge) parent().dragEdge(this, SwingUtilities.convertPoint(this, e.getPoint(),
        parent()), false);
    else {
      setLocation(getX() + e.getX() - pressed.x, getY() + e.getY() - pressed.y);
      parent().repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if ((pressed != null) && drawingEdge) parent().dragEdge(this, SwingUtilities.convertPoint(
        this, e.getPoint(), parent()), true);
    pressed = null;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) open();
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mouseMoved(MouseEvent e) {}

  /**
   * The graph was resized: the node moves back inside it.
   */
  public void componentResized(ComponentEvent e) {
    setLocation(Math.max(0, Math.min(getX(), e.getComponent().getWidth() - getWidth())), Math.max(
        0, Math.min(getY(), e.getComponent().getHeight() - getHeight())));
  }

  public void componentMoved(ComponentEvent e) {}

  public void componentShown(ComponentEvent e) {}

  public void componentHidden(ComponentEvent e) {}

}
