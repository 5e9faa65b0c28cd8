// Stand-in for the player that receives the game's positions: it listens on localhost port
// 7001, reads the x and y ints that readWebHTTP sends and prints each new position as x,y.

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Player {

  public static void main(String[] args) throws IOException {
    try (ServerSocket server = new ServerSocket(7001, 1, InetAddress.getLoopbackAddress());
         Socket game = server.accept();
         DataInputStream in = new DataInputStream(game.getInputStream())) {
      String last = null;
      while (true) {
        String pos = in.readInt() + "," + in.readInt();
        // The game repeats each pair without pause, so only a change is printed.
        if (!pos.equals(last)) {
          System.out.println(pos);
          last = pos;
        }
      }
    }
    catch (EOFException e) {
      System.out.println("Game closed the connection");
    }
  }

}
