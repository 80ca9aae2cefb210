/*
 * Walks the title, the menu and each screen it opens, in a fixed @Order, because every test
 * continues from where the last one left the shared game. The order is title, then menu wrapping
 * and items, then hi-scores, then help, and last End, which destroys the MIDlet. pageNumberDrawn
 * reads the offscreen buffer while holding Main's class lock, so the loop cannot repaint during
 * the read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Jobs 2, 3, 4, 6 and 13: title, menu, hi-scores, help and End. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

  @Test
  @Order(1)
  void anyKeyOnTheTitleOpensTheMenu() {
    // a screen larger than the game's 176x220, which centres it
    Game.start("--resizableDevice", "240", "320");
    // The device is 240 wide and the game 176, so the game is drawn at (240 - 176) / 2 = 32.
    assertEquals(32, Game.main.iOrgX);
    Game.press('5');
    Game.waitMode(Main.MD_MENU_MAIN);
  }

  @Test
  @Order(2)
  void theMenuHasSixItemsWrapsBothWaysAndOpensTheChosenScreen() {
    Game.waitMode(Main.MD_MENU_MAIN);
    assertEquals(0, Main.iWork0);
    // The cursor starts at item 0. Up wraps to 5, so there are six items, 0 to 5, and down wraps
    // back to 0.
    Game.press(Game.UP);
    assertEquals(5, Main.iWork0);
    Game.press(Game.DOWN);
    assertEquals(0, Main.iWork0);
    // each item opens its screen, and back returns to the menu
    int[] modes = {Main.MD_SELPLANE_MAIN, Main.MD_HISCORE_MAIN, Main.MD_OPTION_MAIN, Main.MD_HELP_MAIN, Main.MD_LANG_MAIN};
    // Item 5, End, is left out here because it destroys the MIDlet. The last test opens it.
    for (int item = 0; item < modes.length; item++) {
      Game.openMenuItem(item);
      Game.waitMode(modes[item]);
      Game.press(Game.SOFT_LEFT);
      Game.waitMode(Main.MD_MENU_MAIN);
      assertEquals(item, Main.iWork0);
    }
  }

  @Test
  @Order(3)
  void hiScoresShowTheChosenPlaneAndSwitchWithLeftAndRight() {
    // The hi-score screen opens on the last plane flown. With two planes, right from 1 wraps to 0
    // and left returns to 1.
    Main.iPrePlane = 1;
    Game.openMenuItem(1);
    Game.waitMode(Main.MD_HISCORE_MAIN);
    assertEquals(1, Main.iWork0);
    Game.press(Game.RIGHT);
    assertEquals(0, Main.iWork0);
    Game.press(Game.LEFT);
    assertEquals(1, Main.iWork0);
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_MENU_MAIN);
  }

  /** Whether the last frame drew the help page's number in the buffer's bottom line. */
  static boolean pageNumberDrawn() {
    int h = Game.main.iSmallFontHeight;
    int[] rgb = new int[Main.DISP_W * h];
    // the loop waits at its next accessData while the lock is held
    synchronized (Main.class) {
      // Loops until a read finishes with no paint under way, so the strip is never a half-drawn
      // frame.
      do {
        Game.waitFor("the paint", () -> !Main.fPainting);
        Game.main.offscreen.getRGB(rgb, 0, Main.DISP_W, 0, Main.DISP_H - h, Main.DISP_W, h);
      } while (Main.fPainting);
    }
    // Any pure white pixel in the bottom strip, one small-font line high, counts as the page
    // number.
    for (int p : rgb)
      if ((p & 0xffffff) == 0xffffff)
        return true;
    return false;
  }

  @Test
  @Order(4)
  void helpPagesForwardAndBackHeldAtTheEnds() {
    Game.openMenuItem(3);
    Game.waitMode(Main.MD_HELP_MAIN);
    assertEquals(0, Main.iWork2);
    Game.press(Game.LEFT);
    assertEquals(0, Main.iWork2);
    int last = Main.strHelp.length - 1;
    for (int i = 0; i < last; i++) {
      Game.press(Game.RIGHT);
      assertTrue(pageNumberDrawn(), "page " + (i + 2));
    }
    assertEquals(last, Main.iWork2);
    Game.press(Game.DOWN);
    assertEquals(last, Main.iWork2);
    Game.press(Game.UP);
    assertEquals(last - 1, Main.iWork2);
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_MENU_MAIN);
    // Leaving help releases the page strings.
    assertNull(Main.strHelp);
  }

  @Test
  @Order(5)
  void endDisposesTheFiguresAndTexturesAndDestroysTheMidlet() {
    // System.out is swapped for a buffer during End so the dispose lines it prints can be
    // searched, then restored even if the wait fails.
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(log, true));
    try {
      Game.openMenuItem(5);
      Game.waitFor("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
    } finally {
      System.setOut(out);
    }
    String text = log.toString();
    // Every model must show a dispose line with .MBAC and every texture one with .BMP.
    for (String f : Main.strMdlFile)
      assertTrue(text.contains("@exit_dispose: " + f + ".MBAC"), f);
    for (String t : Main.strTexFile)
      assertTrue(text.contains("@exit_dispose: " + t + ".BMP"), t);
  }
}
