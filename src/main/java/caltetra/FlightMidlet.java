package caltetra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: it shows a FlightCanvas and quits when the canvas's Exit command asks.
 */
public class FlightMidlet
    extends MIDlet {

  /**
   * quitApp goes through this field, so it must not be called before the constructor has run.
   */
  static FlightMidlet instance;
  FlightCanvas mCanvas;

  public FlightMidlet() {
    instance = this;
  }

  public void startApp() {
    // The canvas connects to the player, so it is made once even if the MIDlet is resumed.
    if (mCanvas == null) {
      mCanvas = new FlightCanvas();
    }
    Display.getDisplay(this).setCurrent(mCanvas);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void quitApp() {
    // MIDP does not call destroyApp on notifyDestroyed, so it is called here first.
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

}
