/*
 * Runs FlightMidlet end to end in MicroEmulator's headless host, with the test acting as the
 * player. Each test starts the MIDlet and waits for the FlightCanvas to become current. It then
 * presses keys or triggers the Exit command, and checks what arrives on the socket or on standard
 * output. The player socket is closed after each test so that the next test can bind port 7001
 * again.
 */
package caltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts FlightMidlet in MicroEmulator's headless host; the test plays the player on port 7001.
 */
public class FlightMidletTest {

  MIDlet midlet;
  DisplayAccess display;
  Canvas canvas;
  ServerSocket player;

  void start() throws Exception {
    Headless.main(new String[] {"caltetra.FlightMidlet"});
    midlet = MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // Polls up to 100 times at 50 ms each, about five seconds, in case the canvas is not yet
    // current when main returns.
    for (int i = 0; i < 100 && !(display.getCurrent() instanceof Canvas); i++) {
      Thread.sleep(50);
    }
    canvas = (Canvas) display.getCurrent();
    assertEquals("caltetra.FlightCanvas", canvas.getClass().getName());
  }

  // Listens as the player, starts the game and returns its connection.
  Socket connect() throws Exception {
    // The port is bound before start(), because the canvas connects when it is created and would
    // find no listener otherwise.
    player = new ServerSocket(7001);
    // Makes accept throw after ten seconds instead of hanging if the game never connects.
    player.setSoTimeout(10000);
    start();
    return player.accept();
  }

  @After
  public void closePlayer() throws Exception {
    if (player != null) {
      player.close();
    }
  }

  void exit() {
    // Takes the first registered command as Exit; the check below confirms that quitApp replaced
    // the current MIDlet.
    Command exit = ((CommandUI) display.getCurrentUI().getCommandsUI().get(0)).getCommand();
    display.commandAction(exit, canvas);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  void press(int gameAction) {
    display.keyPressed(canvas.getKeyCode(gameAction));
    display.keyReleased(canvas.getKeyCode(gameAction));
  }

  // Reads pairs until x,y comes; a pair can be read between setPos's two writes. The single |
  // reads both ints of every pair.
  static void awaitPair(DataInputStream in, int x, int y) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (in.readInt() != x | in.readInt() != y) {
      assertTrue("no pair " + x + "," + y, System.currentTimeMillis() < end);
    }
  }

  @Test
  public void startsOnTheCanvasConnected() throws Exception {
    connect();
    exit();
  }

  @Test
  public void arrowKeysMoveTheDotAndReachThePlayer() throws Exception {
    DataInputStream in = new DataInputStream(connect().getInputStream());
    // The test expects the dot to start at the centre and move 3 pixels per press, e.g. width 176
    // gives x 88, then 85 after LEFT.
    int x = canvas.getWidth() / 2;
    int y = canvas.getHeight() / 2;
    press(Canvas.LEFT);
    awaitPair(in, x - 3, y);
    press(Canvas.UP);
    awaitPair(in, x - 3, y - 3);
    exit();
  }

  @Test
  public void exitClosesThePlayersStream() throws Exception {
    Socket game = connect();
    game.setSoTimeout(5000);
    exit();
    long end = System.currentTimeMillis() + 5000;
    // read returns -1 only once the game closes its end; the five-second socket timeout turns a
    // stalled stream into an exception.
    while (game.getInputStream().read() != -1) {
      assertTrue("stream still open", System.currentTimeMillis() < end);
    }
  }

  @Test
  public void runsAndExitsWithNoPlayer() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream seen = new ByteArrayOutputStream();
    System.setOut(new PrintStream(seen, true));
    try {
      start();
    }
    finally {
      System.setOut(out);
    }
    // No port is bound in this test, so the game's connection fails and its message is captured
    // while start runs.
    assertTrue(seen.toString().contains("Connection FAILED to player"));
    exit();
  }

}
