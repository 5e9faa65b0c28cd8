package caltetra;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Streams the last known dot position over a socket to localhost port 7001.
 */
public class readWebHTTP
implements Runnable{
    int x1= 0;
    int y1= 0;
    SocketConnection sc1;
    DataOutputStream os1;
    volatile boolean runing=true;

    readWebHTTP(){
        try {
        // A failed connect leaves both fields null.
        sc1 = (SocketConnection)Connector.open("socket://localhost:7001");
        os1 = sc1.openDataOutputStream();
        System.out.println("Connection is OPENED to player");
      } catch (IOException e) {
          System.out.println("Connection FAILED to player");
      }

    }

  public void setPos(int x,int y)
  {
            x1=x;
            y1=y;
  }

  /**
   * Writes eight bytes per pass with no pause, repeating the same values until setPos changes
   * them; a failed write (no stream, or the player gone) ends the loop.
   */
  public void run(){
      while(runing){
          try{
                //send the X and Y position
              os1.writeInt(x1);
              os1.writeInt(y1);
          }catch(Exception ex){
              runing=false;
          }
      }
  }

  public void closeConn(){
      // Cleared before closing so run leaves its loop once the streams go away.
      runing=false;
      try
      {
          if (os1 != null)
              os1.close();
          if (sc1 != null)
              sc1.close();
      }
      catch(java.io.IOException e)
      {}
  }
}
