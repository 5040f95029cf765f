/*
 * Drives the worksheet GUI on examples/example.ws the way a user would. setUp opens the sheet and
 * takes its four nodes from the graph, and commands go to the nodes as action events. Results
 * computed off the test thread are polled with waitFor, and error dialogs are read and closed
 * through lastError. Each test writes its files into its own temporary folder.
 */
package gui.nodeTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import algebras.algebra;

import generators.treeTransducer;

import gui.componentGraph;
import gui.editor;
import gui.tbApplet;
import gui.visibleNode;
import gui.worksheet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import terms.term;

/**
 * The worksheet's jobs, run as the user runs them on the example worksheet: the binary grammar
 * feeds the mirror transducer, which feeds the infix algebra; the pairs grammar stands alone.
 */
@SuppressWarnings("removal")
public class worksheetTest {

  private worksheet ws;
  private componentGraph graph;
  private worksheetNode binary, mirror, infix, pairs;
  private File dir;

  @Before
  public void setUp() throws Exception {
    // Runs before the sheet opens, so dialogs left by earlier tests are not read as this test's.
    lastError(); // Closes what earlier tests left.
    ws = new worksheet(null, "examples/example.ws");
    // The graph is the left side of the split pane that is the content pane's first child.
    graph = (componentGraph) ((JSplitPane) ws.getContentPane().getComponent(0)).getLeftComponent();
    Component[] nodes = graph.getComponents();
    binary = (worksheetNode) nodes[0];
    mirror = (worksheetNode) nodes[1];
    infix = (worksheetNode) nodes[2];
    pairs = (worksheetNode) nodes[3];
    dir = Files.createTempDirectory("ws").toFile();
  }

  @After
  public void tearDown() {
    ws.dispose();
  }

