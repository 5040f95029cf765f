package gui;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import util.list;

/**
 * A pop up menu connected to a list of commands.
 * The list is specified in a list of string 
 * arrays, each array representing a linear menu and
 * the contents of the arrays being commands.<br>
 * 
 *
 */

public class popupMenu extends PopupMenu{
	
	private static final long serialVersionUID = -4034240825852152760L;

	public popupMenu(ActionListener notify){
		addActionListener(notify);	
	}
	
	/**
	 * May be called from any thread. The rebuild always runs on the event dispatch thread; from
	 * another thread it is queued, so the old commands may still show when this returns.
	 */
	public void setCommands(list commands){
		if(SwingUtilities.isEventDispatchThread()){
			doSetCommands(commands);
		}
		else{
			SwingUtilities.invokeLater(new updater(commands));
		}
	}

	/**
	 * Each list element is a String[] forming one group. Groups are divided by separators, with
	 * none after the last. Example: {"Cut","Copy"},{"Delete"} gives Cut, Copy, separator, Delete.
	 * An empty list leaves the menu empty.
	 */
	public void doSetCommands(list commands){
		removeAll();
		while(!commands.isEmpty()){
			String[] command = (String [])commands.head();
			for(int i=0; i < command.length; i++){
				add(new MenuItem(command[i]));
			}
			commands = commands.tail();
			if(!commands.isEmpty()){
				addSeparator();
			}
		}		
	}
	
	private class updater implements Runnable{
		list com;
		public updater(list com){
			this.com = com;	
		}
		
		public void run(){
			doSetCommands(com);
		}
	}
}
