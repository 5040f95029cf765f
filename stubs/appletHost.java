// A stand-in for a browser's Java plug-in, which no machine here has. It does the host's part and no
// more: it gives a tbApplet its stub (PAGE as document base, FILE as the "file" parameter), calls
// init() and start(), and stop() and destroy() when its window closes.
// Run: java -cp target/classes stubs/appletHost.java PAGE [FILE]

import gui.tbApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

@SuppressWarnings("removal")
public class appletHost {

  public static void main(final String[] args) throws Exception {
    final URL page = new File(args[0]).getAbsoluteFile().toURI().toURL();
    final tbApplet applet = new tbApplet();
    applet.setStub(new AppletStub() {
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
        return name.equals("file") && (args.length > 1) ? args[1] : null;
      }

      public AppletContext getAppletContext() {
        return null;
      }

      public void appletResize(int width, int height) {}
    });
    final Frame frame = new Frame("Applet host: " + args[0]);
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
      }
    });
    applet.init();
    applet.start();
    frame.setSize(300, 100);
    frame.setVisible(true);
  }

}
