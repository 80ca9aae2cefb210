import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host, once per test JVM (surefire gives each
 * test class its own), and plays it through Main's key handlers with the codes the host sends.
 */
class Game {
  static AeroMission3D midlet;
  static Main main;
  static int UP, DOWN, LEFT, RIGHT, FIRE;
  static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = '*';

  /** Starts the game on its first call, with the host's device arguments, and waits for the title. */
  static Main start(String... device) {
    if (main == null) {
      String[] args = {"--rms", "memory", "--appclassloader", "system", "AeroMission3D"};
      String[] all = new String[device.length + args.length];
      System.arraycopy(device, 0, all, 0, device.length);
      System.arraycopy(args, 0, all, device.length, args.length);
      org.microemu.app.Headless.main(all);
      waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof AeroMission3D
          && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Main);
      midlet = (AeroMission3D) MIDletBridge.getCurrentMIDlet();
      main = (Main) Display.getDisplay(midlet).getCurrent();
      UP = main.getKeyCode(Canvas.UP);
      DOWN = main.getKeyCode(Canvas.DOWN);
      LEFT = main.getKeyCode(Canvas.LEFT);
      RIGHT = main.getKeyCode(Canvas.RIGHT);
      FIRE = main.getKeyCode(Canvas.FIRE);
      waitMode(Main.MD_TITLE_MAIN);
    }
    return main;
  }

  static void waitFor(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out waiting until " + what);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static void waitMode(int mode) {
    waitFor("mode " + mode + " (now " + Main.iMode + ")", () -> Main.iMode == mode);
  }

  /** Waits until the game loop has run n more frames. */
  static void frames(int n) {
    for (int i = 0; i < n; i++) {
      long last = Main.lLastTime;
      waitFor("a frame", () -> Main.lLastTime != last);
    }
  }

  /** Presses and releases a key, then lets the game take it. */
  static void press(int key) {
    main.keyPressed(key);
    main.keyReleased(key);
    frames(2);
  }

  /** Holds a key down for n frames. */
  static void hold(int key, int n) {
    main.keyPressed(key);
    frames(n);
    main.keyReleased(key);
    frames(1);
  }

  /** From the menu, moves the cursor to item and opens it. */
  static void openMenuItem(int item) {
    waitMode(Main.MD_MENU_MAIN);
    while (Main.iWork0 != item)
      press(DOWN);
    press(FIRE);
  }

  /** From the menu: Flight, the plane, the mission; waits for the flight. */
  static void fly(int plane, int mission) {
    openMenuItem(0);
    waitMode(Main.MD_SELPLANE_MAIN);
    while (Main.iWork0 != plane)
      press(DOWN);
    press(FIRE);
    waitMode(Main.MD_SELMISSION_MAIN);
    while (Main.iWork0 != mission)
      press(DOWN);
    press(FIRE);
    waitMode(Main.MD_FLIGHT_MAIN);
  }

  /** From a flight, its result or mission select, back to the menu. */
  static void toMenu() {
    if (Main.iMode == Main.MD_FLIGHT_MAIN)
      press(SOFT_LEFT);
    waitMode(Main.MD_SELMISSION_MAIN);
    press(SOFT_LEFT);
    waitMode(Main.MD_SELPLANE_MAIN);
    press(SOFT_LEFT);
    waitMode(Main.MD_MENU_MAIN);
  }

  /** Record 1 of the save store, as the game last wrote it. */
  static byte[] record() throws Exception {
    RecordStore rs = RecordStore.openRecordStore("gameDB", false);
    try {
      return rs.getRecord(1);
    } finally {
      rs.closeRecordStore();
    }
  }
}
