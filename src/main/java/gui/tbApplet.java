package gui;

import java.applet.Applet;

/**
 * This class is used when the program is invoked as an applet rather
 * than an application: multiple invocations to tbApplet.start
 * (by executing the html file twice in the same browser)
 * gets only one worksheet up.
 *
 */

 
public class tbApplet extends Applet{

	
            /**
             * set to true once an applet has started.
             */
    public static boolean startedAsApplet = false;
	
	
	private static final long serialVersionUID = -8420341620699560776L;
    private static Object lock = new Object(); 
    private static Applet theApplet = null;// only one applet started up at any given time
    private String path = null;
    private boolean terminated = false;
    private worksheet myWorksheet;


	/**
	 * Stopping the previous applet disposes its worksheet, so starting the page again leaves one
	 * worksheet. The lock orders this against destroy and absolutePath.
	 */
	public void start(){
		synchronized(lock){
		    if(theApplet != null){
			theApplet.stop();
		    }
		    theApplet = this;
		    terminated = false;
		    startedAsApplet = true;
		    // find out the path to this class
		    String file,url = getDocumentBase().getPath();
		    // path is the directory of the document base, ending in '/'.
		    path = url.substring(0,url.lastIndexOf('/')+1);
		    if((file=getParameter("file")) == null){
			myWorksheet = new worksheet(this,null);
		    }
		    else{
			myWorksheet = new worksheet(this,file);
		    }
		}
        }

	/**
	 * The flag keeps stop followed by destroy from disposing the worksheet twice.
	 */
	public void destroy(){
		synchronized(lock){
		    if(!terminated && myWorksheet != null){
			myWorksheet.dispose();
		    }
		    terminated = true;
		}
	}

	public void stop(){destroy();}

	public String absolutePath(String name){
		// Every escape is decoded; a '+' stays a '+'.
		synchronized(lock){return java.net.URLDecoder.decode((path+name).replace("+","%2B"),java.nio.charset.StandardCharsets.UTF_8);}
	}
}
