/*
 * Drives the game from the title into plane select and mission select. It checks the selection
 * index (Main.iWork0), the specs screen against each plane's PDT resource, and which plane and
 * mission flight starts with. Both tests share one running game and must run in order. The first
 * test leaves plane select on the second plane, and the second test enters mission select from
 * there. The second test ends by returning to the menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 8 and 9: plane select with its specs, and mission select. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SelectTest {

  /** A spec bar as mode 20 maps it: value - low clamped to 0..range, scaled to 0..4096. */
  static int bar(int value, int low, int range) {
    // Example: value 150, low 100, range 100 gives 50 * 4096 / 100 = 2048, and a value of 90
    // clamps to 0.
    return Math.max(0, Math.min(range, value - low)) * 4096 / range;
  }

  @Test
  @Order(1)
  void twoPlanesAndStarOpensTheSpecsFromThatPlanesFile() throws Exception {
    Game.start();
    Game.press(Game.FIRE);
    Game.openMenuItem(0);
    Game.waitMode(Main.MD_SELPLANE_MAIN);
    assertEquals(0, Main.iWork0);
    // Up from the first plane wraps to the last one, index 1.
    Game.press(Game.UP);
    assertEquals(1, Main.iWork0);
    Game.press(Game.DOWN);
    assertEquals(0, Main.iWork0);
    int[][] bars = new int[2][];
    for (int plane = 0; plane < 2; plane++) {
      if (plane == 1)
        Game.press(Game.DOWN);
      Game.press(Game.STAR);
      Game.waitMode(Main.MD_VIEW_MAIN);
      assertSame(Main.PlaneData[plane], Main.Pln);
      // Rebuilds the expected bars from fixed offsets in the plane file: the gun and missile bytes
      // at 22, then four speeds, then the turn values and the body value.
      DataInputStream in = new DataInputStream(Main.class.getResourceAsStream("/" + Main.strPDTFile[plane] + ".PDT"));
      in.skipBytes(22);
      int gun = in.readByte(), missile = in.readByte();
      int[] speed = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
      int nose = in.readInt(), unused = in.readInt(), roll = in.readInt();
      in.skipBytes(8);
      int body = in.readInt();
      bars[plane] = new int[] {bar(body, 100, 100), bar(gun + missile / 2, 0, 35),
          bar(speed[3], 150, 100), bar(nose + roll, 200, 100)};
      // The target bars are in iWork4..7 as soon as the specs open, in the order speed, turn,
      // body, weapons.
      assertArrayEquals(bars[plane], new int[] {Main.iWork6, Main.iWork7, Main.iWork4, Main.iWork5});
      // the bars fill up to them
      Game.frames(45);
      // After the fill frames, iWork0..3 hold the same values as the targets.
      assertArrayEquals(bars[plane], new int[] {Main.iWork2, Main.iWork3, Main.iWork0, Main.iWork1});
      Game.press(Game.SOFT_LEFT);
      Game.waitMode(Main.MD_SELPLANE_MAIN);
      assertEquals(plane, Main.iWork0);
    }
    // The two files must give different bars, so a shared default cannot pass the loop.
    assertFalse(java.util.Arrays.equals(bars[0], bars[1]));
  }

  @Test
  @Order(2)
  void threeLevelsAndFireStartsThatMission() {
    Game.press(Game.FIRE);
    Game.waitMode(Main.MD_SELMISSION_MAIN);
    assertEquals(1, Main.iPrePlane);
    assertEquals(0, Main.iWork0);
    Game.press(Game.UP);
    // Up from level 0 wraps to the last of the three levels.
    assertEquals(2, Main.iWork0);
    Game.press(Game.DOWN);
    // Two downs from index 2 go through 0 and end on 1.
    Game.press(Game.DOWN);
    assertEquals(1, Main.iWork0);
    Game.press(Game.FIRE);
    Game.waitMode(Main.MD_FLIGHT_MAIN);
    assertSame(Main.MissionData[1], Main.Mssn);
    assertSame(Main.PlaneData[1], Main.Pln);
    // retry goes back to mission select on the same level, back to plane select, then the menu
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_SELMISSION_MAIN);
    assertEquals(1, Main.iWork0);
    Game.toMenu();
  }
}
