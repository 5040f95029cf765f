package gui;

import gui.nodeTypes.worksheetNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import util.list;

/**
 * The panel of a worksheet node in the work tabs: a button for each command, and below them the
 * visualizer of the node's contents if they are visible.
 */
public class commandPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private worksheetNode node;

  public commandPanel(worksheetNode node) {
    super(new BorderLayout());
    this.node = node;
  }

  /**
   * May be called from any thread, like popupMenu.setCommands.
   */
  public void setCommands(final list commands) {
    if (SwingUtilities.isEventDispatchThread()) doSetCommands(commands);
    else SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        doSetCommands(commands);
      }
    });
  }

  private void doSetCommands(list commands) {
    removeAll();
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (; !commands.isEmpty(); commands = commands.tail()) {
      for (String command : (String[]) commands.head()) {
        JButton b = new JButton(command);
        b.addActionListener(node);
        buttons.add(b);
      }
      if (!commands.tail().isEmpty()) buttons.add(Box.createHorizontalStrut(16));
    }
    add(buttons, BorderLayout.NORTH);
    if (node.contents instanceof visible) add(((visible) node.contents).visualizer(),
        BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  /**
   * Takes the panel out of the work tabs.
   */
  public void dispose() {
    worksheet.tabs.remove(this);
  }

}
