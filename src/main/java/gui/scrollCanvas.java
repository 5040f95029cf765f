package gui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

/**
 * Canvas with scrollbars. Mostly used as base class.
 *
 */


public abstract class scrollCanvas extends Canvas implements 
				       AdjustmentListener,
				       ComponentListener{
	
	// Fields
	private boolean scalingEnabled = true;
	private Point lastPressed = null;
	private Point firstPressed = null;				
	private JScrollBar hScroll = null;
	private JScrollBar vScroll = null;
	protected double absL,absR,absT,absB;
	protected double viewL,viewR,viewT,viewB;
	private boolean scrollingEnabled = true;
	/**
	 * Resolution of both scroll bars: positions are mapped linearly onto 0..smax whatever the
	 * extents are.
	 */
	private static final int smax = 10000;
	
	
	/**
	 * constructor.
	 */ 
		
	public scrollCanvas(){
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);		
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
		vScroll = new JScrollBar(JScrollBar.VERTICAL);
		hScroll.addAdjustmentListener(this);
        	vScroll.addAdjustmentListener(this);
        	addComponentListener(this);
	}	
	
	/**
	 * @return the horizontal scroll bar.
	 */

	public JScrollBar getHScrollBar(){
		return hScroll;
	}

	/**
	 * @return the vertical scroll bar.
	 */
	 
	public JScrollBar getVScrollBar(){
		return vScroll;
	}


	/**
	 * specifies the absolute extents of the scrollable area, without
	 * adjusting the scroll bars. If these extents do not encompass the
	 * viewable area, the scroll bars treat the viewable area as the limit.
	 * @param left	absolute left extent.
	 * @param right	absolute right extent.
	 * @param top	absolute top extent.
	 * @param bottom	absolute bottom extent.
	 * @see #setView
	 * @see #enableScrolling
	 */	 

	public void setAbsSilently(
		double left,
		double right,
		double top,
		double bottom){
		
		absL= left;
		absR = right;
		absT = top;
		absB = bottom;
		
	}

	/**
	 * specifies the extents of the viewable area, without adjusting
	 * the scroll bars.
	 * @param left	viewable left extent.
	 * @param right	viewable right extent.
	 * @param top	viewable top extent.
	 * @param bottom	viewable bottom extent.
	 * @see #setView
	 * @see #enableScrolling
	 */	 
	public void setViewSilently(
		double left,
		double right,
		double top,
		double bottom){

		viewL= left;
		viewR = right;
		viewT = top;
		viewB = bottom;

	}

	/**
	 * functionally the same as setAbsSilently(), but a call to this
	 * method will also call the adjustScrollBars() method.
	 * @see #setAbsSilently
	 */
 	public void setAbs(
		double left,
		double right,
		double top,
		double bottom){
		setAbsSilently(left,right,top,bottom);
		adjustScrollBars();
	}

	/**
	 * functionally the same as setViewSilently(), but a call to this
	 * method will also call the adjustScrollBars() method.
	 * @see #setViewSilently
	 */
 	public void setView(
		double left,
		double right,
		double top,
		double bottom){
		setViewSilently(left,right,top,bottom);
		adjustScrollBars();
	}

	/**
	 * if false is provided as an argument then the scroll bars are set
	 * to cover their whole range. True is the default setting.
	 * @see #setAbsSilently
	 */
	public void enableScrolling(boolean b){
		scrollingEnabled = b;
		adjustScrollBars();
	}

	/**
	 * subclasses must implement the way the view area should adjust when
	 * the canvas is resized.
	 */

	protected abstract void resizeView();
   
    /**
     * The effective extents are the union of the absolute area and the view, so the scroll range
     * always contains the view.
     */
    private double absL(){
		return (absL <= viewL) ? absL : viewL;
	}
	
	private double absR(){
		return (absR >= viewR) ? absR : viewR;
	}

	private double absT(){
		return (absT <= viewT) ? absT : viewT;
	}

	private double absB(){
		return (absB >= viewB) ? absB : viewB;
	}	
    
    
   
    /**
     * Listeners are removed while values are set, because setValues would otherwise fire
     * adjustmentValueChanged, which calls back into this method. Example: abs 0..1000 with view
     * 250..500 gives value 2500, visible amount 2500 and block increment 2375. The visible amount
     * is capped at what lies to the right of the view's start.
     */
    protected void adjustScrollBars(){
    	// remove were we are listening for changes
	hScroll.removeAdjustmentListener(this);
        vScroll.removeAdjustmentListener(this);
    	if(scrollingEnabled){
        	// width of scroll bar
        	double deltaH = Math.abs(absL()-absR());
        	double deltaV = Math.abs(absT()-absB());
        	// start position
        	double valH = Math.abs(viewL - absL());
        	double valV = Math.abs(viewT - absT());
        	// viewing window width
        	double extH = Math.min(deltaH - valH,Math.abs(viewL - viewR));
        	double extV = Math.min(deltaV - valV,Math.abs(viewT - viewB));
        	
        	hScroll.setValues ((int)(valH * (smax/deltaH)),
				(int)(extH * (smax /deltaH)),
        	        		0, smax);
        	vScroll.setValues ((int)(valV * (smax/deltaV)),
				(int)(extV*(smax/deltaV)),
        	        		0, smax);
        	hScroll.setBlockIncrement (hScroll.getVisibleAmount() * 19/20);
        	vScroll.setBlockIncrement (vScroll.getVisibleAmount() * 19/20);
        }
        else{
		// With scrolling off the thumb fills the whole track, so neither bar can move.
		hScroll.setValues(0,100,0,100);
		vScroll.setValues(0,100,0,100);
        }
        // reinstall listeners again
        hScroll.addAdjustmentListener(this);
        vScroll.addAdjustmentListener(this);
    }


    
    /**
	 * returns true if x lies between a and b, in either order.
	 * @param x   number to check
	 * @param a   point 1
	 * @param b   point 2
	 */


	public boolean between(double x, double a, double b){
		if ((a <= x && x <= b) || (b <= x && x <= a))
			return true;
		return false;
	}


	/**
	 * A bar move shifts the view; the bars are then recomputed because the union of extents can
	 * change with the view.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e){
		if (e.getAdjustable() == hScroll){
			hValueChanged(e.getValue());
		}
		else if (e.getAdjustable() == vScroll){
			vValueChanged(e.getValue());
		}
		invalidate();
		repaint();
		adjustScrollBars();
	}
    
    
	
	 /**
	  * Keeps the view width and puts the left edge at the same fraction of the effective range as
	  * val is of smax. The width is taken before viewL changes. Example: range 0..1000, view width
	  * 250, val 5000 gives view 500..750.
	  */
	 protected void hValueChanged(int val){
		double hSize = viewR-viewL;
		viewL = absL() + ((absR()-absL())*((double)val/smax));
		viewR = viewL + hSize;
	}

	
	protected void vValueChanged(int val){
		double vSize = viewB-viewT;
		viewT = absT() + ((absB()-absT())*((double)val/smax));
		viewB = viewT + vSize;
	}
   
    
	
	// from interface ComponentListener

	public void componentResized (ComponentEvent e){
		resizeView();
	}

	public void componentMoved (ComponentEvent e){
	}

	public void componentShown (ComponentEvent e){
	}
   
	public void componentHidden (ComponentEvent e){
	}
   
	/**
	 * enables/disables the scaling square: while enabled, a meta or alt
	 * drag draws a square, and releasing the button passes the square
	 * to scalingRequest().<br>
	 * Enabled is the default setting.
	 * @see #scalingRequest
	 */

	public void enableScaling(boolean b){
		scalingEnabled = b;
	}




	/**
	 * callback marking that the user selected a new area with a meta or
	 * alt drag. The arguments are view coordinates (not pixel values)
	 * of the selected square. Does nothing by default.
	 * @param left x coordinate of the view of the left edge
	 * @param right x coordinate of the view of the right edge
	 * @param top y coordinate of the view of the top edge
	 * @param bottom  y coordinate of the view of the bottom edge
	 * @see #enableScaling
	 */ 

	protected void scalingRequest(double left,
                                  double right,
                                  double top,
                                  double bottom){}




   /**
    * canvas event trapper for scalingRequest() and
    * the plain drag behavior.
    */
	protected void processMouseEvent(MouseEvent e){
		// A plain press anchors a drag. A meta or alt press starts the scaling square at the press
		// point; AWT reports the right and middle buttons as meta and alt, so those buttons start
		// a square too. Which branch a release takes depends on the modifiers at release time.
		super.processMouseEvent(e);
    	if (e.getID() == MouseEvent.MOUSE_PRESSED){
    		if (!e.isMetaDown() && !e.isAltDown()){	// default = drag
    			lastPressed = e.getPoint();
    		}
    		else if (scalingEnabled){	//request coordinates
    			firstPressed = lastPressed = e.getPoint();
	   			Graphics g = getGraphics();
	   			drawSquare(g);
	   			g.dispose();
			}           	
    	}
    	else if (e.getID() == MouseEvent.MOUSE_RELEASED &&
             	lastPressed != null
             ){

    		if (!e.isMetaDown() && !e.isAltDown()){	// default = drag
    			lastPressed = null;
    		}
    		else if (scalingEnabled &&
    				 firstPressed != null
    				 ){	//request coordinates
    			// Drawing the XOR square again erases it. Pixels map linearly into view
    			// coordinates: on a 400 px wide canvas showing 0..200, xMin 100 becomes 50.
    			Graphics g = getGraphics();
    			drawSquare(g);
    			g.dispose();
    			int xMin = Math.min(firstPressed.x,lastPressed.x);
    			int xMax = Math.max(firstPressed.x,lastPressed.x);
    			int yMin = Math.min(firstPressed.y,lastPressed.y);
    			int yMax = Math.max(firstPressed.y,lastPressed.y);
    			Dimension d = getSize();
    			lastPressed = null;
    			firstPressed = null;		     	
    			scalingRequest(
    			viewL+((double)xMin/d.width)*(viewR-viewL),
				viewL+((double)xMax/d.width)*(viewR-viewL),
              	viewT+((double)yMin/d.height)*(viewB-viewT),
				viewT+((double)yMax/d.height)*(viewB-viewT)
				);
    			
    		}
    	}
    	                       
	}
	

   /**
    * canvas motion event trapper.
    */          

	protected void processMouseMotionEvent(MouseEvent e){

		super.processMouseMotionEvent(e);
    
    		// plain drag
    	if (e.getID() == MouseEvent.MOUSE_DRAGGED && lastPressed != null){
    		// The view moves opposite to the pointer so the content follows it. Moving 40 px right
    		// on a 400 px canvas that shows a width of 200 shifts the view 20 units left.
    		// lastPressed advances on every event, so each delta is relative to the previous
    		// event.
    		if (!e.isMetaDown() && !e.isAltDown()){	// default = drag
				Point p = e.getPoint();
        		double deltaX = (p.x - lastPressed.x)*(viewR-viewL)/getSize().width;
        		double deltaY = (p.y - lastPressed.y)*(viewB-viewT)/getSize().height;
        		lastPressed = p;
				setView(viewL - deltaX,viewR - deltaX,
        				viewT - deltaY,viewB - deltaY);
        		adjustScrollBars();
        		repaint();
    		}
    	    		// drawSquare
    		else if (scalingEnabled && firstPressed != null){
    			// Erase the old square, move its corner, draw the new one.
    			Graphics g = getGraphics();
	   			drawSquare (g);
    			lastPressed = e.getPoint();
    			drawSquare (g);
    			g.dispose();
    		}
    	}     
	}
	
	
	/**
	 * paints the current square around the scaling area requested.
	 *
	 */

	private void drawSquare (Graphics g){
	
		// In XOR mode the same rectangle drawn twice vanishes and restores the pixels below, with
		// no repaint.
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		g.drawRect(Math.min(firstPressed.x,lastPressed.x),
				Math.min(firstPressed.y,lastPressed.y),
				Math.abs(lastPressed.x - firstPressed.x),
				Math.abs(lastPressed.y - firstPressed.y)
			);
	}


	    
}
