/*
 * A Swing window that edits a text file and keeps it tied to a worksheetNode. One constructor
 * loads an existing file and registers with that node. The other starts empty and keeps a graph
 * and position so that a later save can create a node. Document listeners track unsaved changes,
 * and confirm() guards open, quit and window close, offering to save first. When "Auto (re)load"
 * is checked, saving asks the node to reload the file, or builds a new node when none exists. The
 * inner text area repeats a line's leading whitespace after Enter when "Auto indent" is checked.
 */
package gui;

import gui.nodeTypes.worksheetNode;

import java.awt.AWTEvent;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

/**
 * Enables text editing, useful for example to edit the
 * component file of one of the nodes of a componentGraph.
 *
 */


public class editor extends JFrame implements ActionListener, DocumentListener {

	private static final long serialVersionUID = -7969931654315423028L;


	/**
	 * Each string is both a menu label and the action command that actionPerformed compares with
	 * equals, so a label and its dispatch always change together.
	 */
	private static String
		openCMD	    = "Open...",
		saveCMD 	= "Save",
		saveasCMD 	= "Save as...",
		saveqCMD	= "Save & quit",
		quitCMD     = "Quit",
		undoCMD	    = "Undo",
		redoCMD	    = "Redo",
		copyCMD	    = "Copy",
		cutCMD	    = "Cut",
		pasteCMD    = "Paste",
		selectAllCMD= "Select all",
		reloadCMD   = "Auto (re)load",
		indentCMD   = "Auto indent";


	/**
	 * Stays null until a public constructor attaches it after the text is in place, and open()
	 * moves this same manager to each newly loaded document.
	 */
	private UndoManager undo = null;
	/**
	 * Null means the text was never loaded or saved, which makes save() fall through to saveAs().
	 */
	private String fileName = null;
	private myJTextArea text = new myJTextArea(30,80);
	JCheckBoxMenuItem reload = new JCheckBoxMenuItem(reloadCMD);
	JCheckBoxMenuItem indent = new JCheckBoxMenuItem(indentCMD);
	/**
	 * Null in an editor built from a position and graph until mkNode() succeeds; once it is set,
	 * save and saveAs reload through it instead of creating a node.
	 */
	private worksheetNode myNode;
	/**
	 * Set by every document change, and cleared by a successful write or by choosing No in
	 * confirm().
	 */
	private boolean unsaved = false;
	private componentGraph graph = null;
	private Point nodePos = null;


	/**
	 * Both options start checked. DO_NOTHING_ON_CLOSE together with the enabled window events
	 * routes WINDOW_CLOSING to processWindowEvent, so confirm() can keep the window open.
	 */
	private editor(){
		reload.setState(true);
		indent.setState(true);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		getContentPane().add(new JScrollPane(text));
		text.setFont(new Font("Monospaced",Font.PLAIN,14));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
                text.setMargin(new Insets(5,7,5,7));
		setJMenuBar(menus());

	}

	/**
	 * opens the text editor.
	 * @param fileName the file to edit.
	 * @param node the node that is associated with this editor.
	 */
	public editor(String fileName,
		      worksheetNode node){

		this();
		myNode = node;
		// Registration happens before the load, so the node already knows of this editor when the
		// file fails to read and the window is disposed.
		myNode.addEditor(this);//register for events
		if(load(fileName)){
		    pack();
		    show();
		    // Listeners are added only after load() so that reading the file is neither marked
		    // unsaved nor recorded as an undoable edit.
		    text.getDocument().addDocumentListener (this);
		    text.getDocument().addUndoableEditListener(undo = new UndoManager());
		}
		else{
		    dispose();
		}
	}

	/**
	 * opens the text editor.
	 * @param pos	position of the new node if one is created.
	 * @param g	the node goes into this graph if one is created.
	 */
	public editor(Point pos,
		      componentGraph g){

		this();
		nodePos    = pos;
		graph      = g;
		pack();
		show();
		text.getDocument().addDocumentListener (this);
		text.getDocument().addUndoableEditListener(undo = new UndoManager());

	}

