/*
 * Flies the running game through Game's helpers. One @BeforeAll passes the title, and each test
 * picks a plane and mission with Game.fly. It then acts through the key handlers or by writing
 * Main's statics from the test thread, and checks the statics the loop updates. All tests share
 * one game instance, so @AfterEach returns to the menu from a flight, its result or mission
 * select. That way every test starts from the same screen whatever order JUnit picks.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 10: a flight, from mission select through to its result. */
class FlightTest {

  /**
   * The title needs only one key, so it is passed once for the class rather than before each test.
   */
  @BeforeAll
  static void toTheMenu() {
    Game.start();
    Game.press(Game.FIRE);
  }

  /** Back to the menu from a flight or its result. */
  @AfterEach
  void backToTheMenu() {
    Game.toMenu();
  }

  /**
   * A flight starts at throttle 2. The speed reaches each throttle's table value only over later
   * frames, so it is polled, not asserted.
   */
  @Test
  void theThrottleKeysSetTheSpeed() {
    Game.fly(0, 0);
    assertEquals(2, Main._plThrot);
    Game.press('3');
    assertEquals(3, Main._plThrot);
    Game.waitFor("top speed", () -> Main._plSpeed == Main.Pln.iSpeed[3]);
    Game.press('1');
    assertEquals(1, Main._plThrot);
    Game.waitFor("low speed", () -> Main._plSpeed == Main.Pln.iSpeed[1]);
  }

  @Test
  void theGunDestroysATargetAheadForItsPoints() {
    Game.fly(0, 0);
    // The key is pressed without a release, so fire stays held across frames until a hit lands.
    Game.main.keyPressed(Game.FIRE);
    Game.waitFor("a gun round", () -> Main.iPlayerGunCnt > 0);
    Game.waitFor("a hit", () -> Main.iPoint > 0);
    Game.main.keyReleased(Game.FIRE);
    // Exactly one enemy's points and one fewer remaining enemy show that a single target fell.
    assertEquals(Main.Mssn.iEnemy[Main.ENEMY_I_POINT], Main.iPoint);
    assertEquals(Main.Mssn.iEnemyTotal - 1, Main.iRemEnemy);
  }

  @Test
  void theJetFiresAMissileAndStarSwitchesToTheGun() {
    // Plane 1 starts with weapon 1 set. One fire press launches one missile and no gun round, and
    // star switches to weapon 0.
    Game.fly(1, 0);
    assertEquals(1, Main.iSetArm);
    Game.press(Game.FIRE);
    assertEquals(1, Main.iMissileCnt);
    assertEquals(0, Main.iPlayerGunCnt);
    Game.press(Game.STAR);
    assertEquals(0, Main.iSetArm);
    Game.hold(Game.FIRE, 2);
    assertTrue(Main.iPlayerGunCnt > 0);
  }

  @Test
  void anEnemyShotLowersTheHp() {
    Game.fly(0, 2);
    Game.waitFor("a hit on the player", () -> Main.iPlayHP < Main.Pln.iBody);
  }

  @Test
  void theGroundEndsTheMissionWithTheCrashMessage() {
    Game.fly(0, 0);
    // With the default options, up dives the nose, so holding it flies into the ground.
    Game.main.keyPressed(Game.UP);
    Game.waitMode(Main.MD_END);
    Game.main.keyReleased(Game.UP);
    assertEquals(Main.RESULT_CRASH1, Main.iResult);
    assertEquals(Main.ld.crash, Main.strMsg);
    assertEquals(0, Main._plPos.y);
  }

  @Test
  void runningOutOfTimeEndsWithTheResult() {
    Game.fly(0, 0);
    // The timer is written straight from the test thread rather than flown out.
    Main.iTime = 300;
    Game.waitMode(Main.MD_END);
    assertEquals(Main.ld.miss_failed + "  0 " + Main.ld.point, Main.strMsg);
  }

  @Test
  void theLeftSoftKeyRetries() {
    Game.fly(0, 1);
    Game.press('3');
    // The left soft key in flight goes back to mission select, which resets the throttle to 0.
    // Firing again restarts the same mission from its start position with full hp. The z check
    // allows 2000 of drift for the frames flown before the read.
    Game.press(Game.SOFT_LEFT);
    Game.waitMode(Main.MD_SELMISSION_MAIN);
    assertEquals(0, Main._plThrot);
    Game.press(Game.FIRE);
    Game.waitMode(Main.MD_FLIGHT_MAIN);
    assertEquals(Main.MissionData[1].vecInitPos.z, Main._plPos.z, 2000);
    assertEquals(Main.Pln.iBody, Main.iPlayHP);
  }
}
