/*
 * Tests Main's static helpers directly, with no emulator. Angles are 4096 to a turn, and
 * directions are vectors scaled by 4096. angleDiff gives the shortest distance between two angles,
 * which the angle tests use as a tolerance. The matrix test builds a rotation with MatRotZ,
 * MatRotX and MatRotY, then reads the angles back with atan2. The remaining tests check collision,
 * homingMissile, decordMission against the packaged mission files, accessData and the digit
 * padders.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.InputStream;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through Main's own static members (no host needed). */
class RulesTest {

  /**
   * Masks the difference to 12 bits, then folds it to the shorter way round. For a = 10 and b =
   * 4090, (10 - 4090) & 0xFFF = 16, and 16 is at most 2048, so the result is 16 rather than 4080.
   */
  static int angleDiff(int a, int b) {
    int d = (a - b) & 0xFFF;
    return d > 2048 ? 4096 - d : d;
  }

  @Test
  void atan2GivesBackTheAngleMatRotYTurnedBy() {
    // Steps of 37 sample the whole turn. Turning +z by a and reading it back with atan2 must land
    // within 12 units of a.
    for (int a = 0; a < 4096; a += 37) {
      AffineTrans m = new AffineTrans();
      m.setIdentity();
      Main.MatRotY(m, a);
      Vector3D v = m.transform(new Vector3D(0, 0, 4096));
      assertTrue(angleDiff(Main.atan2(v.x, v.z), a) <= 12, "angle " + a);
    }
    // atan2 takes x first and measures from +z: 0 along +z, 1024 along +x, 2048 along -z and 3072
    // along -x. Equal large arguments give 512, an eighth of a turn.
    assertEquals(0, Main.atan2(0, 5));
    assertEquals(1024, Main.atan2(5, 0));
    assertEquals(2048, Main.atan2(0, -5));
    assertEquals(3072, Main.atan2(-5, 0));
    assertEquals(512, Main.atan2(300000, 300000));
  }

  @Test
  void matRotTurnsZThenXThenYAndTheAnglesReadBack() {
    int[][] cases = {{300, 200, 100}, {3500, 3900, 700}, {1800, 600, 3000}, {0, 0, 1024}};
    for (int[] c : cases) {
      int yaw = c[0], pitch = c[1], roll = c[2];
      AffineTrans m = new AffineTrans();
      m.setIdentity();
      // The roll is applied first, then the pitch, then the yaw, and the read-back below undoes
      // them in reverse.
      Main.MatRotZ(m, roll);
      Main.MatRotX(m, pitch);
      Main.MatRotY(m, yaw);
      Vector3D v = m.transform(new Vector3D(0, 0, 4096));
      Vector3D up = m.transform(new Vector3D(0, 4096, 0));
      // read back as run() does for the player's plane
      int yaw2 = Main.atan2(v.x, v.z);
      m.setIdentity();
      Main.MatRotY(m, -yaw2);
      v = m.transform(v);
      up = m.transform(up);
      int pitch2 = Main.atan2(-v.y, v.z);
      m.setIdentity();
      Main.MatRotX(m, -pitch2);
      up = m.transform(up);
      int roll2 = Main.atan2(-up.x, up.y);
      assertTrue(angleDiff(yaw2, yaw) <= 16, "yaw " + yaw2 + " for " + yaw);
      assertTrue(angleDiff(pitch2, pitch) <= 16, "pitch " + pitch2 + " for " + pitch);
      assertTrue(angleDiff(roll2, roll) <= 24, "roll " + roll2 + " for " + roll);
    }
  }

  @Test
  void collisionTestsTheWholeSegment() {
    // A sphere of radius 500 at c is tested against the segment from each shot step's start to its
    // end.
    Vector3D c = new Vector3D(1000, 2000, 50000);
    // a shot's step that passes through the target, both ends outside the radius
    assertTrue(Main.collision(new Vector3D(1000, 2000, 48000), new Vector3D(1000, 2100, 52000), c, 500));
    // passes beside it
    assertFalse(Main.collision(new Vector3D(1600, 2000, 48000), new Vector3D(1600, 2000, 52000), c, 500));
    // stops short of it, and starts past it
    assertFalse(Main.collision(new Vector3D(1000, 2000, 40000), new Vector3D(1000, 2000, 49000), c, 500));
    // This segment starts at z 51000, already 1000 past the centre, so it never comes within 500.
    assertFalse(Main.collision(new Vector3D(1000, 2000, 51000), new Vector3D(1000, 2000, 60000), c, 500));
    // an end inside, and a segment of no length inside
    assertTrue(Main.collision(new Vector3D(1000, 2000, 40000), new Vector3D(1000, 2000, 49600), c, 500));
    assertTrue(Main.collision(new Vector3D(1100, 2000, 50000), new Vector3D(1100, 2000, 50000), c, 500));
    // far apart, where the squares pass the int range
    assertFalse(Main.collision(new Vector3D(-290000, 0, -290000), new Vector3D(-288000, 0, -290000), c, 500));
    assertTrue(Main.collision(new Vector3D(-290000, 2000, 50000), new Vector3D(290000, 2000, 50000), c, 1));
  }

