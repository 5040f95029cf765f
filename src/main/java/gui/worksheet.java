package gui;

import gui.nodeTypes.worksheetNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The main window: the component graph beside the work tabs. A worksheet file has lines
 * <tt>node X Y FILE</tt> (a component file, relative to the worksheet file) and <tt>edge I J</tt>
 * (from the I-th to the J-th node, counting from 1); <tt>//</tt> starts a comment.
 */
public class worksheet extends JFrame {

  private static final long serialVersionUID = 1L;

  /**
   * The work tabs, where opened nodes show their command panels.
   */
  public static workTabs tabs;

  private componentGraph graph = new componentGraph();

  /**
   * Starts the program as an application, with an optional worksheet file.
   */
  public static void main(String[] args) {
    new worksheet(null, args.length > 0 ? args[0] : null);
  }

  /**
   * Opens a worksheet, loading file if it is not null (relative to the applet's page if started
   * by one).
   */
  public worksheet(tbApplet applet, String file) {
    super("Treebag");
    tabs = new workTabs();
    tabs.setPreferredSize(new Dimension(500, 500));
    getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graph, tabs));
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
        if (!tbApplet.startedAsApplet) System.exit(0);
      }
    });
    pack();
    setVisible(true);
    if (file != null) load(new File(applet == null ? file : applet.absolutePath(file)));
  }

  private void load(File file) {
    ArrayList<worksheetNode> nodes = new ArrayList<worksheetNode>();
    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      for (String line; (line = in.readLine()) != null;) {
        String[] w = line.replaceAll("//.*", "").trim().split("\\s+", 4);
        if (w[0].equals("node")) nodes.add(graph.newNode(new Point(Integer.parseInt(w[1]), Integer
            .parseInt(w[2])), new File(file.getParentFile(), w[3]).getPath()));
        else if (w[0].equals("edge")) {
          worksheetNode source = nodes.get(Integer.parseInt(w[1]) - 1), target = nodes.get(Integer
              .parseInt(w[2]) - 1);
          if ((source != null) && (target != null)) graph.addEdge(source, target);
        }
      }
    } catch (IOException | RuntimeException e) {
      errorDisplay.show("Failed to read worksheet `" + file + "':\n" + e);
    }
  }

  /**
   * Deletes every node without questions and closes the window.
   */
  public void dispose() {
    for (Component c : graph.getComponents())
      ((worksheetNode) c).delete(true);
    super.dispose();
  }

  public static class workTabs extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public void addTab(String title, Component c) {
      super.addTab(title, c);
      setSelectedComponent(c);
    }

    public boolean isShown(Component c) {
      return indexOfComponent(c) >= 0;
    }

  }

}