  private static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 20 ms and fails with "timed out" after ten seconds.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  private static void command(worksheetNode node, String command) {
    node.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, command));
  }

  /**
   * @return the message of the error dialog shown last, closing all of them.
   */
  private static String lastError() throws Exception {
    // Waiting for an empty task on the event thread lets events queued before it, such as the
    // showing of a dialog, run first.
    SwingUtilities.invokeAndWait(() -> {});
    String message = null;
    // If several dialogs show, the message kept is that of the last one in window order; all of
    // them are disposed.
    for (Window w : Window.getWindows())
      if ((w instanceof JDialog) && w.isShowing()) {
        message = (String) ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
        w.dispose();
      }
    return message;
  }

  private File write(String name, String text) throws Exception {
    File f = new File(dir, name);
    Files.writeString(f.toPath(), text);
    return f;
  }

  /** A shift drag from one node to the other. */
  private static void drawEdge(worksheetNode from, worksheetNode to) throws Exception {
    // The release point is the center of to, converted from the coordinates of to's parent into
    // from's, since mouse events carry coordinates relative to their source.
    Point p = SwingUtilities.convertPoint(to.parent(), to.center(), from);
    SwingUtilities.invokeAndWait(() -> {
      from.mousePressed(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.SHIFT_DOWN_MASK, 5, 5, 1, false));
      from.mouseReleased(new MouseEvent(from, MouseEvent.MOUSE_RELEASED, 0,
          InputEvent.SHIFT_DOWN_MASK, p.x, p.y, 1, false));
    });
  }

  @Test
  public void commandResultsFlowDownstream() throws Exception {
    assertTrue(mirror instanceof treeTransducerNode && infix instanceof algebraNode
        && pairs instanceof BSTGrammarNode);
    binary.open();
    assertEquals(1, binary.openWindows());
    command(binary, "derive");
    // infix is last in the chain, so the wait ends only once a value has reached it; the asserts
    // then recompute each node's value from the one upstream.
    waitFor(() -> infix.current() != null);
    term result = (term) mirror.current();
    assertEquals(((treeTransducer) mirror.contents).apply((term) binary.current()).toString(),
        result.toString());
    assertEquals(((algebra) infix.contents).valueOf(result), infix.current());
  }

  @Test
  public void drawnEdgesAreMadeOnlyWhereAccepted() throws Exception {
    worksheetNode mirror2 = graph.newNode(new Point(350, 250), "examples/mirror.txt");
    worksheetNode infix2 = graph.newNode(new Point(350, 400), "examples/infix.txt");
    drawEdge(pairs, mirror2);
    assertSame(pairs, mirror2.inputEdge.source);
    // A node keeps one input edge, so the new edge replaces the old one.
    drawEdge(mirror, mirror2); // Replaces the edge from pairs.
    assertSame(mirror, mirror2.inputEdge.source);
    // mirror already feeds mirror2, so this edge would close a cycle and is refused.
    drawEdge(mirror2, mirror); // A cycle.
    assertSame(binary, mirror.inputEdge.source);
    drawEdge(mirror2, pairs); // Into a grammar.
    assertNull(pairs.inputEdge);
    drawEdge(infix, infix2); // From an algebra into an algebra.
    assertNull(infix2.inputEdge);
  }

  @Test
  public void deletingANodeClearsDownstream() throws Exception {
    command(binary, "derive");
    waitFor(() -> infix.current() != null);
    command(mirror, "delete");
    assertNull(mirror.getParent());
    assertNull(infix.inputEdge);
    waitFor(() -> infix.current() == null);
  }

  @Test
  public void reloadKeepsTheContentsOnAnotherClassOrAParseError() throws Exception {
    Object old = binary.contents;
    // mirror.txt holds a transducer, a class other than binary's grammar, so the reload is refused
    // with an error dialog.
    binary.reload("examples/mirror.txt");
    assertTrue(lastError().startsWith("Reload failed!"));
    // The second line lacks the colon after nonterminals; the error points at the next token, S,
    // which starts at column 14, after the twelve letters and a space.
    File bad = write("bad.txt", "generators.ET0LTreeGrammar:\nnonterminals S");
    assertFalse(binary.reload(bad.getPath()));
    assertEquals("Parsing of `" + bad.getPath() + "' failed:\nline 2, column 14: `:' expected",
        lastError());
    assertSame(old, binary.contents);
    command(binary, "step");
    // Stepping must still move the current term away from the axiom S, so the kept contents still
    // run.
    waitFor(() -> !"S".equals(String.valueOf(binary.current()))); // The node still works.
  }

  @Test
  public void savingInTheEditorReloadsAndOpenKeepsUndo() throws Exception {
    File f = write("g.txt", Files.readString(new File("examples/binary.txt").toPath()));
    worksheetNode node = graph.newNode(new Point(350, 250), f.getPath());
    editor ed = new editor(f.getPath(), node);
    JTextArea text = (JTextArea) ((Container) ((Container) ed.getContentPane().getComponent(0))
        .getComponent(0)).getComponent(0);
    // Saving reloads the node, so its name follows the quoted name in the file.
    text.setText(text.getText().replace("\"binary\"", "\"changed\""));
    ed.actionPerformed(new ActionEvent(ed, 0, "Save"));
    assertEquals("changed", node.getName());

    write("other.txt", "opened\n");
    // The file dialog is modal and blocks Open, so this thread polls every 50 ms, fills in
    // other.txt and hides the dialog to let Open return.
    Thread answer = new Thread(() -> { // Answers the file dialog of Open until interrupted.
      try {
        for (;;) {
          for (Window w : Window.getWindows())
            if ((w instanceof FileDialog) && w.isShowing()) {
              ((FileDialog) w).setDirectory(dir.getPath() + File.separator);
              ((FileDialog) w).setFile("other.txt");
              w.setVisible(false);
            }
          Thread.sleep(50);
        }
      } catch (InterruptedException e) {}
    });
    answer.start();
    ed.actionPerformed(new ActionEvent(ed, 0, "Open..."));
    answer.interrupt();
    assertEquals("opened\n", text.getText());
    text.append("typed");
    // Undo takes back only the typed text; the text loaded by Open stays.
    ed.actionPerformed(new ActionEvent(ed, 0, "Undo"));
    assertEquals("opened\n", text.getText());
  }

  @Test
  public void derivingStopsOnReset() throws Exception {
    // The only rule, S -> g[S], never reaches a term without S, so derive runs until it is
    // stopped.
    File f = write("loop.txt", "generators.ET0LTreeGrammar: nonterminals: S axiom: S table t: S -> g[S]");
    worksheetNode node = graph.newNode(new Point(350, 250), f.getPath());
    command(node, "derive");
    Thread.sleep(200);
    // After reset, a single step must give exactly g[S]; a derivation still running would keep
    // changing the current term.
    command(node, "reset");
    command(node, "step");
    waitFor(() -> "g[S]".equals(String.valueOf(node.current())));
  }

  /**
   * Acts as the host page: the document and code bases are page, every parameter is example.ws,
   * and init and start are called in turn.
   */
  private static tbApplet applet(URL page) {
    tbApplet a = new tbApplet();
    a.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return page;
      }

      public URL getCodeBase() {
        return page;
      }

      public String getParameter(String name) {
        return "example.ws";
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {}
    });
    a.init();
    a.start();
    return a;
  }

  private static int worksheetsUp() {
    int n = 0;
    for (Window w : Window.getWindows())
      if ((w instanceof worksheet) && w.isDisplayable()) n++;
    return n;
  }

  @Test
  public void appletsKeepOneWorksheetFromAnEscapedFolder() throws Exception {
    // The folder name mixes a space, #, %, + and a non-ASCII letter, and the applet must map the
    // page URL back to this folder to find example.ws.
    File site = new File(dir, "a b#é%+");
    site.mkdir();
    for (File f : new File("examples").listFiles())
      Files.copy(f.toPath(), new File(site, f.getName()).toPath());
    URL page = new File(site, "page.html").toURI().toURL();
    // With the setUp sheet gone, worksheetsUp counts only the sheets that the applets open.
    ws.dispose();
    tbApplet first = applet(page);
    assertEquals(1, worksheetsUp());
    first.stop();
    first.start(); // The page is left and visited again.
    // After a stop and start, a second applet on the same page must still leave one sheet, with
    // the four nodes of example.ws and no error dialog.
    tbApplet second = applet(page);
    assertEquals(1, worksheetsUp());
    for (Window w : Window.getWindows())
      if ((w instanceof worksheet) && w.isDisplayable()) ws = (worksheet) w;
    assertEquals(4, ((Container) ((JSplitPane) ws.getContentPane().getComponent(0))
        .getLeftComponent()).getComponentCount());
    assertNull(lastError());
    second.stop();
  }

}
