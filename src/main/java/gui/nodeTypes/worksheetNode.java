package gui.nodeTypes;

import gui.commandPanel;
import gui.componentGraph;
import gui.edge;
import gui.editor;
import gui.errorDisplay;
import gui.popupMenu;
import gui.reactive;
import gui.visibleNode;
import gui.worksheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import parsers.ASCII_CharStream;
import parsers.ParseException;
import parsers.TokenMgrError;
import parsers.objectParser;
import parsers.parsable;

import util.ExitException;
import util.exitableThread;
import util.includer;
import util.list;
import util.observable;

/**
 * Class for all types of components that can be displayed in a <tt>componentGraph</tt>. A
 * <tt>worksheetNode</tt> is not a <tt>node</tt>, but it is a <tt>visibleNode</tt> that has a label,
 * a background figure, and that is able to contain other <tt>visibleNode</tt>s. Furthermore, a
 * <tt>worksheetNode</tt> contains a reference to an object of class <tt>parsable</tt>, whose
 * operations can be invoked from menus or from a command panel when the <tt>worksheetNode</tt>
 * object has been opened. This class must be extended by all components that can be added to a
 * worksheet. This class implements <tt>ActionListener</tt> to invoke those operations, and
 * <tt>Runnable</tt> to run them in a separate thread. It is possible to edit the file from which
 * the <tt>parsable</tt> object has been parsed, and to reload it, in which case the
 * <tt>initialize()</tt> method is invoked on the new contents. Before the reload can start, the
 * current run thread is stopped.
 * <P>
 * Subclasses handle the underlying <tt>parsable</tt> object differently by redefining the
 * actual transformation corresponding to the invocation of a command.
 * <P>
 * 
 * @see visibleNode
 * @see editor
 * @see parsable
 */

public class worksheetNode extends visibleNode implements Runnable, ActionListener {

  private static final long serialVersionUID = -3135688418575383122L;

  public parsable contents; // The actual object contained in this
  // component.
  public String fileName = null; // The file from which it was parsed.

  // Commands that are always enabled.
  public static String edit = "edit";
  public static String reload = "reload";
  public static String delete = "delete";
  /**
   * These three commands are appended after any commands from reactive contents.
   */
  private static String[] commands = { edit, reload, delete };

  // Types of commands.
  public static int USER_COMMAND = 0;
  public static int VALUE = 1;
  public static int STOP = 2;

  private commandPanel panel; // The panel opened from the work tabs.
  private popupMenu menu; // The right click menu.
  private exitableThread contentsThread; // The current run thread.
  /**
   * FIFO queue of cmd entries, consumed only by run(). Guarded by this node's monitor.
   */
  private list pendingCommands = new list(); // cmd's for contentsThread.

  protected observable obs = new observable();
  protected edge inputEdge = null; // Input edge (if any).

  private list editors = new list(); // All editor objects on this.

  /**
   * Constructs a new worksheet node.
   * <P>
   * This constructor is called whenever an existing <tt>parsable</tt> object is to be appended to a
   * particular worksheet.
   */
  public worksheetNode(parsable obj, String fileName) {
    this.fileName = fileName;
    contents = obj;

    addLabel(getName());
    addLabel("[" + obj.getClassName() + "]");

    panel = new commandPanel(this);
    menu = new popupMenu(this);

    add(menu);
  }

  public void inputEdgeEstablished(edge e) {
    // A node has at most one input edge, so an existing one is deleted before the new one is
    // stored.
    if (inputEdge != null) parent().deleteEdge(inputEdge);
    inputEdge = e;
    // The source's current value is queued at once, so the node does not wait for the source's
    // next result.
    transferCommand(e.source.current(), VALUE);
  }

  public void inputEdgeDeleted(edge e) {
    inputEdge = null;
    transferCommand(null, VALUE);
  }

  /**
   * The base node has no value to pass on. Subclasses that produce results override this.
   */
  protected synchronized Object current() {
    return null;
  }

  /**
   * Commands queued before start() stay in pendingCommands until the thread begins taking them.
   */
  public void start() {
    updateCommandList();
    contentsThread = new exitableThread(this);
    contentsThread.start();
  }

  public String getName() {
    return contents.getName();
  }

  /**
   * Reinitialize contents.
   * <P>
   * This method may be redefined by subclasses. It is called from <tt>reinit</tt> when the
   * contents have been replaced by a newly loaded object, after the run thread has been stopped.
   */
  public void initialize() throws ParseException {}

  /**
   * @return The number of windows opened for this node
   */
  public int openWindows() {
    return (worksheet.tabs.isShown(panel) ? 1 : 0);
  }

  /**
   * @return true if it is permitted to create an edge from source to this.
   */
  public boolean acceptsSource(worksheetNode source) {
    // This rejects an edge that would close a cycle, which is the case when a path already leads
    // from this node to source.
    return !(parent().existsPath(this, source));
  }

  public void mousePressed(MouseEvent e) {
    if (e.isAltDown() || e.isMetaDown()) {
      menu.show(this, e.getPoint().x, e.getPoint().y);
    } else super.mousePressed(e);
  }

