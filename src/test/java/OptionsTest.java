import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.Test;

/** Job 5: the options screen, its save, and the reversed elevator in flight. */
class OptionsTest {

  /** The nose's pitch after holding up for a few frames at the start of a flight. */
  static int pitchAfterHoldingUp() {
    Game.fly(0, 0);
    Game.hold(Game.UP, 3);
    int pitch = Main._plRot.x;
    Game.toMenu();
    return pitch;
  }

  @Test
  void optionsToggleAndBackSavesThemAndReverseTurnsTheNoseTheOtherWay() throws Exception {
    Game.start();
    Game.press(Game.FIRE);
    int normal = pitchAfterHoldingUp();
    assertTrue(normal > 0 && normal < 2048, "up dives: " + normal);

    Game.openMenuItem(2);
    Game.waitMode(Main.MD_OPTION_MAIN);
    Game.press(Game.RIGHT);
    assertEquals(Main.OPT_NOSOUND, Main.iOption);
    Game.press(Game.DOWN);
    Game.press(Game.LEFT);
    Game.press(Game.DOWN);
    Game.press(Game.RIGHT);
    Game.press(Game.RIGHT);
    assertEquals(Main.OPT_NOSOUND | Main.OPT_REVERSE, Main.iOption);
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_MENU_MAIN);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(Game.record()));
    in.skipBytes(4 * (2 + 6 + 1));
    assertEquals(Main.OPT_NOSOUND | Main.OPT_REVERSE, in.readInt());

    int reversed = pitchAfterHoldingUp();
    assertTrue(reversed > 2048, "reversed, up climbs: " + reversed);
  }
}
