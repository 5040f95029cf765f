package gui;

import algebras.algebra;

import generators.BSTGrammar;
import generators.ET0LTreeGrammar;
import generators.treeGenerator;
import generators.treeTransducer;

import gui.nodeTypes.BSTGrammarNode;
import gui.nodeTypes.ET0LTreeGrammarNode;
import gui.nodeTypes.algebraNode;
import gui.nodeTypes.treeGrammarNode;
import gui.nodeTypes.treeTransducerNode;
import gui.nodeTypes.worksheetNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import parsers.ParseException;
import parsers.parsable;

import util.list;

/**
 * The canvas of the worksheet: it holds the nodes and draws the edges between them as arrows. A
 * right click (or alt/meta press) on the empty graph offers to load a component or to write a new one.
 */
public class componentGraph extends JPanel implements ActionListener {

  private static final long serialVersionUID = 1L;

  private static String load = "load...", create = "new...";

  private CopyOnWriteArrayList<edge> edges = new CopyOnWriteArrayList<edge>();
  private popupMenu menu = new popupMenu(this);
  private Point menuPoint = null; // Where the menu was opened.
  private Point lineFrom = null, lineTo = null; // The edge being drawn.
  private int active = 0; // Commands being handled or run.

  public componentGraph() {
    super(null);
    setBackground(Color.white);
    setPreferredSize(new Dimension(600, 500));
    add(menu);
    list commands = new list();
    commands.append(new String[] { load, create });
    menu.setCommands(commands);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (e.isAltDown() || e.isMetaDown() || SwingUtilities.isRightMouseButton(e)) {
          menuPoint = e.getPoint();
          menu.show(componentGraph.this, e.getX(), e.getY());
        }
      }
    });
  }

  public void actionPerformed(ActionEvent e) {
    if (load.equals(e.getActionCommand())) {
      String file = fileChooser.selectFile("Load component", FileDialog.LOAD);
      if (file != null) newNode(menuPoint, file);
    } else new editor(menuPoint, this);
  }

  /**
   * Reads a component from a file as reload does and adds a node of the type that fits it,
   * centred at pos.
   * 
   * @return the started node, or null after showing why none could be made.
   */
  public worksheetNode newNode(Point pos, String fileName) {
    parsable contents = worksheetNode.parse(fileName);
    if (contents == null) return null;
    worksheetNode node;
    if (contents instanceof BSTGrammar) node = new BSTGrammarNode((BSTGrammar) contents, fileName);
    else if (contents instanceof ET0LTreeGrammar) node = new ET0LTreeGrammarNode(
        (ET0LTreeGrammar) contents, fileName);
    else if (contents instanceof treeTransducer) node = new treeTransducerNode(
        (treeTransducer) contents, fileName);
    else if (contents instanceof treeGenerator) node = new treeGrammarNode(
        (treeGenerator) contents, fileName);
    else if (contents instanceof algebra) node = new algebraNode((algebra) contents, fileName);
    else node = new worksheetNode(contents, fileName);
    try {
      node.initialize();
    } catch (ParseException e) {
      errorDisplay.show("Initialization failed:\n" + e.getMessage());
      return null;
    }
    node.setCenter(pos);
    add(node);
    addComponentListener(node);
    node.start();
    repaint();
    return node;
  }

  /**
   * Makes an edge from source to target if target accepts it.
   */
  void addEdge(worksheetNode source, worksheetNode target) {
    if (!target.acceptsSource(source)) return;
    edge e = new edge(source, target);
    edges.add(e);
    source.addObservingEdge(e);
    target.inputEdgeEstablished(e);
    repaint();
  }

  public void deleteEdge(edge e) {
    edges.remove(e);
    e.source.deleteObservingEdge(e);
    e.target.inputEdgeDeleted(e);
    repaint();
  }

  public void deleteNode(worksheetNode node) {
    for (edge e : edges)
      if ((e.source == node) || (e.target == node)) deleteEdge(e);
    remove(node);
    repaint();
  }

  /**
   * @return true if a is b or edges lead from a to b.
   */
  public boolean existsPath(worksheetNode a, worksheetNode b) {
    if (a == b) return true;
    for (edge e : edges)
      if ((e.source == a) && existsPath(e.target, b)) return true;
    return false;
  }

  /**
   * Counts the commands being handled or run; the wait cursor shows while there are any.
   */
  public synchronized void addToActiveCount(int n) {
    active += n;
    setCursor(Cursor.getPredefinedCursor(active > 0 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
  }

  /**
   * A shift drag from the node from is at the point to; when done, an edge is made to the node
   * there.
   */
  void dragEdge(visibleNode from, Point to, boolean done) {
    lineFrom = done ? null : from.center();
    lineTo = to;
    Component target = getComponentAt(to);
    if (done && (target instanceof worksheetNode)) addEdge((worksheetNode) from,
        (worksheetNode) target);
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.black);
    for (edge e : edges) {
      Point s = e.source.center(), t = e.target.center();
      double d = Math.max(1, s.distance(t)), dx = (t.x - s.x) / d, dy = (t.y - s.y) / d;
      int x = (int) (t.x - dx * visibleNode.radius), y = (int) (t.y - dy * visibleNode.radius);
      g.drawLine((int) (s.x + dx * visibleNode.radius), (int) (s.y + dy * visibleNode.radius), x, y);
      g.fillPolygon(new int[] { x, (int) (x - 10 * dx - 5 * dy), (int) (x - 10 * dx + 5 * dy) },
          new int[] { y, (int) (y - 10 * dy + 5 * dx), (int) (y - 10 * dy - 5 * dx) }, 3);
    }
    if (lineFrom != null) g.drawLine(lineFrom.x, lineFrom.y, lineTo.x, lineTo.y);
  }

}
