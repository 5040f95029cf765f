package gui;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * static class based on FileDialog to provide some convenient interfaces
 * such as remembering the last directory.
 *
 */


public class fileChooser{

	/**
	 * bring up a dialog to select a file.
	 * @param title dialog title
	 * @param mode FileDialog.LOAD or FileDialog.SAVE
	 */
	public static String selectFile(String title, int mode){
		// Blocks until the modal dialog closes. Returns the directory joined to the file name, or
		// null on cancel; a chosen file's directory is where the next call starts.
		Frame f = new Frame();
		FileDialog fileDialog = new FileDialog(f,title);
		fileDialog.setMode(mode);
		fileDialog.setDirectory(dir);
		fileDialog.setVisible(true);     
		String result = null;
		if(fileDialog.getFile() != null){
			result = fileDialog.getDirectory() + fileDialog.getFile();
			dir = fileDialog.getDirectory();
		}
		f.dispose();
		return result;
	}
		
	public static String getDirectory(){
		return dir;
	}
	
	public static void setDirectory(String d){
		dir = d;
	}
	
	private static String dir = null;// the last directory
}