  public void actionPerformed(ActionEvent event) {
    componentGraph p = parent();
    // The active count is raised for the duration of the handling.
    p.addToActiveCount(1);
    String command = event.getActionCommand();
    if (edit.equals(command)) { // Works for any worksheetNode.
      new editor(fileName, this);
    } else if (reload.equals(command)) { // Works for any worksheetNode.
      reload(fileName);
    } else if (delete.equals(command)) { // Works for any worksheetNode.
      delete(false);
    } else // Pass any other command to contentsThread.
    transferCommand(command, USER_COMMAND);
    p.addToActiveCount(-1);
  }

  /**
   * Reload from the given file.
   * <P>
   * The newly parsed <tt>parsable</tt> replaces the contents only if it is of the same class as
   * the old one; otherwise an error is shown.
   * 
   * @return true if the file could be parsed.
   */
  public boolean reload(String file) {
    // A reference to the old thread is kept because run() sets contentsThread to null once it
    // takes STOP. The join waits until the thread is gone before the contents are replaced.
    exitableThread oldContentsThread = contentsThread;
    transferCommand(null, STOP); // Send STOP. contentsThread exits.
    try {
      oldContentsThread.join();
    } catch (InterruptedException e) {}

    parsable parsed = parse(file);
    if (parsed != null) {
      fileName = file;
      // A parsed object of another class is rejected, and the old contents stay in place.
      if (parsed.getClass().equals(contents.getClass())) {
        reinit(parsed); // This calls: initialize
      } else errorDisplay.show("Reload failed! Unable to reload '" + fileName
          + "' because the class of the component has been changed");
    }

    // The run thread is restarted even after a failed reload, so the node keeps working on its old
    // contents.
    updateCommandList();

    contentsThread = new exitableThread(this);
    contentsThread.start();

    // The input's current value is resent so the contents are evaluated again.
    edge inEdge = inputEdge;
    if (inEdge != null) {
      transferCommand(inEdge.source.current(), VALUE);
    } else transferCommand(null, VALUE);
    return (parsed != null);
  }

