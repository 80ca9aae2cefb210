import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 11 and 12: results, the save of hi-scores and clears, and the ending. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResultsTest {

  /** The save record's clear counts and hi-scores, as GameData writes them. */
  static int[] saved() throws Exception {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(Game.record()));
    int[] v = new int[8];
    for (int i = 0; i < 8; i++)
      v[i] = in.readInt();
    return v;
  }

  /** Plays the beginner mission with the propeller plane, holding fire until the result. */
  static void clearTheBeginnerMission() {
    Game.fly(0, 0);
    Game.main.keyPressed(Game.FIRE);
    Game.waitMode(Main.MD_END);
    Game.main.keyReleased(Game.FIRE);
    assertTrue(Main.iPoint >= Main.CLEAR_BORDER);
    Game.waitMode(Main.MD_SELMISSION_MAIN);
  }

  @Test
  @Order(1)
  void aClearBecomesTheHiScoreRaisesTheClearCountAndIsSaved() throws Exception {
    Game.start();
    Game.press(Game.FIRE);
    clearTheBeginnerMission();
    int points = Main.iPoint;
    assertEquals(points, Main.iHiScore[0][0]);
    assertEquals(1, Main.iClearFlag[0]);
    // the count stays across mission select
    Game.frames(3);
    assertEquals(1, Main.iClearFlag[0]);
    assertArrayEquals(new int[] {1, 0, points, 0, 0, 0, 0, 0}, saved());
    Game.toMenu();
  }

  @Test
  @Order(2)
  void aLowerScoreAndAClearOfAnEarlierMissionChangeNothing() throws Exception {
    int[] before = saved();
    Game.fly(0, 0);
    Main.iTime = 300;
    Game.waitMode(Main.MD_SELMISSION_MAIN);
    assertArrayEquals(before, saved());
    Game.toMenu();

    Main.iClearFlag[0] = 2;
    clearTheBeginnerMission();
    assertEquals(2, Main.iClearFlag[0]);
    Game.toMenu();
  }

  @Test
  @Order(3)
  void theThirdClearOnAPlaneShowsTheEndingAndAKeyReturnsToTheMenu() throws Exception {
    Game.fly(0, 2);
    // a clear of the expert mission, the furthest one
    Main.iPoint = 80;
    Main.iTime = 300;
    Game.waitMode(Main.MD_ENDING_MAIN);
    assertEquals(3, Main.iClearFlag[0]);
    assertEquals(3, saved()[0]);
    assertEquals(0, Main.iWork0);
    Game.press('5');
    Game.press(Game.FIRE);
    Game.waitMode(Main.MD_MENU_MAIN);
  }
}
