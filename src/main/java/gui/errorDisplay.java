package gui;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows error messages in dialogs that do not block the caller, or on standard error where there
 * is no display.
 */
public class errorDisplay {

  public static void show(final String message) {
    if (GraphicsEnvironment.isHeadless()) System.err.println(message);
    else SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JDialog d = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog("Error");
        d.setModal(false);
        d.setVisible(true);
      }
    });
  }

}