  /**
   * Parses a component file. An unnamed object is named after the file's last path element, for
   * example "/x/g.txt" gives "file g.txt". Used by reload and by componentGraph.newNode.
   * 
   * @return the parsed object, or null after showing why the file could not be parsed.
   */
  public static parsable parse(String file) {
    parsable parsed = null;
    includer input = null;
    try {
      input = new includer(new File(file));
      objectParser parser = new objectParser(new ASCII_CharStream(input, 1, 1));
      parsed = parser.parse();
      if (parsed.getName() == null) parsed.setName("file "
          + file.substring(file.lastIndexOf(File.separatorChar) + 1));
    } catch (includer.IncludeFileNotFoundException e) {
      errorDisplay.show("Parsing of `" + file + "' failed: file not found");
    } catch (ParseException e) {
      errorDisplay.show("Parsing of `" + file + "' failed:\n" + e.getMessage());
    } catch (TokenMgrError e) {
      errorDisplay.show("Parsing of `" + file + "' failed:\n" + e.getMessage());
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {}
      }
    }
    return parsed;
  }

  /**
   * Delete this, optionally with no questions asked.
   */
  public void delete(boolean force) {
    // force skips the unsaved-editor prompt.
    if ((force) || (confirm())) {
      while (!(editors.isEmpty())) {
        ((editor) editors.head()).dispose();
        editors.removeFirst();
      }
      // The thread must have exited before dispose() releases the contents it may be using.
      exitableThread oldContentsThread = contentsThread;
      transferCommand(null, STOP); // Send STOP. contentsThread exits.
      try {
        oldContentsThread.join();
      } catch (InterruptedException e) {}
      dispose(); // Gracefully dispose of anything in this node.
      parent().deleteNode(this);
    }
  }

  /**
   * @return true if some editor bound to this is unsaved.
   */
  public synchronized boolean isUnsaved() {
    list cur = editors;
    while (!(cur.isEmpty())) {
      if (((editor) cur.head()).isUnsaved()) return true;
      cur = cur.tail();
    }
    return false;
  }

  /**
   * Add an editor object to this.
   */
  public synchronized void addEditor(editor ed) {
    editors.prepend(ed);
  }

  /**
   * Remove an editor object from this. Not seen by users (called from within the editor object).
   */
  public synchronized void removeEditor(editor ed) {
    // Only the first occurrence is removed. An editor that is not in the list is ignored.
    list cur = editors;
    while (!(cur.isEmpty())) {
      if (cur.head() == ed) {
        cur.removeFirst();
        break;
      }
      cur = cur.tail();
    }
  }

  /**
   * @return true if delete worksheet node may be executed.
   */
  public synchronized boolean confirm() {
    if (!(isUnsaved())) return true; // Nothing unsaved.

    // There is some unsaved text.
    int choice = JOptionPane.showConfirmDialog(null, "Unsaved file(s). Delete node anyway?",
        "Unsaved file(s)!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (choice == JOptionPane.YES_OPTION) return true;
    return false;
  }

  /**
   * Queues a command for contentsThread.
   * <P>
   * STOP clears all pending commands and asks contentsThread to exit. A VALUE, or a user command
   * for which the reactive contents request an exit, drops the pending VALUE commands and asks
   * the running command to exit. The "edit" user command opens an editor. In every case the
   * command is then appended to pendingCommands.
   */
  public synchronized void transferCommand(Object com, int type) {
    // STOP discards everything queued. It is then appended below as the only entry.
    if (type == STOP) {
      pendingCommands.removeAllElements();
      if (contentsThread != null) contentsThread.exitRequest(true);
    } else if ((type == USER_COMMAND) && (edit.equals(com))) new editor(fileName, this);

    else if ((type == VALUE)
        || ((type == USER_COMMAND) && (contents instanceof reactive) && ((reactive) contents)
            .requestsExit((String) com))) {
      // Queued VALUEs are superseded by the newer one, while user commands stay in order. The
      // running command is then asked to exit.
      list cur = pendingCommands;
      while (!(cur.isEmpty())) {
        if (((cmd) cur.head()).type == VALUE) cur.removeFirst();
        else cur = cur.tail();
      }
      if (contentsThread != null) contentsThread.exitRequest(true);
    }

    // Every type is queued, including "edit". The notifyAll wakes run() if it is waiting for work.
    pendingCommands.append(new cmd(com, type));
    notifyAll();
  }

  protected void broadcastResult(Object o) {
    obs.setChanged();
    obs.notifyObservers(o);
  }

  /**
   * Show the worksheetNode in the work tabs.
   */
  public void open() {
    if (!(worksheet.tabs.isShown(panel))) worksheet.tabs.addTab(contents.getName(), panel);
  }

  /**
   * Update the commands in the commandPanel and the menu.
   */
  private void updateCommandList() {
    // Reactive commands come first and the fixed commands follow. The list is rebuilt each time
    // because the contents may change their commands.
    list com = (contents instanceof reactive) ? ((reactive) contents).commands() : new list();
    com.append(commands);
    panel.setCommands(com);
    menu.setCommands(com);
  }

  private class cmd {
    public Object com;
    public int type;

    public cmd(Object c, int t) {
      com = c;
      type = t;
    }

  }

  /**
   * Contains the thread of execution of commands on contents. Waits until a next command becomes
   * available in pendingCommands, and then runs contents via runContents with that command.
   * Returns when the STOP command is taken from pendingCommands.
   */
  public void run() {
    for (;;) {
      Object command;
      int type;

      synchronized (this) {
        // The while loop rechecks the queue after every wakeup, and an interrupt is ignored.
        while (pendingCommands.isEmpty())
        // Wait for at least one command to be available.
        try {
          wait();
        } catch (InterruptedException e) {}

        command = ((cmd) pendingCommands.head()).com;
        type = ((cmd) pendingCommands.head()).type;
        pendingCommands.removeFirst();

        // The exit request is cleared after dequeuing so a request aimed at the previous command
        // does not abort this one.
        contentsThread.exitRequest(false);
        notifyAll();
      }

      if (type == STOP) {
        // The null value marks the thread as gone. reload and delete keep their own reference to
        // join on.
        contentsThread = null;
        synchronized (this) {
          notifyAll(); // End of the loop.
        }
        return;
      }

      try {
        parent().addToActiveCount(1);
        runContents(command, type);
      } catch (ExitException e) {} finally {
        parent().addToActiveCount(-1);
      }
      updateCommandList();
    }
  }

  /**
   * Pass a command to contents. In this class, only passes user commands to a reactive. It is
   * redefined for displaying the output in specialized classes. Called from the run thread.
   * 
   * @see reactive#execute
   */
  public void runContents(Object command, int type) {
    if ((type == USER_COMMAND) && (contents instanceof reactive))
      ((reactive) contents).execute((String) command);
  }

  /**
   * Used in this to clean up resources that are not automatically handled when disposing of
   * worksheets.
   */
  protected synchronized void dispose() {
    panel.dispose();
    menu.removeActionListener(this);
    parent().removeComponentListener(this);
    contents.dispose();
    obs.deleteObservers();
  }

  public void addObservingEdge(edge e) {
    obs.addObserver(e);
  }

  public void deleteObservingEdge(edge e) {
    obs.deleteObserver(e);
  }

  protected void reinit(parsable newContents) {
    parsable oldContents = contents;
    // The contents are swapped before initialize() because subclasses read and cast contents
    // there.
    contents = newContents;

    try {
      initialize();
    } catch (ParseException e) {
      errorDisplay.show("Initialization failed:\n" + e.getMessage());
      // On failure the old contents come back and the labels stay unchanged.
      contents = oldContents;
      return;
    }

    // The old contents are disposed only after initialization succeeded.
    oldContents.dispose();
    contents.setName(contents.getBasename());

    removeLabels();
    addLabel(contents.getName());
    addLabel("[" + newContents.getClassName() + "]");
    invalidate();
    repaint();
  }

}
