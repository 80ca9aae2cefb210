import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows Main and runs its game loop on a thread of its own.
 */
public class AeroMission3D extends MIDlet {

  private Main main;

  protected void startApp() {
    if (main == null) {
      main = new Main(this);
      Display.getDisplay(this).setCurrent(main);
      new Thread(main).start();
    } else {
      // A resume: the loop's next frame takes its fixed step instead of the whole pause.
      Main.accessData(Main.AD_SETRESUMEDFLG, 1);
    }
  }

  protected void pauseApp() {
    // The game loop stands still until startApp resumes it.
    Main.accessData(Main.AD_SETPAUSEDFLG, 1);
  }

  protected void destroyApp(boolean unconditional) {
  }

  /**
   * Called by the game loop once MD_EXIT has disposed the figures and textures.
   */
  public void doExit() {
    destroyApp(true);
    notifyDestroyed();
  }
}
