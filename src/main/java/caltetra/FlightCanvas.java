package caltetra;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Game screen that moves a 12x12 dot with the arrow keys and hands each new position to a
 * readWebHTTP sender running on its own thread.
 */
public class FlightCanvas
    extends GameCanvas
    implements CommandListener, Runnable {

  Sprite mDot1;
  readWebHTTP r;

  public FlightCanvas() {
    // Passing true suppresses key events so the loop reads keys only through getKeyStates.
    super(true);
    jbInit();

    // The sprite must exist before either thread starts, since both loops read its position.
    createDotSprites();
    r = new readWebHTTP();
    Thread Tr = new Thread(r);
    Tr.start();
    Thread t = new Thread(this);
    t.start();
  }

  private void createDotSprites() {
    Image dotImage = null;

    // First create the dot sprite
    try {
      dotImage = Image.createImage("/caltetra/dot1.png");
    }
    catch (IOException e) {
    }

    // A 12x12 frame size means the image must be a whole multiple of 12 in each direction.
    mDot1 = new Sprite(dotImage, 12, 12);
    mDot1.setPosition(getWidth() / 2, getHeight() / 2);
    // Reference pixel 6,6 is the centre of the 12x12 frame.
    mDot1.defineReferencePixel(6, 6);

  }

  public void run() {
    Graphics g = getGraphics();

    // set the graphics color to black
    g.setColor(0x0);

    // run the continuous loop
    boolean running = true;
    while (running == true) {
      // capture the state at the current time
      long startTime = System.currentTimeMillis();

      // get the state of the keys
      int keyStates = getKeyStates();

      // Only one direction is applied per frame, in the order left, right, down, up.
      if ( (keyStates & LEFT_PRESSED) != 0) {
        mDot1.move( -3, 0);
        r.setPos(mDot1.getX(),mDot1.getY());
      }
      else if ( (keyStates & RIGHT_PRESSED) != 0) {
        mDot1.move(3, 0);
        r.setPos(mDot1.getX(),mDot1.getY());

      }
      else if ( (keyStates & DOWN_PRESSED) != 0) {
        mDot1.move(0, 3);
        r.setPos(mDot1.getX(),mDot1.getY());

      }
      else if ( (keyStates & UP_PRESSED) != 0) {
        mDot1.move(0, -3);
        r.setPos(mDot1.getX(),mDot1.getY());

      }

      // clear the screen before painting
      g.fillRect(0, 0, getWidth(), getHeight());

      // paint all the sprites
      mDot1.paint(g);

      // Flush the offscreen graphics buffer
      flushGraphics();

      // Let the system do other things
      // capture the time difference
      long timeDiff = System.currentTimeMillis() - startTime;

      // If the game is running too fast, let's slow it down
      // Here, I am trying to go 25 frames / second. Therefore,
      // I need to end up with about 40 msec passing between
      // each frame.
      if (timeDiff < 40) {
        // Going too fast
        try {
          // Sleeping the remainder holds each frame near 40 ms; a frame that took 15 ms sleeps 25.
          Thread.sleep(40 - timeDiff);
        }
        catch (InterruptedException ie) {
        }
      }
    }
  }

  private void jbInit() {
    setCommandListener(this);
    // Exit command
    this.addCommand(new Command("Exit", Command.EXIT, 1));
  }

  // An event handler for the commands
  public void commandAction(Command command, Displayable displayable) {
    // Check for which command happened
    if (command.getCommandType() == Command.EXIT) {
      // Close the connection to the player
      r.closeConn();
      // The connection is closed first so the sender loop stops before the application quits.
      FlightMidlet.quitApp();
    }

  }

}
