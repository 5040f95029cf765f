package gui;

import java.awt.Component;

/**
 * a class implementing the visible function returns a panel
 * to view the object which implements this visible function.
 */


public interface visible{
  
	/**
	 * @return a component to display the implementor of this class.
	 */

	Component visualizer();
}