	/**
	 * The window stays open when confirm() returns false, for example on Cancel or on a failed
	 * save.
	 */
	protected void processWindowEvent(WindowEvent e){
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
		    if(confirm()){
			if(myNode != null){
			    myNode.removeEditor(this);
			}
			dispose();
		    }
		}
	}


	/**
	 * Most items get a Ctrl accelerator, for example Ctrl+E for Save & quit; -1 marks the items
	 * that have none.
	 */
	private JMenuBar menus(){
		JMenuBar bar = new JMenuBar();
		JMenu m = new JMenu("File"); bar.add(m);
		addItem(new JMenuItem(openCMD),             m, KeyEvent.VK_O);
		m.addSeparator();
		addItem(new JMenuItem(saveCMD),             m, KeyEvent.VK_S);
		addItem(new JMenuItem(saveasCMD),           m, -1);
		m.addSeparator();
		addItem(new JMenuItem(saveqCMD),            m, KeyEvent.VK_E);
		addItem(new JMenuItem(quitCMD),             m, KeyEvent.VK_Q);

		m = new JMenu("Edit"); bar.add(m);
		addItem(new JMenuItem(undoCMD),             m, KeyEvent.VK_Z);
		addItem(new JMenuItem(redoCMD),             m, KeyEvent.VK_R);
		m.addSeparator();
		addItem(new JMenuItem(copyCMD),             m, KeyEvent.VK_C);
		addItem(new JMenuItem(cutCMD),              m, KeyEvent.VK_X);
		addItem(new JMenuItem(pasteCMD),            m, KeyEvent.VK_V);
		m.addSeparator();
		addItem(new JMenuItem(selectAllCMD),        m, KeyEvent.VK_A);

		m = new JMenu("Options"); bar.add(m);
		addItem(reload,                             m, -1);
		addItem(indent,                             m, -1);
		return bar;
	}

	/**
	 * A key of -1 skips the accelerator; every item, including the two check boxes, reports to
	 * this editor's actionPerformed.
	 */
	private void addItem(JMenuItem i, JMenu m, int key){
		if(key != -1){
			i.setAccelerator(KeyStroke.getKeyStroke(key,(InputEvent.CTRL_MASK)));
		}
		i.addActionListener(this);
		m.add(i);
	}

	/**
	 * On failure it shows an error and returns false, leaving fileName and the title as they were;
	 * on success the text area's read replaces its content with the file.
	 */
	private boolean load(String file){
		try{
		    try(FileReader in = new FileReader(file)){text.read(in,null);}
		    setTitle(file);
		    fileName = file;
		    return true;
		}
		catch(IOException e){
		    errorDisplay.show("Failed to read file\n" + file);
		    return false;
		}
		catch(java.security.AccessControlException ex){
		    errorDisplay.show("Failed to read file\n" + file);
		    return false;
		}
	}

	/**
	 * For Open and Quit the && calls confirm() only when that command matches, so the other
	 * commands never show the dialog. Undo and redo with nothing left to do are silently ignored.
	 */
	public void actionPerformed(ActionEvent e){
		if(e.getActionCommand().equals(saveCMD)){
		    save();
		}
		else if(e.getActionCommand().equals(saveasCMD)){
		    saveAs();
		}
		else if(e.getActionCommand().equals(openCMD) && confirm()){
		    open();
		}
		else if(e.getActionCommand().equals(saveqCMD)){
		    saveQuit();
		}
		else if(e.getActionCommand().equals(quitCMD) && confirm()){
		    if(myNode != null){
			myNode.removeEditor(this);
		    }
		    dispose();
		}
		else if(e.getActionCommand().equals(undoCMD)){
		    try{undo.undo();}catch(javax.swing.undo.CannotUndoException e1){}
		}
		else if(e.getActionCommand().equals(redoCMD)){
		    try{undo.redo();}catch(javax.swing.undo.CannotRedoException e1){}
		}
		else if(e.getActionCommand().equals(copyCMD)){
		    text.copy();
		}
		else if(e.getActionCommand().equals(cutCMD)){
		    text.cut();
		}
		else if(e.getActionCommand().equals(pasteCMD)){
		    text.paste();
		}
		else if(e.getActionCommand().equals(selectAllCMD)){
		    text.selectAll();
		}
	}

	/**
	 * Returns true only when the write succeeded and any follow-up worked. For example, with
	 * reload checked and no node yet, the result is mkNode()'s; with reload unchecked it is true
	 * right after writing.
	 */
	private boolean save(){
		if(fileName == null){
		    return saveAs();
		}
		try{
		    try(FileWriter out = new FileWriter(fileName)){text.write(out);}
		    setUnsaved(false);
		    if(!reload.getState()){
			return true;
		    }
		    else if(myNode != null){
			return myNode.reload(fileName);
		    }
		    else{
			return mkNode();
		    }
		}
		catch(IOException ex){
		    errorDisplay.show("Failed to write file\n" + fileName);
		    return false;
		}
		catch(java.security.AccessControlException ex){
		    errorDisplay.show("Failed to write file\n" + fileName);
		    return false;
		}
	}

	/**
	 * Returns false when the dialog is cancelled. fileName and the title change only after the
	 * text was written to the chosen file.
	 */
	private boolean saveAs(){
		String name = fileChooser.selectFile("Save file",FileDialog.SAVE);
		if(name != null){
		    try{
			try(FileWriter out = new FileWriter(name)){text.write(out);}
			setUnsaved(false);
			fileName = name;
			setTitle(fileName);
			if(!reload.getState()){
			    return true;
			}
			else if(myNode != null){
			    return myNode.reload(fileName);
			}
			else{
			    return mkNode();
			}
		    }
		    catch(IOException ex){
			errorDisplay.show("Failed to write file\n" + name);
			return false;
		    }
		    catch(java.security.AccessControlException ex){
			errorDisplay.show("Failed to write file\n" + name);
			return false;
		    }

		}
		return false;
	}

	private void open(){
		String name = fileChooser.selectFile("Open file in editor",FileDialog.LOAD);
		if(name != null){
		    // The listener is off while reading, so the loaded text is not flagged as an edit.
		    // getDocument() is called again afterwards because reading installs a new document.
		    // The undo listener moves to the new document too, and the old document's edits go.
		    text.getDocument().removeDocumentListener(this);
		    text.getDocument().removeUndoableEditListener(undo);
		    load(name);
		    undo.discardAllEdits();
		    text.getDocument().addDocumentListener (this);
		    text.getDocument().addUndoableEditListener(undo);
		}
	}

	/**
	 * A failed save, or a failed reload or node creation, keeps the window open and registered.
	 */
	private void saveQuit(){
		if(save()){
		    if(myNode != null){
			myNode.removeEditor(this);
		    }
		    dispose();
		}
	}

	/**
	 * Asks the graph for a node at the stored position for the saved file. If it returns null,
	 * myNode stays null, so a later save with reload checked tries again.
	 */
	private boolean mkNode(){
		myNode = graph.newNode(nodePos,fileName);
		if(myNode != null){
		    myNode.addEditor(this);//register for events
		}
		if(myNode != null){
		    return true;
		}
		return false;
	}

	/**
	 * Returns true when the caller may drop the text. Yes saves it as save() does and returns its
	 * result; No discards the changes; Cancel, or closing the dialog, returns false.
	 */
	private boolean confirm(){
		if(unsaved){
		    int choice = JOptionPane.
		      showConfirmDialog(
			null,
			"Save modified file?",
			"Unsaved file!",
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE);
		    if(choice == JOptionPane.YES_OPTION){
			return save();
		    }
		    else if(choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION){
			return false;
		    }
		    // Reached on No: clearing the flag drops the changes, so a later confirm() does not
		    // ask again.
		    setUnsaved(false);
		}
		return true;
	}


	 /**
	  * The listener callbacks and isUnsaved() all go through this same editor's lock.
	  */
	 private synchronized void setUnsaved(boolean b){
	 	unsaved = b;
	 }

	 public synchronized boolean isUnsaved(){
	 	return unsaved;
	 }

	 /**
	  * Any insert, remove or attribute change marks the text unsaved, including changes made by
	  * undo and redo.
	  */
	 public synchronized void changedUpdate (DocumentEvent e) {
	 	setUnsaved(true);
	 }
         public synchronized void insertUpdate (DocumentEvent e) {
         	setUnsaved(true);
         }
	 public synchronized void removeUpdate (DocumentEvent e) {
	 	setUnsaved(true);
	 }


	 /**
	  * text area that, when auto indent is on, repeats the
	  * indentation of the previous line after enter.
	  */
	 private class myJTextArea extends JTextArea{

		 private static final long serialVersionUID = 216835670162489493L;

		 public myJTextArea(int rows, int cols){
		 	super(rows,cols);
		 }

		 /**
		  * Runs after the default handling, so on the release of Enter the newline is already in.
		  * The caret then sits just after it, and caret-2 is the last character of the previous
		  * line. That line's leading whitespace is inserted at the caret; a bad position is
		  * ignored.
		  */
		 protected void processKeyEvent(KeyEvent e){
			 super.processKeyEvent(e);
			 if(!indent.getState()){
				return;
			 }
			 try{
				if(e.getID() == KeyEvent.KEY_RELEASED &&
				   e.getKeyCode() == KeyEvent.VK_ENTER){
					insert(getWhiteSpace(new StringBuffer(),getCaretPosition()-2),
				    	   getCaretPosition());
				}
			 }catch(BadLocationException e1){}
		 }

		 /**
		  * Walks backward from i. It collects blanks and tabs, clears them at any other character
		  * and stops at a newline or the start of the text, so only the line's leading whitespace
		  * remains. For example, "\tab c" yields "\t", and a negative i yields "".
		  */
		 private String getWhiteSpace(StringBuffer result, int i)throws BadLocationException{
			while(i >= 0){
				char c = getText(i--,1).charAt(0);
				if(c == ' ' || c == '\t'){
					result.insert(0,c);
				}
				else if(c == '\n'){
					return result.toString();
				}
				else{
					result.setLength(0);
				}
			}
			return result.toString();
		 }

	 }

}