  @Test
  void homingMissileTurnsTowardTheTargetByABoundedAmount() {
    // The target is at +x, the speed 1500 and the turn limit 1050. So the direction may turn by at
    // most atan(1050 / 1500), about 35 degrees or 398 units, plus 8 of slack.
    Vector3D pos = new Vector3D(0, 0, 0), dir = new Vector3D(0, 0, 4096);
    Main.homingMissile(new Vector3D(20000, 0, 0), pos, dir, 1500, 1050);
    // turned right, by atan(1050 / 1500) at most, and still a unit vector
    assertTrue(dir.x > 0 && dir.z > 0, dir.x + "," + dir.z);
    assertTrue(Main.atan2(dir.x, dir.z) <= 1024 * 35 / 90 + 8, "turn " + Main.atan2(dir.x, dir.z));
    assertEquals(4096, Math.sqrt((double) dir.x * dir.x + (double) dir.z * dir.z), 8);
    // and moved speed along the new direction
    assertEquals(1500, Math.sqrt((double) pos.x * pos.x + (double) pos.z * pos.z), 4);
    // The step is the new direction times the speed, shifted right by 12.
    assertEquals((dir.x * 1500) >> 12, pos.x);
    // a target straight ahead leaves the direction alone
    dir = new Vector3D(0, 0, 4096);
    Main.homingMissile(new Vector3D(0, 0, 90000), new Vector3D(), dir, 1200, 350);
    assertEquals(0, dir.x);
    assertEquals(4096, dir.z);
  }

  /**
   * Each mission file is read as four-byte ints. Its size must equal the header, plus OBJ_I_CNT
   * ints per obstacle, plus seven, plus 18 per enemy. Any leftover or missing bytes fail the test.
   */
  @Test
  void decordMissionReadsEachShippedMission() throws Exception {
    int obstacles = 0;
    for (String name : Main.strMissionFile) {
      byte[] b;
      try (InputStream in = Main.class.getResourceAsStream("/" + name + ".BIN")) {
        b = in.readAllBytes();
      }
      Main.Mission m = Main.decordMission(b);
      int objs = m.iHead[Main.MHEAD_OBJNUM];
      obstacles += objs;
      // A size mismatch fails the test here, before any field is checked.
      assertEquals(b.length, 4 * (Main.MHEAD_CNT + objs * Main.OBJ_I_CNT + 7 + m.iEnemyTotal * 18), name);
      assertEquals(m.iHead[Main.MHEAD_DATNUM], m.iEnemyTotal);
      assertTrue(m.iEnemyMaxDisp > 0 && m.strMsg.length >= 6 && m.vecInitPos.y > 100, name);
      int points = 0;
      for (int i = 0; i < m.iEnemyTotal; i++) {
        // Enemies are packed flat, ENEMY_I_CNT ints each, and there are two vecEnemy entries per
        // enemy.
        int[] e = java.util.Arrays.copyOfRange(m.iEnemy, i * Main.ENEMY_I_CNT, (i + 1) * Main.ENEMY_I_CNT);
        points += e[Main.ENEMY_I_POINT];
        assertTrue(e[Main.ENEMY_I_OBJNUM] == 0 || e[Main.ENEMY_I_OBJNUM] == 2, name);
        assertTrue(e[Main.ENEMY_I_MESSAGE] >= -1 && e[Main.ENEMY_I_MESSAGE] < 6, name);
        assertTrue(e[Main.ENEMY_I_Y] >= 0 || e[Main.ENEMY_I_X] > 0, name);
        assertTrue(e[Main.ENEMY_I_STR] > 0 && e[Main.ENEMY_I_COLLISION] > 0, name);
        assertNotNull(m.vecEnemy[i * 2 + 1]);
      }
      // The enemies' points together must exceed CLEAR_BORDER, so every mission can be cleared.
      assertTrue(points > Main.CLEAR_BORDER, name + " has " + points + " points");
    }
    assertTrue(obstacles > 0);
  }

  @Test
  void accessDataRecordsEachPressOnceAndTheResumeOnce() {
    // The first read empties whatever the running game left. Each press sets its own bit, and -1
    // adds none, so 11 and 16 give (1 << 11) | (1 << 16).
    Main.accessData(Main.AD_GETKEY, 0);
    Main.accessData(Main.AD_SETKEY, 11);
    Main.accessData(Main.AD_SETKEY, -1);
    Main.accessData(Main.AD_SETKEY, 16);
    assertEquals((1 << 11) | (1 << 16), Main.accessData(Main.AD_GETKEY, 0));
    // Reading the keys clears them, so a second read gives 0. The resumed flag is likewise
    // returned once and then cleared.
    assertEquals(0, Main.accessData(Main.AD_GETKEY, 0));
    Main.accessData(Main.AD_SETKEY, -1);
    assertEquals(0, Main.accessData(Main.AD_GETKEY, 0));

    assertEquals(0, Main.accessData(Main.AD_GETRESUMEDFLG, 0));
    Main.accessData(Main.AD_SETRESUMEDFLG, 1);
    assertEquals(1, Main.accessData(Main.AD_GETRESUMEDFLG, 0));
    assertEquals(0, Main.accessData(Main.AD_GETRESUMEDFLG, 0));
  }

  @Test
  void digitSpaceAndDigitZeroPadOnTheLeft() {
    // DigitSpace pads with spaces and DigitZero pads with zeros, both to the given width. 125
    // seconds becomes 2 and 5, giving 02:05, and a number wider than the width is kept whole.
    assertEquals("  70", Main.DigitSpace(70, 4));
    assertEquals("100", Main.DigitSpace(100, 3));
    assertEquals("02:05", Main.DigitZero(125 / 60, 2) + ":" + Main.DigitZero(125 % 60, 2));
    assertEquals("1234", Main.DigitZero(1234, 2));
  }
}
