import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 14: the game loop stands still from pauseApp to startApp, and the next frame takes the
 * fixed step, so a key held through the pause doesn't repeat at once, as it would if the whole
 * pause counted.
 */
class ResumeTest {

  @BeforeAll
  static void toTheMenu() {
    Game.start();
    Game.press(Game.FIRE);
  }

  /** Whether the menu cursor, held down through a second's hold-up of the loop, repeats at once. */
  static boolean repeatsAtOnce(boolean resume) throws Exception {
    int cursor = Main.iWork0;
    Game.main.keyPressed(Game.DOWN);
    Game.waitFor("the press", () -> Main.iWork0 != cursor);
    int moved = Main.iWork0;
    // Mid-frame the loop waits out its 100 ms; accessData's lock then holds it at its key read.
    Thread.sleep(50);
    synchronized (Main.class) {
      Thread.sleep(1000);
      if (resume) {
        Game.midlet.pauseApp();
        Game.midlet.startApp();
      }
    }
    Game.frames(2);
    boolean repeated = Main.iWork0 != moved;
    Game.main.keyReleased(Game.DOWN);
    Game.frames(1);
    return repeated;
  }

  @Test
  void aResumeMakesTheNextFrameTakeTheFixedStep() throws Exception {
    Game.waitMode(Main.MD_MENU_MAIN);
    assertTrue(repeatsAtOnce(false));
    assertFalse(repeatsAtOnce(true));
    assertFalse(Main.blResumed);
  }

  @Test
  void aPausedFlightStandsStillUntilTheResume() throws Exception {
    Game.fly(0, 0);
    Game.midlet.pauseApp();
    Thread.sleep(300);
    int time = Main.iTime;
    Thread.sleep(1000);
    assertEquals(time, Main.iTime);
    Game.midlet.startApp();
    Game.frames(2);
    assertTrue(Main.iTime < time);
    Game.toMenu();
  }
}
