/*
 * Checks the loading mode. A fresh start writes a default save record and reaches the title with
 * images, plane and mission data loaded. A save record written beforehand is read back into Main's
 * fields. A three-byte record ends on the error screen, whose FIRE destroys the MIDlet. The tests
 * reuse one started game: each later test reruns loading by setting iMode back to MD_LOADING, so
 * their order matters.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Job 1: loading, from the save record to the title, and the error screen. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

  /**
   * Overwrites record 1 of the gameDB store; the false flag means the store must already exist, so
   * the first test has to create it.
   */
  static void writeRecord(byte[] b) throws Exception {
    RecordStore rs = RecordStore.openRecordStore("gameDB", false);
    rs.setRecord(1, b, 0, b.length);
    rs.closeRecordStore();
  }

  @Test
  @Order(1)
  void loadingCreatesTheSaveRecordLoadsTheDataAndReachesTheTitle() throws Exception {
    Game.start();
    assertEquals(Main.MD_TITLE_MAIN, Main.iMode);
    assertArrayEquals(new GameData().toBytes(), Game.record());
    assertEquals("Flight", Main.ld.flight);
    for (Image img : Main.Img)
      assertNotNull(img);
    assertEquals("D5-P", Main.PlaneData[0].strName);
    assertEquals("FJ-39", Main.PlaneData[1].strName);
    assertEquals(3, Main.PlaneData[1].bFlag);
    for (Main.Mission m : Main.MissionData)
      assertTrue(m.iEnemyTotal > 0);
  }

  @Test
  @Order(2)
  void loadingReadsTheSaveRecordBack() throws Exception {
    GameData gd = new GameData();
    gd.setClearFlag(new int[] {2, 1});
    gd.setHiScore(new int[][] {{10, 20, 30}, {40, 50, 60}});
    gd.setPrePlane(1);
    gd.setOption(Main.OPT_NOVIB);
    writeRecord(gd.toBytes());
    Main.iMode = Main.MD_LOADING;
    Game.waitMode(Main.MD_TITLE_MAIN);
    assertArrayEquals(new int[] {2, 1}, Main.iClearFlag);
    assertArrayEquals(new int[] {40, 50, 60}, Main.iHiScore[1]);
    assertEquals(1, Main.iPrePlane);
    assertEquals(Main.OPT_NOVIB, Main.iOption);
    assertArrayEquals(gd.toBytes(), Game.main.gd.toBytes());
  }

  @Test
  @Order(3)
  void aBrokenSaveRecordEndsOnTheErrorScreenWhoseFireQuits() throws Exception {
    writeRecord(new byte[] {0, 0, 1});
    Main.iMode = Main.MD_LOADING;
    Game.waitMode(Main.MD_HTTPERROR);
    Game.press(Game.FIRE);
    Game.waitFor("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != Game.midlet);
  }
}
