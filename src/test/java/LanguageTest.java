import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.Test;

/** Job 7: choosing a language reloads the strings, saves it, and the next start loads it. */
class LanguageTest {

  @Test
  void choosingFrenchReloadsTheStringsAndTheNextStartLoadsIt() throws Exception {
    Game.start();
    Game.press(Game.FIRE);
    Game.openMenuItem(4);
    Game.waitMode(Main.MD_LANG_MAIN);
    assertEquals(Main.LANG_ENG, Main.iWork0);
    Game.press(Game.DOWN);
    Game.press(Game.FIRE);
    Game.waitFor("French strings", () -> "Vol".equals(Main.ld.flight));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(Game.record()));
    in.skipBytes(4 * (2 + 6 + 2));
    assertEquals(Main.LANG_FRE, in.readInt());
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_MENU_MAIN);
    assertEquals("Vol", Game.main.ss[0]);

    // the next start: loading with the first-run language reads the saved one back
    Main.iLanguage = Main.LANG_ENG;
    Main.ld = null;
    Main.iMode = Main.MD_LOADING;
    Game.waitMode(Main.MD_TITLE_MAIN);
    assertEquals(Main.LANG_FRE, Main.iLanguage);
    assertEquals("Vol", Main.ld.flight);
  }
}
