package util;

/**
 * An <tt>Observable</tt> whose <tt>setChanged()</tt> may be called from outside, so an object can
 * own one instead of extending it.
 */
@SuppressWarnings("deprecation")
public class observable extends java.util.Observable {

  public void setChanged() {
    super.setChanged();
  }

}
