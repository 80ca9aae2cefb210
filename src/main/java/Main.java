/*
 * Runs a whole flight-combat game on one 176x220 Canvas. run() is the game thread: each pass of at
 * least 100 ms reads the keys that keyPressed and keyReleased collect through the synchronized
 * accessData, steps whatever screen iMode selects, and then asks paint() to draw the shared static
 * state into an offscreen image that is copied to the screen. Each setup mode prepares state for
 * one pass and hands over to its _MAIN mode. In flight, run() moves the player, 13 weapon slots,
 * 16 effect slots and the mission's enemy records, and tests segment-to-sphere collisions. Loading
 * reads images, models, sounds, plane, mission and language files, and progress is kept in record
 * 1 of a RecordStore.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that also receives this game's Commands. Almost every field is static, so all instances
 * share one set of game state, resources and scratch buffers.
 *
 * Canvas that runs the whole game loop. iMode selects the screen. Even setup modes run for one
 * frame, prepare state, then hand over to the interactive mode that follows them.
 */
class Main extends Canvas implements CommandListener, Runnable {

  //===========================================================
  // Class, Interface
  //===========================================================
  static class Plane {
    /**
     * Weapon bits: PDT_FLG_GUN (1) allows guns and PDT_FLG_MISSILE (2) allows missiles. When both
     * are set (value 3), the * key switches weapons in flight and the HUD names the active one.
     * This is the first byte of the PDT file.
     */
    byte bFlag;
    /**
     * Second byte of the PDT file, kept as read.
     */
    byte bNo;
    /**
     * Bytes 2..21 of the PDT file, decoded with the platform default charset and trimmed. It is
     * shown on the plane select, high score, mission and view screens.
     */
    String strName;
    /**
     * Target speed for each throttle setting. Entries 1..3 are the targets while _plThrot is 1..3.
     * With throttle 0 the target is 0 or the fall speed instead. Entry 2 is the starting speed
     * when a mission begins above height 100, and entry 3 feeds the speed bar on the view screen.
     */
    int[] iSpeed;
    /**
     * Per-frame turn steps in 4096-per-turn units. Entry 0 is the pitch step for up/down or 5/8,
     * and entry 2 is the roll step for left/right or 7/9. Their sum feeds the turning bar on the
     * view screen.
     */
    int[] iSense;
    /**
     * Largest change of _plSpeed in one frame toward the target speed, whether speeding up or
     * slowing down.
     */
    int iAccel;
    /**
     * With throttle 0, a plane at or below this speed enters the stall branch of run(), which
     * pitches the nose down and lets it fall.
     */
    int iStall;
    /**
     * Starting hit points: iPlayHP begins here, and the HUD damage percent is 100 - iPlayHP * 100
     * / iBody.
     */
    int iBody;
    /**
     * Subtracted from an enemy's hit points (slot 19) by each bullet that hits it. bMissStr does
     * the same for each missile hit.
     */
    byte bGunStr;
    byte bMissStr;

    /**
     * The array sizes match the PDT reader in run(), which reads 4 speed ints and 3 sense ints.
     */
    Plane() {
      iSpeed = new int[4];
      iSense = new int[3];
    }
  }

  /**
   * One mission as decordMission reads it, plus per-flight state. The same Mission object is
   * reused on every attempt, so MD_FLIGHT resets all of that state before each flight.
   */
  static class Mission {
    String strName;
    /**
     * Header ints indexed by MHEAD_*. Slot 0 is the time limit in seconds, slot 3 the obstacle
     * count, slot 5 the opening message index (negative for none), and slot 7 the number of event
     * targets whose destruction ends the mission.
     */
    int[] iHead;
    /**
     * Sized from the header. MD_FLIGHT writes entries 0..5 from the language strings on every
     * start, so a mission needs at least 6 message slots. Enemy slot 11 and header slot 5 index
     * into this array.
     */
    String[] strMsg;
    /**
     * OBJ_I_CNT (8) ints per obstacle: the position, the rotation (applied Z, then X, then Y when
     * drawn), the figure offset from Fig[3], and the collision radius.
     */
    int[] iObj;
    /**
     * Where the player starts. MD_FLIGHT copies this into _plPos and vecInitRot into _plRot.
     */
    Vector3D vecInitPos;
    Vector3D vecInitRot;
    /**
     * Radius of the sphere round the player that enemy shots are tested against.
     */
    int iPlayColli;
    /**
     * Two vectors per enemy. ENEMY_VEC_POS is the world position. ENEMY_VEC_DELTA is the heading,
     * 4096 long, which run() rebuilds from the enemy's angles every frame an aircraft moves.
     */
    Vector3D[] vecEnemy;
    /**
     * ENEMY_I_CNT (28) ints per enemy. The slots up to ENEMY_I_ATTACKSTR come from the file; the
     * rest are runtime state that MD_FLIGHT reinitializes.
     */
    int[] iEnemy;
    /**
     * Squared distance from the player, one long per enemy, set to Long.MAX_VALUE when the sum
     * overflows. Lock-on, attack range and the nearest-enemy marker all compare against it.
     */
    long[] lEnemy;
    int iEnemyTotal;
    /**
     * Number of enemies set active (mode 1) when a flight starts. The others wait in mode 0 until
     * a kill brings the next one in.
     */
    int iEnemyMaxDisp;

		/**
		 * Only the fixed-size parts are allocated here. decordMission sizes the other arrays from
		 * the header.
		 */
		Mission() {
			iHead = new int[MHEAD_CNT];
			vecInitPos = new Vector3D();
			vecInitRot = new Vector3D();
		}
  }

  //===========================================================
  // Public Variables
  //===========================================================
	private static AeroMission3D parent; 

  /**
   * Size of the offscreen buffer. paint and run also use 176, 220 and the centre 88, 110 as
   * literals.
   */
  public static final int DISP_W = 176;  //画面サイズ。
  public static final int DISP_H = 220;  //画面サイズ。

  /**
   * 220 / 300, about 0.733.
   */
  public static final double rate = ((double) DISP_H / 300);

	/**
	 * Passed to setFullScreenMode by the constructor.
	 */
	public static boolean fullScreen = true; //フルスクリーンモード
  public static boolean isSoftLabel = false;
    /**
     * True while paint runs. MD_EXIT loops on it before it frees figures and textures, so nothing
     * is disposed in the middle of a draw.
     */
    public static boolean fPainting = false;        //描画中フラグ

  /**
   * Screen modes held in iMode, numbered 0..29 in this order. Most come in pairs: run() handles
   * the setup mode in a single pass and then replaces it with its _MAIN mode. paint tests
   * MD_MENU_FIN..MD_MENU_FOUT as a range, so those three must stay consecutive.
   */
  public static final int MD_LOADING      = 0;  //ロード
  public static final int MD_TITLE        = MD_LOADING + 1;  //タイトル
  public static final int MD_TITLE_IN     = MD_TITLE + 1;  //タイトル
  public static final int MD_TITLE_MAIN   = MD_TITLE_IN + 1;  //タイトルメイン
  public static final int MD_MENU         = MD_TITLE_MAIN + 1;  //メニュー初期化
  public static final int MD_MENU_FIN     = MD_MENU + 1;  //メニューフェードイン
  public static final int MD_MENU_MAIN    = MD_MENU_FIN + 1;  //メニュー
  public static final int MD_MENU_FOUT    = MD_MENU_MAIN + 1;  //メニューフェードアウト
  public static final int MD_HISCORE      = MD_MENU_FOUT + 1;  //ハイスコア
  public static final int MD_HISCORE_MAIN = MD_HISCORE + 1;  //ハイスコアメイン
  public static final int MD_OPTION       = MD_HISCORE_MAIN + 1;  //オプションサウンド初期化
  public static final int MD_OPTION_MAIN  = MD_OPTION + 1;  //オプションサウンドメイン
  public static final int MD_HELP         = MD_OPTION_MAIN + 1;  //コントロール説明
  public static final int MD_HELP_MAIN    = MD_HELP + 1;  //コントロール説明
  public static final int MD_SELPLANE     = MD_HELP_MAIN + 1;  //機体選択初期化
  public static final int MD_SELPLANE_MAIN= MD_SELPLANE + 1;  //機体選択メイン
  public static final int MD_SELMISSION   = MD_SELPLANE_MAIN + 1;  //ミッション選択初期化
  public static final int MD_SELMISSION_MAIN = MD_SELMISSION + 1;  //ミッション選択メイン
  public static final int MD_ENDING       = MD_SELMISSION_MAIN + 1;  //エンディング
  public static final int MD_ENDING_MAIN  = MD_ENDING + 1;  //エンディング
  public static final int MD_VIEW         = MD_ENDING_MAIN + 1;  //会社紹介
  public static final int MD_VIEW_MAIN    = MD_VIEW + 1;  //会社紹介
  public static final int MD_FLIGHT       = MD_VIEW_MAIN + 1;  //フライト初期化
  public static final int MD_FLIGHT_MAIN  = MD_FLIGHT + 1;  //フライトメイン
  public static final int MD_END          = MD_FLIGHT_MAIN + 1;  //ゲーム終了
  public static final int MD_HTTPERROR    = MD_END + 1;  //HTTPエラー出力
  public static final int MD_ERROR        = MD_HTTPERROR + 1;  //エラー出力
  public static final int MD_EXIT         = MD_ERROR + 1;  //フラッシュへ移動
	public static final int MD_LANG					= MD_EXIT + 1;  //言語選択
	public static final int MD_LANG_MAIN		= MD_LANG + 1;  //言語選択
 

  /**
   * Requests understood by accessData. accessData is where the event thread and the game thread
   * exchange key presses and pause state.
   */
  public static final int AD_GETKEY        = 0;
  public static final int AD_SETKEY        = AD_GETKEY + 1;
  public static final int AD_GETRESUMEDFLG = AD_SETKEY + 1;
  public static final int AD_SETRESUMEDFLG = AD_GETRESUMEDFLG + 1;
  public static final int AD_SETPAUSEDFLG  = AD_SETRESUMEDFLG + 1;

  /**
   * Indices into Img and strImgFile, in load order: run() loads 0..15 in its first batch and
   * 16..18 later. IMG_CNT is 19.
   */
  public static final int IMG_JPAF  = 0;
  public static final int IMG_JPAG  = IMG_JPAF + 1;
  public static final int IMG_JPDF  = IMG_JPAG + 1;
  public static final int IMG_JPDG  = IMG_JPDF + 1;
  public static final int IMG_JPR   = IMG_JPDG + 1;
  public static final int IMG_JPSF  = IMG_JPR + 1;
  public static final int IMG_JPSL0 = IMG_JPSF + 1;
  public static final int IMG_JPSL1 = IMG_JPSL0 + 1;
  public static final int IMG_JPSL2 = IMG_JPSL1 + 1;
  public static final int IMG_JPSL3 = IMG_JPSL2 + 1;
  public static final int IMG_JPSL4 = IMG_JPSL3 + 1;
  public static final int IMG_JPSL5 = IMG_JPSL4 + 1;
  public static final int IMG_JPSL6 = IMG_JPSL5 + 1;
  public static final int IMG_JPSL7 = IMG_JPSL6 + 1;
  public static final int IMG_JPSL8 = IMG_JPSL7 + 1;
  public static final int IMG_JPSL9 = IMG_JPSL8 + 1;
  public static final int IMG_GGTR  = IMG_JPSL9 + 1;
  public static final int IMG_GGTS  = IMG_GGTR + 1;
  public static final int IMG_GGE   = IMG_GGTS + 1;
  public static final int IMG_CNT   = IMG_GGE + 1;

  /**
   * Indices into Ado and strSndFile. Only SND_FSE04..SND_FSE01 (3..6) are loaded, and playSE skips
   * any slot whose player is null.
   */
  public static final int SND_FB00  = 0;
  public static final int SND_FJ01  = SND_FB00 + 1;
  public static final int SND_FJ02  = SND_FJ01 + 1;
  public static final int SND_FSE04 = SND_FJ02 + 1;
  public static final int SND_FSE03 = SND_FSE04 + 1;
  public static final int SND_FSE02 = SND_FSE03 + 1;
  public static final int SND_FSE01 = SND_FSE02 + 1;
  public static final int SND_FO    = SND_FSE01 + 1;
  public static final int SND_CNT   = SND_FO + 1;

  /**
   * The ranges 0..15 (16 images) and 16..18 (3 images), which match the two batches of images
   * run() loads.
   */
  public static final int IMG_SP_ST  = 0;
  public static final int IMG_SP_ED  = 15;
  public static final int IMG_SP_CNT = IMG_SP_ED + 1 - IMG_SP_ST;
  public static final int IMG_RC_ST  = IMG_SP_ED + 1;
  public static final int IMG_RC_ED  = 18;
  public static final int IMG_RC_CNT = IMG_RC_ED + 1 - IMG_RC_ST;

  /**
   * Layout of one weapon slot in iArm (4 ints): the type; the frames left to live (0 means the
   * slot is free); the target enemy of a player missile (-1 for none); and the damage dealt to the
   * player.
   */
  public static final int ARM_I_TYPE      = 0;
  public static final int ARM_I_ALIVE     = ARM_I_TYPE + 1;
  public static final int ARM_I_LOCKON    = ARM_I_ALIVE + 1;
  public static final int ARM_I_ATTACKSTR = ARM_I_LOCKON + 1;
  public static final int ARM_I_CNT       = ARM_I_ATTACKSTR + 1;

  /**
   * Each weapon slot also has two vectors in vecArm: its position and its movement per frame.
   */
  public static final int ARM_VEC_POS   = 0;
  public static final int ARM_VEC_DELTA = ARM_VEC_POS + 1;
  public static final int ARM_VEC_CNT   = ARM_VEC_DELTA + 1;

  /**
   * Bits of Plane.bFlag.
   */
  public static final int PDT_FLG_GUN     = 1;
  public static final int PDT_FLG_MISSILE = PDT_FLG_GUN + 1;

  /**
   * Plane indices into PlaneData and strPDTFile. They are also the row index of iHiScore,
   * iClearFlag and iMssnCur.
   */
  public static final int PDT_PO01  = 0;
  public static final int PDT_JO01  = PDT_PO01 + 1;
  public static final int PDT_CNT   = PDT_JO01 + 1;

  /**
   * Order of the header slots in a mission file, as decordMission reads them.
   */
  public static final int MHEAD_TIME         = 0;
  public static final int MHEAD_MAP          = MHEAD_TIME + 1;
  public static final int MHEAD_MSGNUM       = MHEAD_MAP + 1;
  public static final int MHEAD_OBJNUM       = MHEAD_MSGNUM + 1;
  public static final int MHEAD_DATNUM       = MHEAD_OBJNUM + 1;
  public static final int MHEAD_MSG0         = MHEAD_DATNUM + 1;
  public static final int MHEAD_ENEMYMAXDISP = MHEAD_MSG0 + 1;
  public static final int MHEAD_EVENTOBJ     = MHEAD_ENEMYMAXDISP + 1;
  /**
   * Gives 8 header slots, the size of Mission's iHead.
   */
  public static final int MHEAD_CNT          = MHEAD_EVENTOBJ + 1;

  /**
   * Layout of one obstacle in Mission.iObj.
   */
  public static final int OBJ_I_X      = 0;
  public static final int OBJ_I_Y      = OBJ_I_X + 1;
  public static final int OBJ_I_Z      = OBJ_I_Y + 1;
  public static final int OBJ_I_RX     = OBJ_I_Z + 1;
  public static final int OBJ_I_RY     = OBJ_I_RX + 1;
  public static final int OBJ_I_RZ     = OBJ_I_RY + 1;
  public static final int OBJ_I_OBJNUM = OBJ_I_RZ + 1;
  public static final int OBJ_I_COLLI  = OBJ_I_OBJNUM + 1;
  public static final int OBJ_I_CNT    = OBJ_I_COLLI + 1;

  /**
   * Mission numbers. MSSN_CNT equals MISSION_KIND.
   */
  public static final int MSSN_PM0 = 0;
  public static final int MSSN_PM1 = 1;
  public static final int MSSN_PM2 = 2;
  public static final int MSSN_CNT = MSSN_PM2 + 1;

  /**
   * Indices into Fig and strMdlFile. The player's figure is Fig[iPrePlane] and the ground is
   * Fig[MDL_GM1M]. Enemies use Fig[3 + object number + iPreMode] and obstacles use Fig[3 + object
   * number].
   */
  public static final int MDL_PO01 = 0;
  public static final int MDL_JO01 = MDL_PO01 + 1;
  public static final int MDL_GM1M = MDL_JO01 + 1;
  public static final int MDL_GO00 = MDL_GM1M + 1;
  public static final int MDL_GO01 = MDL_GO00 + 1;
  public static final int MDL_GO02 = MDL_GO01 + 1;
  public static final int MDL_GO03 = MDL_GO02 + 1;
  public static final int MDL_CNT  = MDL_GO03 + 1;

  /**
   * Indices into Tex. The first seven line up with MDL_*, because loading calls
   * Fig[i].setTexture(Tex[i]). The last four go into _texs2 for the background, clouds, effects
   * and shots.
   */
  public static final int TEX_PO01  = 0;
  public static final int TEX_JO01  = TEX_PO01 + 1;
  public static final int TEX_GM1M  = TEX_JO01 + 1;
  public static final int TEX_GO00  = TEX_GM1M + 1;
  public static final int TEX_GO01  = TEX_GO00 + 1;
  public static final int TEX_GO02  = TEX_GO01 + 1;
  public static final int TEX_GO03  = TEX_GO02 + 1;
  public static final int TEX_GM1B  = TEX_GO03 + 1;
  public static final int TEX_GTE   = TEX_GM1B + 1;
  public static final int TEX_GTM   = TEX_GTE + 1;
  public static final int TEX_GTC   = TEX_GTM + 1;
  public static final int TEX_CNT   = TEX_GTC + 1;

	/**
	 * Index into strLangFile and value of iLanguage. The order matches the list on MD_LANG_MAIN.
	 */
	public static final int LANG_ENG = 0;
	public static final int LANG_FRE = LANG_ENG + 1;
	public static final int LANG_SPA = LANG_FRE + 1;
	public static final int LANG_GER = LANG_SPA + 1;
	public static final int LANG_ITA = LANG_GER + 1;

  //===========================================================
  // Private Variables
  //===========================================================
  private static final int BTN_UP         = 0x001;
  /**
   * In these masks (starting with BTN_UP above), bit n is set by accessData(AD_SETKEY, n), where n
   * is the keyCodeR that keyPressed picks, and keyPressed also ORs the same bit into keyCode.
   * Example: FIRE gives keyCodeR 16, so 1 << 16 = 0x10000 = BTN_FIRE in both iBtnTrg and iBtnPre.
   * The '*' key sets BTN_ASTERISK.
   */
  private static final int BTN_DOWN       = 0x002;
  private static final int BTN_LEFT       = 0x004;
  private static final int BTN_RIGHT      = 0x008;
  private static final int BTN_STAR       = 0x010;  // * key
  private static final int BTN_POUND      = 0x020;  // # key
  private static final int BTN_KEY_0      = 0x040;
  private static final int BTN_KEY_1      = 0x080;
  private static final int BTN_KEY_2      = 0x100;
  private static final int BTN_KEY_3      = 0x200;
  private static final int BTN_KEY_4      = 0x400;
  private static final int BTN_KEY_5      = 0x800;
  private static final int BTN_KEY_6      = 0x1000;
  private static final int BTN_KEY_7      = 0x2000;
  private static final int BTN_KEY_8      = 0x4000;
  private static final int BTN_KEY_9      = 0x8000;
  private static final int BTN_FIRE       = 0x10000;
  private static final int BTN_ASTERISK   = 0x20000;
  private static final int BTN_SLEFT      = 0x40000;
  private static final int BTN_SRIGHT     = 0x80000;
  private static final int BTN_BACK       = 0x100000;
  private static final int BTN_C          = 0x200000;

  public static final int IMG_PAF  = 0;
  public static final int IMG_PAG  = 1;
  public static final int IMG_PAL0 = 2;
  public static final int IMG_PAL1 = 3;
  public static final int IMG_PAL2 = 4;
  public static final int IMG_PAL3 = 5;
  public static final int IMG_PAL4 = 6;
  public static final int IMG_PAL5 = 7;
  public static final int IMG_PAL6 = 8;
  public static final int IMG_PAL7 = 9;
  public static final int IMG_PAL8 = 10;
  public static final int IMG_PAL9 = 11;
  public static final int IMG_PDF  = 12;
  public static final int IMG_PDG  = 13;
  public static final int IMG_PR   = 14;
  public static final int IMG_PSF  = 15;
  public static final int IMG_PSL0 = 16;
  public static final int IMG_PSL1 = 17;
  public static final int IMG_PSL2 = 18;
  public static final int IMG_PSL3 = 19;
  public static final int IMG_PSL4 = 20;
  public static final int IMG_PSL5 = 21;
  public static final int IMG_PSL6 = 22;
  public static final int IMG_PSL7 = 23;
  public static final int IMG_PSL8 = 24;
  public static final int IMG_PSL9 = 25;

  /**
   * Layout of one effect slot in iDamage (2 ints): a DAMAGETYPE_* value and the number of frames
   * left to show it.
   */
  public static final int DAMAGE_I_TYPE    = 0;
  public static final int DAMAGE_I_DISPCNT = DAMAGE_I_TYPE + 1;
  public static final int DAMAGE_I_CNT     = DAMAGE_I_DISPCNT + 1;

  public static final int DAMAGE_VEC_POS = 0;
  public static final int DAMAGE_VEC_CNT = DAMAGE_VEC_POS + 1;

  /**
   * Positions of the two per-enemy vectors within Mission.vecEnemy.
   */
  public static final int ENEMY_VEC_POS   = 0;
  public static final int ENEMY_VEC_DELTA = ENEMY_VEC_POS + 1;
  public static final int ENEMY_VEC_CNT   = ENEMY_VEC_DELTA + 1;

  /**
   * Slot indices of one enemy record. Slots 0..17 come from the file; slot 15 has no name because
   * ENEMY_I_EVENTOBJ is ENEMY_I_SPEED + 4. Slots 18..27 are set by MD_FLIGHT. When slot 1 is
   * negative, slot 0 is a random spawn radius instead of an X coordinate.
   */
  public static final int ENEMY_I_X          = 0;
  public static final int ENEMY_I_Y          = ENEMY_I_X + 1;
  public static final int ENEMY_I_Z          = ENEMY_I_Y + 1;
  public static final int ENEMY_I_RX         = ENEMY_I_Z + 1;
  public static final int ENEMY_I_RY         = ENEMY_I_RX + 1;
  public static final int ENEMY_I_POINT      = ENEMY_I_RY + 1;
  public static final int ENEMY_I_TYPE       = ENEMY_I_POINT + 1;
  public static final int ENEMY_I_LEVEL      = ENEMY_I_TYPE + 1;
  public static final int ENEMY_I_STR        = ENEMY_I_LEVEL + 1;
  public static final int ENEMY_I_COLLISION  = ENEMY_I_STR + 1;     //当たり判定の場所
  public static final int ENEMY_I_OBJNUM     = ENEMY_I_COLLISION + 1;
  public static final int ENEMY_I_MESSAGE    = ENEMY_I_OBJNUM + 1;  //倒されたら表示されるメッセージの番号
  public static final int ENEMY_I_SPEED      = ENEMY_I_MESSAGE + 1;  //エネミーの移動スピード
  public static final int ENEMY_I_MOVEZ      = ENEMY_I_SPEED + 1;   //エネミーの移動Z
  public static final int ENEMY_I_MOVEX      = ENEMY_I_MOVEZ + 1;   //エネミーの移動X
  public static final int ENEMY_I_EVENTOBJ   = ENEMY_I_SPEED + 4; 
  public static final int ENEMY_I_ATTACKSTR  = ENEMY_I_SPEED + 5;
  public static final int ENEMY_I_MODE       = ENEMY_I_SPEED + 6;
  public static final int ENEMY_I_HP         = ENEMY_I_SPEED + 7;
  public static final int ENEMY_I_ARMINTER   = ENEMY_I_SPEED + 8;
  public static final int ENEMY_I_ROTX       = ENEMY_I_SPEED + 9;
  public static final int ENEMY_I_ROTY       = ENEMY_I_SPEED + 10;
  public static final int ENEMY_I_ROTZ       = ENEMY_I_SPEED + 11;
  public static final int ENEMY_I_FLAG       = ENEMY_I_SPEED + 12;
  public static final int ENEMY_I_LOOPCNT    = ENEMY_I_SPEED + 13;
  public static final int ENEMY_I_DMGCNT     = ENEMY_I_SPEED + 14;
  public static final int ENEMY_I_FALLCNT    = ENEMY_I_SPEED + 15;
  public static final int ENEMY_I_CNT        = ENEMY_I_FALLCNT + 1;

  /**
   * Position within Mission.lEnemy (one long per enemy).
   */
  public static final int ENEMY_L_DIST = 0;
  public static final int ENEMY_L_CNT  = ENEMY_L_DIST + 1;

  /**
   * Values of iResult. The first three also index the end message array {crash, collision,
   * failed}: CRASH1 is hitting the ground, CRASH2 an obstacle, CRASH3 running out of hit points.
   */
  public static final int RESULT_CRASH1 = 0;
  public static final int RESULT_CRASH2 = RESULT_CRASH1 + 1;
  public static final int RESULT_CRASH3 = RESULT_CRASH2 + 1;
  public static final int RESULT_ALIVE  = RESULT_CRASH3 + 1;

  /**
   * Values of a weapon slot's type: player bullet, player missile, enemy bullet, enemy missile.
   * The shot loops treat 1 and 3 as missiles, and 0 and 1 as the player's shots.
   */
  public static final int ARMTYPE_GUN      = 0;
  public static final int ARMTYPE_MISSILE  = ARMTYPE_GUN + 1;
  public static final int ARMTYPE_EGUN     = ARMTYPE_MISSILE + 1;
  public static final int ARMTYPE_EMISSILE = ARMTYPE_EGUN + 1;

  /**
   * Effect types in iDamage. 0 is the spark on a hit, 1 the explosion on a kill, 2 the puff from
   * an enemy at 10 hit points or fewer, and 3 the trail of a falling enemy. paint picks a size and
   * texture row for each type.
   */
  public static final int DAMAGETYPE_HIT    = 0;
  public static final int DAMAGETYPE_CRASH  = DAMAGETYPE_HIT + 1;
  public static final int DAMAGETYPE_DYING  = DAMAGETYPE_CRASH + 1;
  public static final int DAMAGETYPE_CRASH2 = DAMAGETYPE_DYING + 1;
  
  /**
   * Fixed point used throughout: 4096 (ONE) is 1.0 for Util3D.sin/cos and for unit vectors, and a
   * full turn is 4096 angle units. A product of two such values is shifted right by SFT to stay in
   * scale, e.g. (2048 * 2048) >> 12 = 1024.
   */
  public static final int SFT = 12;                 // キモい表示精度を補正する定数のシフト
  public static final int ONE = (1 << SFT);         // キモい表示精度を補正する定数の1.0

  /**
   * Values that the setup modes store in iFrameRate.
   */
  public static final int FRAMERATE = 10;
  public static final int FRAMERATE_3D = 10;  //3D時に使用
  public static final int FRAMERATE_MENU = 30;  //メニュー時に使用
  public static final int FRAMERATE_HELP = 15;  //ヘルプ時に使用
              
  /**
   * Values of enemy slot 6: a fixed object, an aircraft that steers, or a ground unit that
   * circles.
   */
  public static final int ENEMYTYPE_OBJ    = 0;
  public static final int ENEMYTYPE_PLANE  = ENEMYTYPE_OBJ + 1;
  public static final int ENEMYTYPE_GROUND = ENEMYTYPE_PLANE + 1;

  /**
   * Bits of enemy slot 24, as run() uses them. Bit 0 marks an enemy that has started a head-on
   * pass within range. Bit 1 lets it keep full speed through that pass. Bit 2 records that the
   * lock-on evasion roll has already been tried.
   */
  public static final int ENEMYFLAG_LOCKON     = 1 << 2;  //このフラグが立っているとカーソル表示
  public static final int ENEMYFLAG_ATTACKAREA = 1 << 0;  //このフラグが立っているとゲーム開始時に攻撃可能エリアに入っている
  public static final int ENEMYFLAG_PASS       = 1 << 1;  //このフラグが立っているとすでに攻撃可能エリアを通過
  /**
   * Values of enemy slot 18: waiting, active, rolling level before a loop, looping, falling after
   * a kill, gone. Modes 1..3 count as alive for lock-on, hits and radar.
   */
  public static final int ENEMYMD_NOP     = 0;
  public static final int ENEMYMD_ACTIVE  = ENEMYMD_NOP + 1;
  public static final int ENEMYMD_LOOP    = ENEMYMD_ACTIVE + 1;
  public static final int ENEMYMD_LOOP2   = ENEMYMD_LOOP + 1;
  public static final int ENEMYMD_DESTROY = ENEMYMD_LOOP2 + 1;
  public static final int ENEMYMD_VANISH  = ENEMYMD_DESTROY + 1;

  public static final int HELP_TOP = 25;          //ヘルプのスクロール範囲
  public static final int HELP_BOTTOM = 150;      //ヘルプのスクロール範囲
  public static final int HELP_SCROLLH = 748;     //ヘルプのスクロール範囲

  /**
   * Perspective parameters for layout.setPerspective. FOV 683 is one sixth of a 4096 turn, i.e. 60
   * degrees. DIST is how far behind the player SetView places the camera.
   */
  public static final int NEAR = 1;
  public static final int FAR = 30000;
  public static final int FOV = 683;              // 4096/6
  public static final int DIST = 1300;

  /**
   * CalcBG wraps background texture coordinates at 256 with BGUVMASK (255).
   */
  public static final int BGUVBITS = 8;
  public static final int BGUVLEN = (1 << BGUVBITS);
  public static final int BGUVMASK = (BGUVLEN - 1);
					
  /**
   * 32 clouds, kept within a 32768-wide square round the camera (CWMASK does the wrap) at height
   * 9000. In flight, clouds are drawn only when the player is at or above that height.
   */
  public static final int CWNUM = 32;
  public static final int CWBITS = 15; 
  public static final int CWRANGE = (1 << CWBITS);
  public static final int CWMASK = (CWRANGE - 1);
  public static final int CWHEIGHT = 9000;

  /**
   * Bits of iOption. The option screen toggles bit 1 << row, so its rows are sound, elevator
   * reverse and vibration, in this order. A set bit means sound off, elevator reversed, or no
   * vibration.
   */
  public static final int OPT_NOSOUND = 0x01;
  public static final int OPT_REVERSE = 0x02;
  public static final int OPT_NOVIB   = 0x04;
	
  private static final int FPS = 10;
  private static final int FRAMERATE2  = 6;
  /**
   * Number of frames the title waits before taking keys: MD_TITLE_IN counts iWork0 down from this
   * value.
   */
  private static final int TTLWAIT = 20;

  /**
   * In _cwCmds the first 3 ints are command words, so cloud i's coordinates start at index 3 + 3 *
   * i.
   */
  private static final int CWHEAD = 3;              // 障害物データヘッダサイズ
	
  /**
   * Length of iArrayWork and iArrayWorkOld.
   */
  private static final int PRIMCMD_SIZE = 4096;
    
  private static final int PLANE_KIND = 1;
  /**
   * The number of effect slots; iDamage holds 2 ints for each.
   */
  private static final int DAMAGE_MAX = 16;
  
  /**
   * Player bullets: a new one every 3 frames, each living 12 frames; a player missile lives 40.
   * The EGROUND/EPLANE values are the lives and cooldowns that run() gives to enemy shots: ground
   * bullets live 10 with a 15-frame cooldown, plane bullets live 10 with 10, plane missiles live
   * 30.
   */
  private static final int PLAYER_GUN_INTER = 3;
  private static final int PLAYER_GUN_ALIVE = 12;
  private static final int PLAYER_MISSILE_ALIVE = 40;
  private static final int EGROUND_GUN_ALIVE = 10;
  private static final int EGROUND_GUN_INTER = 15;
  private static final int EPLANE_GUN_ALIVE = 10;
  private static final int EPLANE_GUN_INTER = 10;
   
  private static final int EPLANE_MISSILE_ALIVE = 30;
  
  /**
   * Shot speeds in units per frame. Bullets travel 1800, and enemy plane bullets add the enemy's
   * own speed. Player missiles travel 1500 and turn with weight 1050 in homingMissile. Enemy
   * missiles travel 1200 with weight 350, so they turn less sharply.
   */
  private static final int GUN_SPEED = 1800;
  private static final int MISSILE_SPEED = 1500;
  private static final int MISSILE_MOVE = 1050;
  private static final int EPLANE_GUN_SPEED = 1800;
  private static final int EGROUND_GUN_SPEED = 1200;
  private static final int EPLANE_MISSILE_SPEED = 1200;
  private static final int EPLANE_MISSILE_MOVE = 350;
  
  /**
   * With at most 8 enemy shots, 4 player bullets (PLAYER_GUN_MAX) and 1 player missile, no more
   * than 13 slots (ARM_MAX) are live. That is what lets the free-slot searches in run() find a
   * slot.
   */
  private static final int ENEMY_ARM_MAX = 8;
  
  /**
   * MD_FLIGHT sets enemy slot 13 to level * 4 and slot 14 to level * 3; these are the per-frame
   * turn limits about Z and X. Level 5 gives 20 and 15 units, about 1.8 and 1.3 degrees.
   */
  private static final int ENEMYMOVEZ_MUL_LEVEL = 4;  
  private static final int ENEMYMOVEX_MUL_LEVEL = 3; 
   
  /**
   * Lock-on reach. run() starts its search at 25000² + 1 = 625000001 and keeps only enemies whose
   * squared distance is below that.
   */
  private static final int LOCKON_DIST = 25000;
  
  /**
   * A circling ground unit turns 20 units per frame, so a full circle takes about 205 frames.
   */
  private static final int EGROUND_ROT_Y = 20;
  
    /**
     * Enemies fire and start head-on passes only within this range. run() compares the squared
     * distance with 11000² = 121000000.
     */
    private static final int ENEMY_ATTACK_DIST = 11000;
  
  /**
   * Maximum number of live player bullets.
   */
  public static final int PLAYER_GUN_MAX = 4;
  public static final int ARM_MAX = 13;

  public static final int MISSION_KIND = 3;  //ミッションの数

  public static final int STALL_MAX_SPEED = 200;
  
  /**
   * Both are dot products of two 4096-long vectors, whose largest value is 4096² = 16777216.
   * -15529580 is about -0.926 of that, so an enemy passes the test when its heading is within
   * about 22 degrees of pointing at the player. 13953925 is about 0.832, a cone of about 34
   * degrees round the nose, used for lock-on and the off-screen marker.
   */
  public static final int ENEMYATTACK_DOT = -15529580;
  public static final int LOCKON_DOT = 13953925;
  /**
   * Points needed to clear a mission.
   */
  public static final int CLEAR_BORDER = 70;
  
  /**
   * Set by keyPressed. paint draws the help page only while it is true.
   */
  public boolean keyOn = false;
                                                                   
	/**
	 * Base names of the GIF images, indexed by IMG_*; run() loads "/" + name + ".GIF".
	 */
	static final String strImgFile[] = {"JPAF176Y", "JPAG176Y",
		"JPDF176Y", "JPDG176Y",
		"JPR_176",  
		"JPSF_176Y",
		"JPSL176_0",
		"JPSL176_1",
		"JPSL176_2",
		"JPSL176_3",
		"JPSL176_4",
		"JPSL176_5",
		"JPSL176_6",
		"JPSL176_7",
		"JPSL176_8",
		"JPSL176_9",
    "GGTR176_02",
    "GGTS",
    "GGE176"};
    
	/**
	 * Model names indexed by MDL_*, loaded as ".MBAC".
	 */
	static final String []strMdlFile =
	{
		"D5-P_01",
		"fj39a03",
		"NewGround01",
		"A6M3_128_01",
		"F16C128_01",
		"A6M3_128_01",
		"F16C128_01",
	};
      
	/**
	 * Texture names indexed by TEX_*, loaded as ".BMP".
	 */
	static final String []strTexFile =
	{
		"D5-P_01",
		"JO01",
		"GM1M",
		"A6M3_128_01",
		"F16C_128_04",
		"A6M3_128_03",
		"F16C_128_02",
		"GM1B",
		"GTE",
		"GTM",
		"GTC",
	};

  /**
   * Mission files (".BIN") and plane files (".PDT"), one per MSSN_* or PDT_* index.
   */
  static final String strMissionFile[] = {"PMM0", "PMM1", "PMM2"};
  static final String strPDTFile[] = {"PO01", "JO01"};
  
  /**
   * Language string files indexed by LANG_*, loaded as ".bin".
   */
  static final String[] strLangFile = { "english", "french", "spanish", "german", "italian" };
    
	/**
	 * Sound names indexed by SND_*, loaded as ".mid" MIDI players.
	 */
	static final String []strSndFile =
	{
		"FB00","FJ01",
		"FJ02","FSE04",
		"FSE03","FSE02",
		"FSE01","FO",
	};
    
     
  //===========================================================
  // Private Fields
  //===========================================================
  /**
   * Fixed at 176x220 whatever the real canvas size is.
   */
    //[畫面緩衝]
    //緩衝畫面
  Image offscreen = Image.createImage(DISP_W,DISP_H);  //ダブルバッファ用のイメージ
	//=========================
	//Mainクラス変数
	//ゲームモード進行
    //[畫面模式]
  static int iMode;
    // [オリジン(実機によって位置が違う&縦位置とか)]
  int iOrgX, iOrgY;   //画面の中心座標

  //フォント
    //[フォント]
    static Font SmallFont;                          //小フォント
    /**
     * At start, run() swaps in SIZE_LARGE when the small and medium fonts measure the same width.
     * Setup modes and commandAction later set medium again, alternating between plain and bold
     * styles.
     */
    static Font LargeFont;                          //大フォント

    /**
     * Widths of "H" and line heights, measured once in run(). With the monospace face, the HUD
     * centring multiplies iSmallFontWidth by a string's length.
     */
    int iSmallFontWidth;                            //小フォント幅
    int iSmallFontHeight;                           //小フォント高さ
    int iLargeFontWidth;                            //大フォント幅
    int iLargeFontHeight;                           //大フォント高さ

  /**
   * Seeded from the clock once loading succeeds. It is used for spawn points and for the enemies'
   * random choices.
   */
  static Random Rand;

  //ワーク変数
	//作業用変数
  static int iWork0;
  /**
   * iWork0..iWork7 carry per-mode state between frames. iWork0 is the cursor on most screens and
   * the title countdown. On the view screen, iWork0..3 are bars rising toward the targets
   * iWork4..7. On help, iWork2 is the page.
   */
  static int iWork1;
  static int iWork2;
  static int iWork3;
  static int iWork4;
  static int iWork5;
  static int iWork6;
  static int iWork7;
  /**
   * Both scratch buffers are allocated once at PRIMCMD_SIZE (4096 ints) and shared by every user
   * of this class.
   */
    //[配列]
    //配列ワーク
  static int[] iArrayWork = new int[PRIMCMD_SIZE];
  static int[] iArrayWorkOld = new int[PRIMCMD_SIZE];
    /**
     * Six x,y pairs in 4096 fixed point for the main menu items; paint draws each item at its y >>
     * 12.
     */
    static int[] iArrayWork2;                       //配列ワーク2
  
  //キーイベント関係の変数

  static int iPreKey = 0;
  /**
   * Copy of keyCode taken at each frame: the keys held right now. It drives continuous input such
   * as steering and gun fire.
   */
  static int iBtnPre;  //前回のキー押下状態
  /**
   * Keys pressed since the previous frame, taken from AD_GETKEY. It drives one-shot actions, so a
   * tap shorter than a frame still counts.
   */
  static int iBtnTrg;  //キーの押下、解除状態

  /**
   * Set through AD_SETRESUMEDFLG. While true, the next frame uses 409 as its length instead of the
   * real gap.
   */
  static boolean blResumed = false;
  static boolean blPaused = false;  // set from pauseApp to startApp
  
  /**
   * Set by the setup modes to a FRAMERATE_* value. The loop paces itself with the 100 ms wait in
   * run().
   */
  static int iFrameRate = FRAMERATE_MENU;
  
  /**
   * Length of the last frame in 1/4096 s; key repeat counts it down.
   */
  static int iProgressTime;
  /**
   * Clock reading at the start of the previous frame.
   */
  static long lLastTime;
  /**
   * Menu keys with repeat: new presses act at once; a held key repeats after 4096 units (about 1
   * s) and then every 512 units. At 409 per frame, the first repeat comes on the 11th frame and
   * then every second frame.
   */
  static int iBtnRep;
  static int iBtnRepCnt; 

	//===========================================================
  // Resource
  //===========================================================
  static Texture Tex[] = new Texture[TEX_CNT];
    //[3Dフィギュア]
  static Figure Fig[] = new Figure[MDL_CNT];
    //[画像]
  static Image Img[] = new Image[IMG_CNT];

	static Image test;

	//Optionメニュー選択項目
    //[オプション]
    // 0+:Sound
    // 1+:Elevator
    // 2+:Vibration
	static int iOption = 0; 
    //[ハイスコア]
    // [飛行機][難度]
    // 0:ビギナー
    // 1:通常
    // 2:エキスパート
	/**
	 * Indexed by plane (0..1), then mission (0..2).
	 *
	 * One row of three scores per plane data entry (PDT_CNT rows).
	 */
	static int[][] iHiScore = new int[PDT_CNT][3];
    //[HELP]
  static String[][] strHelp;
   
  //リソースのロードをカウントする変数
  static int iLoadCnt = 0;

  /**
   * Held keys as BTN_* bits. keyPressed and keyReleased write it on the event thread, and run()
   * copies it into iBtnPre at the start of each frame.
   */
  private static int keyCode = 0;

  /**
   * Makes the first paint clear the real screen before the buffer is drawn.
   */
  boolean firstFlg = true;
  /**
   * Message centred on the flight screen. paint counts iMsgCnt down and sets it to null at 0, and
   * the mission end waits for it to be null before showing the result.
   */
  static String strMsg = null;

  /**
   * One Player slot per sound file.
   */
  static Player[] Ado = new Player[SND_CNT];
  
    //[Language]
  static langData ld;

	//Commandオブジェクト
  private static Command cmdExit;
	/**
	 * The Commands are rebuilt from ld after loading and after each language change, so their
	 * labels follow the language. run() also passes them to commandAction itself, so keys and
	 * Commands share one handler.
	 */
	private static Command cmdBack;
  private static Command cmdRetry;
  private static Command cmdSelect;
	
    // ========== exit flg ==========
	static boolean exitFlg = false;
	
    // ============ 3d ==============
    // layout
  //フィギュアレイアウト
  FigureLayout layout = new FigureLayout();

    //effect
  //エフェクトクラスインスタンス
  Effect3D effect = new Effect3D();

  /**
   * Last mission cursor of each plane, restored when the mission screen opens.
   */
  static int[] iMssnCur = new int[2];
  
  /**
   * Scratch vectors shared by run(), paint() and the helpers. A value left in one is only good
   * until the next code that uses it.
   */
  static Vector3D vecWork0 = new Vector3D();
  static Vector3D vecWork1 = new Vector3D();
  static Vector3D vecWork2 = new Vector3D();
  static Vector3D vecWork3 = new Vector3D();

	
    // 0:English
    // 1:French
    // 2:Spanish
    // 3:German
    // 4:Italian
	static int iLanguage = LANG_ENG;
	
	 //セーブデータ用
  //セーブデータ用変数
  boolean newFile; 
  /**
   * Open only during the load or a save. Every use closes it in finally and sets it back to null.
   */
  RecordStore rs_game;
  /**
   * Holds the saved values. Its setters are called before each save, and save writes its toBytes
   * output into record 1.
   */
  GameData gd;
  /**
   * Name of the record store.
   */
  String file = "gameDB";

	//機体データ=================================================
  static int iPrePlane;
  /**
   * Copied from iPrePlane by the mission screen. When it is 1, enemies fly 1.5 times faster, use
   * the next enemy model, and planes may fire missiles and deal double damage.
   */
  static int iPreMode;
  /**
   * PlaneData[iPrePlane], for the current flight or view screen.
   */
  static Plane Pln;

  /**
   * The mission being flown, set by MD_FLIGHT.
   */
  static Mission Mssn;
  /**
   * 0..2. It selects MissionData and the column of iHiScore.
   */
  static int iPreMission;
  /**
   * Both arrays start full of nulls, and the entries are filled in later.
   */
    // 0+:飛行機二つ分
  static Plane[] PlaneData = new Plane[PDT_CNT];  
  static Mission[] MissionData = new Mission[MISSION_KIND];
    //[Missile*13]
    // 0+:種類
    // 1+:flag
  static int[] iArm;
  /**
   * 13 slots × 2 vectors (position, movement per frame).
   */
  static Vector3D[] vecArm;
    //[Damage*16]
    // 0+:種類
    // 1+:カウンタ
  static int[] iDamage;
  /**
   * One position per effect slot.
   */
  static Vector3D[] vecDamage;
  
  //選択メニュー用======================================================
  static int iMainCur = 0;
  /**
   * One clear flag per plane data entry.
	 *
	 * Per plane, the number of missions cleared, from 0 to 3.
   */
  static int[] iClearFlag = new int[PDT_CNT];

  //ミッションフライト用======================================================
    //[Point]
  static int iPoint;
  /**
   * A RESULT_* value. Any value other than RESULT_ALIVE ends the flight with zero points and one
   * of the crash messages.
   */
  static int iResult;
    //[Play HP]
  static int iPlayHP;
  /**
   * Set when an enemy shot hits the player. The next flight paint fills the buffer white once and
   * clears the flag.
   */
  static boolean blPlayDamage;
    //[墜落時間]
  static int iCrash3Time;
  /**
   * Event targets destroyed so far. Reaching Mssn.iHead[7] sets iRemEnemy to 0, which ends the
   * mission.
   */
  static int iEventObjCnt;
  /**
   * Live player bullets, kept below PLAYER_GUN_MAX. This counter and the other two shot counters
   * go down when a slot expires or hits something.
   */
  static int iPlayerGunCnt;
    //[Missiles]
  static int iMissileCnt;
  /**
   * Live enemy shots. An enemy fires only while this is below ENEMY_ARM_MAX.
   */
  static int iEnemyArmCnt;
  /**
   * Frames until the next player bullet may fire. iMissileInter does the same for missiles, at 50
   * frames after a launch.
   */
  static int iGunInter;
    //[Missile Interval]
  static int iMissileInter;
    // [前レーダーロックオン数]
  static int iPreLockOn;
  /**
   * Vibration length in units of 300 ms: 6 for a crash or being shot down, 2 for a hit.
   */
  static int iVibrateTime;
    // [武器選択] 0:Guns 1:Missiles
  static int iSetArm;
  /**
   * Enemies left to destroy. When it reaches 0, the mission ends.
   */
  static int iRemEnemy;
    // [TIME]
  static int iTime;
    // [Messageカウンタ]
  static int iMsgCnt;

  //ミッションモード終了用
  static int preMode;
    // [LOADING]
  static int progress;


  //エンディング
  static int iEndCur;
  
  /**
   * Set by any failure while reading the save or the language file. The loader then switches to
   * MD_HTTPERROR.
   */
  static boolean errorFlg = false;
  /**
   * Set in MD_END so that the next MD_MENU or MD_SELMISSION calls InitScene once, resetting the
   * camera after a flight.
   */
  static boolean blFromEndFlag = true;

  /**
   * World origin, forward (0, 0, 4096) and up (0, 4096, 0). SetViewMat rotates _look0 and _up0
   * into _look and _up.
   */
  static Vector3D _zero = new Vector3D(0, 0, 0);
  static Vector3D _look0 = new Vector3D(0, 0, 4096);
  static Vector3D _up0 = new Vector3D(0, 4096, 0);
  static Vector3D _look = new Vector3D();
  static Vector3D _up = new Vector3D();

  /**
   * Camera position in world units. _vwRot holds the camera's angles: x pitch, y heading, z roll.
   */
  static Vector3D _vwPos = new Vector3D();
  static Vector3D _vwRot = new Vector3D();

  static Vector3D _plPos0 = new Vector3D();
  static Vector3D _plRot0 = new Vector3D();
  /**
   * Player position; y is height, and 0 is the ground.
   */
  static Vector3D _plPos = new Vector3D();
  /**
   * Player position at the start of the frame. The obstacle test checks the segment from here to
   * _plPos, so fast movement cannot skip past an obstacle.
   */
  static Vector3D _plPos_ = new Vector3D();
  /**
   * Player angles, 4096 per turn: x is pitch (positive turns the nose down, see MatRotX), y is
   * heading, z is roll.
   */
  static Vector3D _plRot = new Vector3D();
  /**
   * Movement this frame. It is also added to new bullets, so a bullet leaves at the plane's
   * velocity plus 1800 along the nose.
   */
  static Vector3D _plMov = new Vector3D();
  
  /**
   * The plane moves _plSpeed * 6 units per frame, and the HUD shows this value in three digits.
   */
  static int _plSpeed = 0;
  /**
   * Throttle 0..3, set by keys 0..3; it picks the entry of Pln.iSpeed.
   */
  static int _plThrot = 0;
  /**
   * Non-zero while stalled. It grows as the nose points down and becomes the target speed, capped
   * at 200.
   */
  static int _plFall = 0;

    // AffineTrans
  static AffineTrans _bgMat = new AffineTrans();
  /**
   * Rotation-only view matrix built by SetViewMat. Every world object is first placed relative to
   * _vwPos and then multiplied by it.
   */
  static AffineTrans _vwMat = new AffineTrans();
  static AffineTrans _plMat = new AffineTrans();
  static AffineTrans _grMat = new AffineTrans();

	/**
	 * Player turn input for this frame: x is the pitch step, z the roll step.
	 */
	static Vector3D _vec = new Vector3D();
  static Vector3D _vec2 = new Vector3D();
  static Vector3D _vec3 = new Vector3D();

  /**
   * Scratch matrices for camera and flight maths.
   */
  static AffineTrans _mat = new AffineTrans();
  static AffineTrans _mat2 = new AffineTrans();

  //Work
  static AffineTrans mtxWork0 = new AffineTrans();
  /**
   * MatRotX/Y/Z overwrite mtxWork1 before the multiply, so it must never be the matrix passed to
   * them.
   */
  static AffineTrans mtxWork1 = new AffineTrans();
  static AffineTrans mtxWork2 = new AffineTrans();
  static AffineTrans mtxWork3 = new AffineTrans();

  /**
   * Four quads of four indices into _bgv1: [corner 0, mid 0-1, centre, mid 3-0], [mid 3-0, centre,
   * mid 2-3, corner 3], [mid 0-1, corner 1, mid 1-2, centre], [centre, mid 1-2, corner 2, mid
   * 2-3]. Together they tile the square.
   */
  final static int _idxlist[] = { 0,4,8, 7,7,8, 6,3,4, 1,5,8, 8,5,2, 6 };

  /**
   * Corners of the background square at (±164, ±164), set after loading.
   */
  static Vector3D _bgv0[] = new Vector3D[4];
  /**
   * The 3x3 grid that CalcBG derives: 0..3 are corners, 4..7 edge midpoints, 8 the centre.
   */
  static Vector3D _bgv1[] = new Vector3D[9];

  /**
   * Main menu labels, indexed like iMainCur.
   */
  String[] ss = new String[6];
    //light
	Light light = new Light();  //Light data

  //Graphics3D用描画コマンド配列
  static int[] _bgCmds = {-33554431, -2046820352, 67383296, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE};
  /**
   * 108 ints: the 3 ints of _cwCmds0 at 0..2, 96 cloud coordinates (32 × 3) at 3..98, then the 9
   * ints of _cwCmds1 at 99..107.
   */
  static int[] _cwCmds = new int[108];
  /**
   * Copied into the head and tail of _cwCmds once loading succeeds.
   */
  static int[] _cwCmds0 = {-33554431, -2046820351, 85987392};
  static int[] _cwCmds1 = {2400, 2400, 0, 0, 0, 63, 63, 0, Integer.MIN_VALUE};

    // ==============================================================================
    //
    // コマンドデータ
    //
    // ==============================================================================

    static int[] iMissileCmd = {0x86000003,
            0x05011040,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000258,
            0x00000258,
            0x00000000,
            0x00000000,
            0x00000000,
            0x0000003F,
            0x0000003F,
            0x00000000,
    };

    /**
     * Entries 1..6 are overwritten each frame with the two camera-relative end points of the line.
     * Entry 7 holds the same colour as iGunCmdColor.
   *
   * Entries 1..6 hold the same values as iGunCmdVertex, and the last one is iGunCmdColor.
     */
    static int[] iGunCmd = {0x02010400,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00FFFF00,
    };

    /**
     * Shared by all damage particles. Entries 2..4 receive the position, and entries 1, 5, 6, 8
     * and 10 are rewritten per particle type.
   *
   * Entries 2..4 hold the same values as iDamageCmdVertex, and 5..12 the same as
   * iDamageCmdTexture.
     */
    static int[] iDamageCmd = {0x86000002,
            0x05011040,
            0x00000000,
            0x00000000,
            0x00000000,
            0x00000BB8,
            0x00000BB8,
            0x00000000,
            0x00000000,
            0x00000000,
            0x0000003F,
            0x0000003F,
            0x00000000,
    };

    /**
     * Sprite shown while iCrash3Time counts down. paint rewrites entries 2..4 with the sprite
     * position and entry 5 with 240, and mirrors the position into iPlayerDownCmdVertex.
     */
    static int[] iPlayerDownCmd = {0x86000002,
            0x05011040,
            0x00000000,
            0x00000000,
            0x00000000,
            0x000000F0,
            0x000000F0,
            0x00000000,
            0x00000040,
            0x00000000,
            0x0000007F,
            0x0000003F,
            0x00000003,
    };

    // ==============================================================================
    // === Background ===
  static int[] _bgCmdsVertex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int[] _bgCmdsNormal = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * Two texture coordinates for each of the 16 background vertices, written by CalcBG.
     */
    static int[] _bgCmdsTexture = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int[] _bgCmdsColor = new int[]{};

    // === Clouds ===
  static int[] _cwCmdsVertex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int[] _cwCmdsNormal = new int[]{};
    static int[] _cwCmdsColor = new int[]{};
  static int[] _cwCmdsTexture = {2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0,
          63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0,
          2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400,
          0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63,
          63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400,
          2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0,
          0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63,
          0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400,
          2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0,
          0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0};


    // === Missile ===
    static int[] iMissileCmdVertex = new int[]{0, 0, 0};
    static int[] iMissileCmdNormal = new int[]{};
    /**
     * Texture values passed with each missile sprite; paint does not change them.
     */
    static int[] iMissileCmdTexture = new int[]{
            600, 600, 0,
            0,
            0, 0x3f, 0x3f, 0
    };
    static int[] iMissileCmdColor = new int[]{};

    // === Gun ===
    static int[] iGunCmdVertex = new int[]{0, 0, 0, 0, 0, 0};
    static int[] iGunCmdNormal = new int[]{};
    static int[] iGunCmdTexture = new int[]{};
    /**
     * Colour of every gun line.
     */
    static int[] iGunCmdColor = new int[]{
            0x00ffff00,
    };

    // === Damage ===
    static int iDamageCmdCommand = 0x05001040;
    /**
     * Position of the current effect relative to the camera, rewritten by paint for each effect
     * drawn.
     */
    static int[] iDamageCmdVertex = new int[]{0, 0, 0};
    static int[] iDamageCmdNormal = new int[]{};
    /**
     * paint writes entries 0 and 1 with the per-type value (3000, 600 or 400), entry 3 with the
     * row offset 0 or 64, and entry 5 with that offset + 63.
     */
    static int[] iDamageCmdTexture = new int[]{
            0xbb8, 0xbb8, 0,
            0,
            0, 0x3f, 0x3f, 0
    };
    static int[] iDamageCmdColor = new int[]{};


    // === Down Player ===
    static int[] iPlayerDownCmdVertex = new int[]{0, 0, 0};
    static int[] iPlayerDownCmdNormal = new int[]{};
    /**
     * Texture values for the crash sprite; paint leaves them unchanged.
     */
    static int[] iPlayerDownCmdTexture = new int[]{
            0xf0, 0xf0, 0,
            0x40,
            0, 0x7f, 0x3f, 0
    };
    static int[] iPlayerDownCmdColor = new int[]{};


    // == Texture ==
    static Texture[] _texs2 = new Texture[4];

  //アークタンジェント参照テーブル
  public static int[][] atan_data = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0},
          {1024, 512, 302, 210, 160, 129, 108, 93, 81, 72, 65, 59, 54, 50, 46, 43, 41, 38, 36, 34, 33, 31, 30, 28, 27,
          26, 25, 24, 23, 22, 22, 21},
          {1024, 722, 512, 383, 302, 248, 210, 181, 160, 143, 129, 117, 108, 100, 93, 86, 81, 76, 72, 68, 65, 62, 59,
          57, 54, 52, 50, 48, 46, 45, 43, 42},
          {1024, 814, 641, 512, 419, 352, 302, 264, 234, 210, 190, 174, 160, 148, 138, 129, 121, 114, 108, 102, 97,
          93, 88, 85, 81, 78, 75, 72, 70, 67, 65, 63},
          {1024, 864, 722, 605, 512, 440, 383, 338, 302, 273, 248, 227, 210, 195, 181, 170, 160, 151, 143, 135, 129,
          123, 117, 112, 108, 103, 100, 96, 93, 89, 86, 84},
          {1024, 895, 776, 672, 584, 512, 453, 404, 364, 331, 302, 278, 257, 239, 224, 210, 197, 186, 177, 168, 160,
          152, 146, 140, 134, 129, 124, 119, 115, 111, 108, 104},
          {1024, 916, 814, 722, 641, 571, 512, 462, 419, 383, 352, 326, 302, 282, 264, 248, 234, 221, 210, 199, 190,
          181, 174, 166, 160, 154, 148, 143, 138, 133, 129, 125},
          {1024, 931, 843, 760, 686, 620, 562, 512, 469, 431, 398, 369, 344, 322, 302, 285, 269, 255, 242, 230, 219,
          210, 201, 193, 185, 178, 171, 165, 160, 154, 149, 145},
          {1024, 943, 864, 790, 722, 660, 605, 555, 512, 474, 440, 410, 383, 360, 338, 319, 302, 287, 273, 260, 248,
          237, 227, 218, 210, 202, 195, 188, 181, 175, 170, 165},
          {1024, 952, 881, 814, 751, 693, 641, 593, 550, 512, 478, 447, 419, 395, 372, 352, 334, 317, 302, 288, 276,
          264, 253, 243, 234, 225, 217, 210, 203, 196, 190, 184},
          {1024, 959, 895, 834, 776, 722, 672, 626, 584, 546, 512, 481, 453, 427, 404, 383, 364, 347, 331, 316, 302,
          290, 278, 267, 257, 248, 239, 231, 224, 216, 210, 203},
          {1024, 965, 907, 850, 797, 746, 698, 655, 614, 577, 543, 512, 484, 458, 434, 412, 393, 374, 358, 342, 328,
          315, 302, 291, 280, 270, 261, 252, 244, 236, 229, 222},
          {1024, 970, 916, 864, 814, 767, 722, 680, 641, 605, 571, 540, 512, 486, 462, 440, 419, 401, 383, 367, 352,
          338, 326, 313, 302, 292, 282, 273, 264, 256, 248, 241},
          {1024, 974, 924, 876, 829, 785, 742, 702, 664, 629, 597, 566, 538, 512, 488, 466, 445, 426, 408, 391, 376,
          361, 348, 335, 324, 313, 302, 293, 283, 275, 267, 259},
          {1024, 978, 931, 886, 843, 800, 760, 722, 686, 652, 620, 590, 562, 536, 512, 490, 469, 449, 431, 414, 398,
          383, 369, 356, 344, 333, 322, 312, 302, 293, 285, 277},
          {1024, 981, 938, 895, 854, 814, 776, 739, 705, 672, 641, 612, 584, 558, 534, 512, 491, 471, 453, 436, 419,
          404, 390, 377, 364, 352, 341, 331, 321, 311, 302, 294},
          {1024, 983, 943, 903, 864, 827, 790, 755, 722, 690, 660, 631, 605, 579, 555, 533, 512, 492, 474, 456, 440,
          424, 410, 396, 383, 371, 360, 349, 338, 329, 319, 311},
          {1024, 986, 948, 910, 873, 838, 803, 769, 737, 707, 677, 650, 623, 598, 575, 553, 532, 512, 493, 476, 459,
          444, 429, 415, 402, 389, 377, 366, 356, 346, 336, 327},
          {1024, 988, 952, 916, 881, 847, 814, 782, 751, 722, 693, 666, 641, 616, 593, 571, 550, 531, 512, 494, 478,
          462, 447, 433, 419, 407, 395, 383, 372, 362, 352, 343},
          {1024, 990, 956, 922, 889, 856, 825, 794, 764, 736, 708, 682, 657, 633, 610, 588, 568, 548, 530, 512, 495,
          479, 464, 450, 437, 424, 411, 400, 389, 378, 368, 358},
          {1024, 991, 959, 927, 895, 864, 834, 805, 776, 748, 722, 696, 672, 648, 626, 605, 584, 565, 546, 529, 512,
          496, 481, 467, 453, 440, 427, 416, 404, 394, 383, 374},
          {1024, 993, 962, 931, 901, 872, 843, 814, 787, 760, 734, 709, 686, 663, 641, 620, 600, 580, 562, 545, 528,
          512, 497, 482, 469, 455, 443, 431, 419, 409, 398, 388},
          {1024, 994, 965, 936, 907, 878, 850, 823, 797, 771, 746, 722, 698, 676, 655, 634, 614, 595, 577, 560, 543,
          527, 512, 498, 484, 470, 458, 446, 434, 423, 412, 402},
          {1024, 996, 967, 939, 912, 884, 858, 831, 806, 781, 757, 733, 711, 689, 668, 647, 628, 609, 591, 574, 557,
          542, 526, 512, 498, 485, 472, 460, 448, 437, 426, 416},
          {1024, 997, 970, 943, 916, 890, 864, 839, 814, 790, 767, 744, 722, 700, 680, 660, 641, 622, 605, 587, 571,
          555, 540, 526, 512, 499, 486, 474, 462, 451, 440, 429},
          {1024, 998, 972, 946, 921, 895, 870, 846, 822, 799, 776, 754, 732, 711, 691, 672, 653, 635, 617, 600, 584,
          569, 554, 539, 525, 512, 499, 487, 475, 464, 453, 442},
          {1024, 999, 974, 949, 924, 900, 876, 853, 829, 807, 785, 763, 742, 722, 702, 683, 664, 647, 629, 613, 597,
          581, 566, 552, 538, 525, 512, 500, 488, 476, 466, 455},
          {1024, 1000, 976, 952, 928, 905, 881, 859, 836, 814, 793, 772, 751, 731, 712, 693, 675, 658, 641, 624, 608,
          593, 578, 564, 550, 537, 524, 512, 500, 489, 478, 467},
          {1024, 1001, 978, 954, 931, 909, 886, 864, 843, 821, 800, 780, 760, 741, 722, 703, 686, 668, 652, 635, 620,
          605, 590, 576, 562, 549, 536, 524, 512, 501, 490, 479},
          {1024, 1002, 979, 957, 935, 913, 891, 870, 849, 828, 808, 788, 768, 749, 731, 713, 695, 678, 662, 646, 630,
          615, 601, 587, 573, 560, 548, 535, 523, 512, 501, 490},
          {1024, 1002, 981, 959, 938, 916, 895, 875, 854, 834, 814, 795, 776, 757, 739, 722, 705, 688, 672, 656, 641,
          626, 612, 598, 584, 571, 558, 546, 534, 523, 512, 501},
          {1024, 1003, 982, 961, 940, 920, 899, 879, 859, 840, 821, 802, 783, 765, 747, 730, 713, 697, 681, 666, 650,
          636, 622, 608, 595, 582, 569, 557, 545, 534, 523, 512}};

    // Graphics3D
    //3D
  Graphics3D g3 = new Graphics3D();
    //描画
    //グラフィックス
  Graphics g = offscreen.getGraphics();

  //=============
  //コンストラクタ
  public Main( AeroMission3D parent )
  {
    // Runs on the thread that builds the Canvas. The game loop starts in run(), which the parent
    // must start separately.
    System.out.println( "### Main constructor ###" );

    //parentインスタンス(AeroMission3D)をMainクラスにコピー
    Main.parent = parent;

    //コマンド関数のクラスを指定
    setCommandListener(this);
    // setCommandListener above makes this object receive its own Commands.
    setFullScreenMode(fullScreen);  //フルスクリーン

  }

  /**
   * Commands run the same handling that run() uses for keys: run() passes these same Command
   * objects in when Back, soft-left or fire should act like a Command. The method changes iMode
   * and, where needed, resets fonts or the scene; the next pass of run() acts on the new mode.
   */
  public void commandAction( Command com, Displayable dis )
  {
    System.out.println( "commandAction" );
    // Exit goes through MD_EXIT, which waits for paint to finish and frees models, textures and
    // players before exitFlg stops the loop.
    if( com == cmdExit )
    {
      iEndCur = 1;
      preMode = iMode;
      iMode = MD_EXIT;
    }
    else if( com == cmdBack )
    {
      // Back from these screens returns to the main menu; a few of them first save or reset.
      if( iMode == MD_HISCORE_MAIN 
       || iMode == MD_OPTION_MAIN
       || iMode == MD_LANG_MAIN
       || iMode == MD_FLIGHT_MAIN
       || iMode == MD_SELPLANE_MAIN
       || iMode == MD_HELP_MAIN )
      {
        // The option bits are saved when the screen is left, not on each toggle.
        if( iMode == MD_OPTION_MAIN ){
          gd.setOption( iOption );
          try{
            // Opens with create = false: loading has already made the store and record 1, and save
            // overwrites that record.
            rs_game = RecordStore.openRecordStore(file, false);
            save(gd);
          }
          catch (Exception e){
            System.out.println("ERROR(save iOption)> " + e.getMessage() );
          }
          finally {
            try{
              if(rs_game != null){
              	rs_game.closeRecordStore();
              }
            }
            catch (Exception e){
              System.out.println("ERROR(save iOption closeRecode)> " + e.getMessage() );
            }
            rs_game = null;
          }
        }
        else if( iMode == MD_FLIGHT_MAIN ){
          // Style 1 is Font.STYLE_BOLD, the style the menus use; the flight screen used plain
          // fonts.
          SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
          LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
          // Puts the camera and plane angles back to zero, so the menu's orbit starts from a fixed
          // view.
          InitScene();
        }
        else if( iMode == MD_HELP_MAIN ){
          // The help pages are rebuilt from ld on the next MD_HELP, so they follow any language
          // change.
          strHelp = null;
          SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
          LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
        }
        else if( iMode == MD_SELPLANE_MAIN ){
        }
        iMode = MD_MENU;
      }
      else if( iMode == MD_VIEW_MAIN ){
        SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
        LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
        InitScene();
        iMode = MD_SELPLANE;
      }
      else if( iMode == MD_SELMISSION_MAIN ){
        iMode = MD_SELPLANE;
      }
    }
    else if( com == cmdRetry )
    {
      // Retry drops the current flight and returns to the mission list with the menu fonts and a
      // reset scene.
      SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
      LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);

      InitScene();
      iMode = MD_SELMISSION;
    }
    else if( com == cmdSelect )
    {
      // Select does what fire does on these screens. On plane select it only moves iPrePlane and
      // leaves the mode unchanged.
      if( iMode == MD_SELPLANE_MAIN ){
        iPrePlane = iWork0;
      }
      else if( iMode == MD_SELMISSION_MAIN ){
        // A mission opens only if this plane's clear count reaches its index. Example: iClearFlag
        // 1 allows missions 0 and 1.
        if( iClearFlag[iPrePlane] >= iWork0 ){
          iMssnCur[iPrePlane] = iWork0;
          iPreMission = iWork0;
          iMode = MD_FLIGHT;
        }
      }
    }
  }

  //=================
  //キーイベント関数
  protected void keyPressed( int key )
  {
    // Translates the key into a bit index keyCodeR. It then sets that bit in keyCode for held-key
    // input and reports it through accessData for presses. keyCodeR stays -1 for unmapped keys,
    // which accessData ignores.
    System.out.println( "key: "+key );
    int keyCodeR=-1;
    keyOn = true;
    // A zero key code carries no key.
    if( key == 0 )
      return;
    
    int gameAction = 0;
    // getGameAction throws IllegalArgumentException for a code it does not know; gameAction then
    // stays 0 and only the raw-code checks can match.
    try{ gameAction = getGameAction( key ); }
    catch(Exception e){}

    // Negative codes are device-specific keys. Game actions are checked only here, and the raw
    // codes -6, -7, -11 and -8 map to BTN_SLEFT, BTN_SRIGHT, BTN_BACK and BTN_C.
    if( key < 0 )
    {
      if( gameAction == UP ){
        keyCode |= 0x01;
        keyCodeR = 0;
      }
      if( gameAction == DOWN ){
        keyCode |= 0x02;
        keyCodeR = 1;
      }
      if( gameAction == LEFT ){
        keyCode |= 0x04;
        keyCodeR = 2;
      }
      if( gameAction == RIGHT ){
        keyCode |= 0x08;
        keyCodeR = 3;
      }
      if( gameAction == FIRE ){
        keyCode |= 0x10000;
        keyCodeR = 16;
      }
      if( key == -6 ){
        keyCode |= 0x040000;
        keyCodeR = 18;
      }
      if( key == -7 ){
        keyCode |= 0x080000;
        keyCodeR = 19;
      }
      if( key == -11 ){
        keyCode |= 0x100000;
        keyCodeR = 20;
      }
      if( key == -8 ){
        keyCode |= 0x200000;
        keyCodeR = 21;
      }
    }
    else
    {
      // Positive codes are the characters themselves, as MIDP's KEY_NUM0..KEY_NUM9 and KEY_STAR
      // are. '#' is not mapped.
      if( key == '0' ){ //KEY_NUM0
        keyCode |= 0x40;
        keyCodeR = 6;
      }
      if( key == '1' ){
        keyCode |= 0x80;
        keyCodeR = 7;
      }
      if( key == '2' ){
        keyCode |= 0x100;
        keyCodeR = 8;
      }
      if( key == '3' ){
        keyCode |= 0x200;
        keyCodeR = 9;
      }
      if( key == '4' ){
        keyCode |= 0x400;
        keyCodeR = 10;
      }
      if( key == '5' ){
        keyCode |= 0x0800;
        keyCodeR = 11;
      }
      if( key == '6' ){
        keyCode |= 0x1000;
        keyCodeR = 12;
      }
      if( key == '7' ){
        keyCode |= 0x2000;
        keyCodeR = 13;
      }
      if( key == '8' ){
        keyCode |= 0x4000;
        keyCodeR = 14;
      }
      if( key == '9' ){
        keyCode |= 0x8000;
        keyCodeR = 15;
      }
      if( key == '*' ){
        keyCode |= 0x20000;
        keyCodeR = 17;
      }
    }
    // Recorded as a press even if the key is released before the next frame reads it.
    accessData( AD_SETKEY, keyCodeR );
  }

  /**
   * Only logs; the game loop keeps running while the Canvas is hidden.
   */
  protected void showNotify(){
    System.out.println( "#####  showNotify  ####" );
  }

  protected void hideNotify(){
    System.out.println( "#####  hideNotify  ####" );
  }

  //=================
  //キー離したときの関数
  protected void keyReleased( int key )
  {
    // Undoes, for the same key, the bit that keyPressed ORed into keyCode. It does not report to
    // accessData, because only presses are recorded there.
    if( key == 0 )
      return;
    
    // Wrapped as in keyPressed, so a key code that getGameAction rejects still clears its raw-code bit.
    int gameAction = 0;
    try{ gameAction = getGameAction( key ); }
    catch(Exception e){}
    if( key < 0 )
    {
      if( gameAction == UP ){
        keyCode ^= 0x01;
      }
      if( gameAction == DOWN ){
        keyCode ^= 0x02;
      }
      if( gameAction == LEFT ){
        keyCode ^= 0x04;
      }
      if( gameAction == RIGHT ){
        keyCode ^= 0x08;
      }
      if( gameAction == FIRE ){
        keyCode ^= 0x010000;
      }
      if( key == -6 ){
        keyCode ^= 0x040000;
      }
      if( key == -7 ){
        keyCode ^= 0x080000;
      }
      if( key == -11){
        keyCode ^= 0x100000;
      }
      if( key == -8 ){
        keyCode ^= 0x200000;
      }
    }
    else
    {
      if( key == '0' ){ //KEY_NUM0
        keyCode ^= 0x40;
      }
      if( key == '1' ){
        keyCode ^= 0x80;
      }
      if( key == '2' ){
        keyCode ^= 0x100;
      }
      if( key == '3' ){
        keyCode ^= 0x200;
      }
      if( key == '4' ){
        keyCode ^= 0x0400;
      }
      if( key == '5' ){
        keyCode ^= 0x0800;
      }
      if( key == '6' ){
        keyCode ^= 0x1000;
      }
      if( key == '7' ){
        keyCode ^= 0x2000;
      }
      if( key == '8' ){
        keyCode ^= 0x4000;
      }
      if( key == '9' ){
        keyCode ^= 0x8000;
      }
      if( key == '*' ){
        keyCode ^= 0x20000;
      }
    }
  }


	/**
	 * The game thread. It sets up fonts and the screen origin, then loops forever: it times the
	 * frame, runs any setup mode, reads keys, steps the menu camera or the flight, runs the mode's
	 * own handler, and then repaints. A pass that changes iMode skips the repaint, so the new
	 * mode's setup runs before anything is drawn. It returns only when exitFlg is set, after
	 * calling the parent's doExit.
	 */
	public void run()
	{
		// Offset that centres the 176x220 layout on the real canvas, e.g. (240 - 176) >> 1 = 32.
		iOrgX = (getWidth() - 176) >> 1;
		iOrgY = (getHeight() - 220) >> 1;
		
		SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		
		iSmallFontWidth = SmallFont.stringWidth("H");
		iSmallFontHeight = SmallFont.getHeight();
		iLargeFontWidth = LargeFont.stringWidth("H");
		iLargeFontHeight = LargeFont.getHeight();
		
		// On devices where small and medium measure the same width, the large size is used so the
		// two fonts differ.
		if(iSmallFontWidth == iLargeFontWidth)
		{
			LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_LARGE);
			iLargeFontWidth = LargeFont.stringWidth("H");
			iLargeFontHeight = LargeFont.getHeight();
		}	
		
		// Loading is the first mode. Its repaint shows the progress screen while resources come
		// in.
		iMode = MD_LOADING;
		repaint();

		// Drops any key presses and resume flag left from start-up.
		accessData(AD_GETKEY, 0);
		accessData(AD_SETRESUMEDFLG, 0);

		for( ; ; )
		{
			// Start of one frame.
			long lCrtTime = System.currentTimeMillis();
			Thread.yield();
			
			// frame time in 1/4096 s units, 409 (about 0.1 s) when waiting or when the clock goes back
			if(accessData(AD_GETRESUMEDFLG, 0) != 1)
			{
				// Waits by yielding until at least 100 ms have passed since the last frame, so the
				// game runs at no more than about 10 frames per second. Example: a 250 ms gap
				// gives 250 * 4096 / 1000 = 1024.
				for( ; ; )
				{
					long lElapsed = lCrtTime - lLastTime;
					if(lElapsed < 0)
					{
						iProgressTime = 409;
						break;
					}
					if(lElapsed >= 100)
					{
						iProgressTime = (int)(lElapsed * 4096 / 1000);
						break;
					}
					iProgressTime = 409;
					Thread.yield();
					lCrtTime = System.currentTimeMillis();
				}
			}else
				iProgressTime = 409;
			
			// The next frame is measured from the start of this one.
			lLastTime = lCrtTime;
			
			// Setup modes: each prepares one screen and switches iMode to the mode that then runs
			// every frame.
			if(iMode == MD_TITLE)
			{
				// The title fades in for TTLWAIT frames over the 3D scene before any key counts.
				iFrameRate = FRAMERATE_3D;
				_texs2[0] = Tex[TEX_GM1B];
				InitScene();
				iWork0 = TTLWAIT;
				iMode = MD_TITLE_IN;
			}else if(iMode == MD_MENU)
			{
				// Builds the main menu: the six items' x positions start at the right edge ((iOrgX
				// + 176) * 4096), and their y positions are centred on the buffer.
				iFrameRate = FRAMERATE_MENU;
				_texs2[0] = Tex[TEX_GM1B];
				if(blFromEndFlag == true) {
					InitScene();
					blFromEndFlag = false;
				}
				
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
				iArrayWork2 = new int [12];
				
				for(int i = 0; i < 12; i += 2)
					iArrayWork2[i] = (iOrgX + 176) * 4096;
				
				// Six lines, each one font height apart plus a gap of 6: 6H + 5 * 6 = 6H + 30 in
				// total. Example: H = 16 gives a top of (220 - 126) / 2 = 47, and items at 47, 69,
				// 91, 113, 135, 157.
				int iCrtY = (220 - (iLargeFontHeight * 6 + 30)) >> 1;
				for(int i = 1; i < 12; i += 2)
				{
					iArrayWork2[i] = iCrtY * 4096;
					iCrtY += iLargeFontHeight + 6;
				}
				// -1 means no item is highlighted until MD_MENU_FIN restores the cursor from
				// iMainCur.
				iWork0 = -1;
				iWork1 = 0;
				iWork2 = 0;
				
				// The label order must match the dispatch in MD_MENU_FOUT: flight, high score,
				// option, help, language, end.
				ss[0] = ld.flight;
				ss[1] = ld.hi_score;
				ss[2] = ld.option;
				ss[3] = ld.help;
				ss[4] = ld.language;
				ss[5] = ld.end;
				iMode = MD_MENU_FIN;
			}else if(iMode == MD_HISCORE)
			{
				// The high score screen opens on the last plane flown.
				iWork0 = iPrePlane;
				iMode = MD_HISCORE_MAIN;
			}else if(iMode == MD_OPTION)
			{
				iWork0 = 0;
				iMode = MD_OPTION_MAIN;
			}else if(iMode == MD_HELP)
			{
				// Help pages as string arrays. paint replaces the "@0".."@4" markers with
				// instrument pictures and indents the following lines beside them until a lone
				// "@".
				iFrameRate = FRAMERATE_HELP;
				iWork0 = 0;
				iWork1 = 0;
				iWork2 = 0;
				
				iMode = MD_HELP_MAIN;
				
				strHelp = new String[][]{
											{
												new String("[ " + ld.controls + " ]"), 
												new String("\u2191\u2193or 5,8 : "),
												new String("    " + ld.nose),
												new String("\u2190\u2192or 7,9 : "),
												new String("    " + ld.turn),
												new String("0 : "),
												new String("    " + ld.throttle),
												new String("1 : "),
												new String("    " + ld.low_speed),
												new String("2 : "),
												new String("    " + ld.mid_speed),
												new String("3 : "),
												new String("    " + ld.hi_speed),
											},
											{
												new String("  "),
												new String(ld.ok + " : "),
												new String("    "+ld.launch_weapon),
												ld.chk_plane1,
												new String("    " + ld.change_weapon),
												new String(" "),
												new String(" (" + ld.missiles + ")"),
											},
											{
												new String("[ " + ld.gameRule + " ]"),
												ld.rule1,
												new String(" "),
												ld.rule2,
												new String(" "),
												ld.rule3,
											},
											{
												new String("[ " + ld.instrument + " ]"),
												new String("  "),
												new String("@0"),
												new String(ld.lader + " :"),
												new String("  " + ld.ex_lader),
												new String("@"),
												new String("@1"),
												new String(ld.direction + "  :"),
												new String("  " + ld.ex_direction),
												new String("@"),
											},
											{
												new String("  "),
												new String("@2"),
												new String(ld.meter + "  :"),
												new String("  " + ld.ex_meter),
												new String("@"),
												new String("@3"),
												new String(ld.altmeter + "  :"),
												new String("  " + ld.ex_altmeter),
												new String("@"),
											},
											{
												new String("  "),
												new String("** " + ld.point + "  : "),
												new String("  " + ld.ex_point),
												new String(ld.damage + "  :"),
												new String("  " + ld.ex_damage),
												new String(ld.gun + "/" +ld.msl + "  :"),
												new String("  " + ld.ex_weapon),
												new String(ld.time + "  :"),
												new String("  " + ld.ex_time),
												new String("@4"),
												new String("  (" + ld.ex_mark + ")"),
											},
									};
				
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
			}else if(iMode == MD_SELPLANE) {
				// Plane select starts with the cursor on the last plane used.
				_texs2[0] = Tex[TEX_GM1B];
				iFrameRate = FRAMERATE_MENU;
				iWork0 = iPrePlane;
				iMode = MD_SELPLANE_MAIN;
			}else if(iMode == MD_VIEW) {
				// Plane view: computes each stat bar's target on a 0..4096 scale. The bars then
				// grow toward these targets in MD_VIEW_MAIN.
				iFrameRate = FRAMERATE_3D;
				_texs2[0] = Tex[TEX_GM1B];
				Pln = PlaneData[iPrePlane];
				
				iWork3 = 0;
				iWork2 = 0;
				iWork1 = 0;
				iWork0 = 0;
				// Each stat is clamped and scaled to 4096. Example: iBody 150 gives 50 and 50 *
				// 4096 / 100 = 2048, which paint turns into 2048 * 56 >> 12 = 28 pixels and rank
				// B.
				iWork6 = Pln.iBody - 100;		if(iWork6 < 0) iWork6 = 0;		if(iWork6 > 100) iWork6 = 100;		iWork6 = iWork6 * 4096 / 100;
				// Attack counts the gun strength plus half the missile strength, on a 0..35 scale.
				iWork7 = Pln.bGunStr + Pln.bMissStr / 2 - 0;		if(iWork7 < 0) iWork7 = 0;		if(iWork7 > 35) iWork7 = 35;		iWork7 = iWork7 * 4096 / 35;
				// Speed uses the top throttle speed above 150, on a 0..100 scale.
				iWork4 = Pln.iSpeed[3] - 150;	if(iWork4 < 0) iWork4 = 0;		if(iWork4 > 100) iWork4 = 100;		iWork4 = iWork4 * 4096 / 100;
				// Handling adds the pitch and roll steps above 200, on a 0..100 scale.
				iWork5 = Pln.iSense[0] + Pln.iSense[2] - 200;		if(iWork5 < 0) iWork5 = 0;		if(iWork5 > 100) iWork5 = 100;		iWork5 = iWork5 * 4096 / 100;
				InitScene();
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
				iMode = MD_VIEW_MAIN;
			}else if(iMode == MD_SELMISSION) {
				// The plane chosen here also sets iPreMode, which decides the enemies' models,
				// speed and weapons.
				_texs2[0] = Tex[TEX_GM1B];
				
				if(blFromEndFlag == true) {
					InitScene();
					blFromEndFlag = false;
				}
				iFrameRate = FRAMERATE_MENU;
				iPreMode = iPrePlane;
				Pln = PlaneData[iPrePlane];
				iWork0 = iMssnCur[iPrePlane];//ミッションカーソルの追加
				iMode = MD_SELMISSION_MAIN;
			}else if(iMode == MD_LANG) {
				// The language list opens on the saved language.
				iWork0 = gd.getLanguage();
				iMode = MD_LANG_MAIN;
			}else if(iMode == MD_FLIGHT) {
				// Mission start: saves the plane choice, puts the player at the mission's start,
				// clears all shots and effects, places every enemy and sets its runtime slots,
				// then starts the timer and the opening message.
				iFrameRate = FRAMERATE_3D;
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
				
				// Mission objects are shared, so every runtime field of Mssn is reset below before
				// each flight.
				if(iPreMode == 0)
					Mssn = MissionData[0 + iPreMission];
				else
					Mssn = MissionData[0 + iPreMission];
				
				_texs2[0] = Tex[TEX_GM1B];
				
				// セーブ
				gd.setPrePlane(iPrePlane);
				try {
					rs_game = RecordStore.openRecordStore(file, false);
					save(gd);
				} catch (Exception e) {
					System.out.println("ERROR(save iPreplane)> " + e.getMessage());
				} finally  {
					try {
						if (rs_game != null)
							rs_game.closeRecordStore();
					} catch (Exception e) {
						System.out.println("ERROR(save iPreplane closeRecorde)> " + e.getMessage());
					}
					rs_game = null;
				}
				

				iPoint = 0;
				iResult = RESULT_ALIVE;
				_vwRot.x = 0;
				_vwRot.y = 0;
				_vwRot.z = 0;
				_plThrot = 0;
				_plSpeed = 0;
				_plPos.x = Mssn.vecInitPos.x;
				_plPos.y = Mssn.vecInitPos.y;
				_plPos.z = Mssn.vecInitPos.z;
				_plRot.x = Mssn.vecInitRot.x;
				_plRot.y = Mssn.vecInitRot.y;
				_plRot.z = Mssn.vecInitRot.z;
				_vwPos.x = _plPos.x;
				_vwPos.y = _plPos.y;
				// Only a first placement; SetView below moves the camera behind the plane along
				// its rotation.
				_vwPos.z = _plPos.z - 1300;
				iPlayHP = Pln.iBody;
				blPlayDamage = false;
				iCrash3Time = 0;
				iEventObjCnt = 0;
				// The message slots are refilled on each start, so they follow the current
				// language. Enemy slot 11 and header slot 5 index these six.
				Mssn.strMsg[0] = ld.msg1;
				Mssn.strMsg[1] = ld.msg3;
				Mssn.strMsg[2] = ld.msg4;
				Mssn.strMsg[3] = ld.msg9;
				Mssn.strMsg[4] = ld.msg10;
				Mssn.strMsg[5] = ld.msg2;
				// Frees all 13 weapon slots by zeroing their life.
				for(int i = 0; i < 13; i++)
					iArm[i*4+1] = 0;
				iPlayerGunCnt = 0;
				iMissileCnt = 0;
				iEnemyArmCnt = 0;
				
				iGunInter = 0;
				iMissileInter = 0;
				iPreLockOn = -1;
				
				iVibrateTime = 0;
				// Any plane that carries missiles starts with missiles selected.
				if((Pln.bFlag & 2) != 0)
					iSetArm = 1;
				else
					iSetArm = 0;
				iRemEnemy = Mssn.iEnemyTotal;
				for(int i = 0; i < 16; i++)
					iDamage[i*2+1] = 0;
				
				for(int i = 0; i < Mssn.iEnemyTotal; i++)
				{
					// A non-negative Y in the file is a fixed spawn point. Otherwise the enemy
					// appears at a random distance below |slot 0| from the player, in a random
					// direction (with a random pitch only for aircraft). Slot 0 must not be 0
					// there, since % would throw.
					if(Mssn.iEnemy[i*28+1] >= 0)
					{
						Mssn.vecEnemy[i*2+0].x = Mssn.iEnemy[i*28+0];
						Mssn.vecEnemy[i*2+0].y = Mssn.iEnemy[i*28+1];
						Mssn.vecEnemy[i*2+0].z = Mssn.iEnemy[i*28+2];
					}else
					{
						vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = Math.abs(Rand.nextInt() % Mssn.iEnemy[i*28+0]);
						mtxWork0.setIdentity();
						if(Mssn.iEnemy[i*28+6] == 1)
							MatRotX(mtxWork0, Math.abs(Rand.nextInt() % 4096));
						MatRotY(mtxWork0, Math.abs(Rand.nextInt() % 4096));
						
						vecWork0 = mtxWork0.transform(vecWork0);
						
						Mssn.vecEnemy[i*2+0].x = vecWork0.x + _plPos.x;
						// Ground units and objects spawn at the player's height; aircraft keep a
						// positive height offset and never a negative one.
						if(vecWork0.y < 0 || Mssn.iEnemy[i*28+6] != 1)		vecWork0.y = 0;
						Mssn.vecEnemy[i*2+0].y = vecWork0.y + _plPos.y;
						Mssn.vecEnemy[i*2+0].z = vecWork0.z + _plPos.z;
					}
					int dx = Mssn.vecEnemy[i*2+0].x - _plPos.x, dy = Mssn.vecEnemy[i*2+0].y - _plPos.y, dz = Mssn.vecEnemy[i*2+0].z - _plPos.z;
					// Squared distance in long; three squared int differences can exceed
					// Long.MAX_VALUE, and a negative sum shows that overflow.
					Mssn.lEnemy[i*1+0] = (long)(dx) * dx + (long)(dy) * dy + (long)(dz) * dz;
					if(Mssn.lEnemy[i*1+0] < 0)
						Mssn.lEnemy[i*1+0] = Long.MAX_VALUE;
					
					// Aircraft take their starting pitch and heading from the file with zero roll;
					// others keep their file angles in slots 21 and 22.
					if(Mssn.iEnemy[i*28+6] == 1)
					{
						Mssn.iEnemy[i*28+21] = Mssn.iEnemy[i*28+3];
						Mssn.iEnemy[i*28+22] = Mssn.iEnemy[i*28+4];
						Mssn.iEnemy[i*28+23] = 0;
						
						vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = 4096;
						mtxWork0.setIdentity();
						
						MatRotX(mtxWork0, Mssn.iEnemy[i*28+21]);
						MatRotY(mtxWork0, Mssn.iEnemy[i*28+22]);
						vecWork0 = mtxWork0.transform(vecWork0);
					}else
					{
						Mssn.iEnemy[i*28+21] = Mssn.iEnemy[i*28+3];
						Mssn.iEnemy[i*28+22] = Mssn.iEnemy[i*28+4];
					}
					// Turn limits per frame scale with the level: pitch-plane turn level * 4,
					// roll-plane turn level * 3. Example: level 8 gives 32 and 24.
					Mssn.iEnemy[i*28+13] = Mssn.iEnemy[i*28+7] * 4;
					Mssn.iEnemy[i*28+14] = Mssn.iEnemy[i*28+7] * 3;
					// Clears the fire cooldown (20), the effect counter (26) and the flags (24),
					// and sets the hit points (19) from the strength (8).
					Mssn.iEnemy[i*28+20] = 0;
					Mssn.iEnemy[i*28+26] = 0;
					Mssn.iEnemy[i*28+19] = Mssn.iEnemy[i*28+8];
					Mssn.iEnemy[i*28+24] = 0;
					// The first iEnemyMaxDisp enemies start active; the rest wait until kills
					// bring them in one by one.
					if(i < Mssn.iEnemyMaxDisp)
						Mssn.iEnemy[i*28+18] = 1;
					else
						Mssn.iEnemy[i*28+18] = 0;
				}
				
				// The time limit in milliseconds; each frame takes off 100, so at 10 frames per
				// second it counts real seconds.
				iTime = Mssn.iHead[0] * 1000;
				strMsg = null;
				iMsgCnt = 0;
				// The opening message stays for 20 paints.
				if(Mssn.iHead[5] >= 0)
				{
					strMsg = Mssn.strMsg[Mssn.iHead[5]];
					iMsgCnt = 20;
				}
				
				// A mission that starts in the air begins at throttle 2 and its full speed, so the
				// plane does not stall at once.
				if(_plPos.y > 100)	{	_plThrot = 2;		_plSpeed = Pln.iSpeed[_plThrot];	}
				
				SetView();
				
				iMode = MD_FLIGHT_MAIN;
			}else if(iMode == MD_ENDING) {
				// The ending text is the second one only if both planes have cleared all three
				// missions.
				int i;
				for(i = 0; i < 2; i++) {
					if(iClearFlag[i] != 3)
						break;
				}
				if(i == 2)
					iWork0 = 1;
				else
					iWork0 = 0;
				iMode = MD_ENDING_MAIN;
			}
			
			// iBtnTrg is the set of new presses and iBtnPre the keys held right now.
			iBtnTrg = accessData(AD_GETKEY, 0);
			iBtnPre = keyCode;
			// A new press restarts the repeat delay at 4096. Otherwise the countdown runs; when it
			// passes 0, the held keys repeat and the next repeat comes after 512.
			if((iBtnRep = iBtnTrg) != 0)
				iBtnRepCnt = 4096;
			else if((iBtnRepCnt -= iProgressTime) <= 0)
			{
				iBtnRep = iBtnPre;
				iBtnRepCnt = 512;
			}
			
			// The mode at the start of the pass. At the end, a different Main.iMode means the mode
			// changed this pass, and drawing is skipped.
			int iMode = Main.iMode;
			// Set by MD_EXIT or the error screen on an earlier pass; the thread ends here.
			if(exitFlg == true)
			{
				exitFlg = false;
				parent.doExit();
				return;
			}
			// Outside the flight, the 3D scene behind the menus is stepped; in flight and MD_END
			// the physics run instead.
			if(Main.iMode != MD_FLIGHT_MAIN && Main.iMode != MD_END)
			{
				// menu screens: slowly circle the camera around the scene
				if(Main.iMode == MD_TITLE_IN || Main.iMode == MD_TITLE_MAIN || Main.iMode == MD_VIEW_MAIN || Main.iMode == MD_MENU || Main.iMode == MD_MENU_FIN
						|| Main.iMode == MD_MENU_MAIN || Main.iMode == MD_MENU_FOUT || Main.iMode == MD_SELPLANE || Main.iMode == MD_SELPLANE_MAIN
						|| Main.iMode == MD_SELMISSION || Main.iMode == MD_SELMISSION_MAIN || Main.iMode == MD_HELP || Main.iMode == MD_HELP_MAIN
						|| Main.iMode == MD_OPTION || Main.iMode == MD_OPTION_MAIN || Main.iMode == MD_HISCORE || Main.iMode == MD_HISCORE_MAIN
						|| Main.iMode == MD_LANG || Main.iMode == MD_LANG_MAIN)
				{
					// Places the plane 1300 ahead of the camera along its view direction. The
					// camera stays at the origin that InitScene set, so the plane stays centred
					// while the view turns.
					_plPos.x = 0;
					_plPos.y = 0;
					_plPos.z = 1300;
					_mat2.setIdentity();
					MatRotZ(_mat2, _vwRot.z);
					MatRotX(_mat2, _vwRot.x);
					MatRotY(_mat2, _vwRot.y);
					_plPos = _mat2.transform(_plPos);
					SetViewMat();
					SetPlaneMat();
					CalcBG();
					CalcClowd();
					// On the view screen the user turns the camera, so the automatic orbit stops.
					if(Main.iMode != MD_VIEW_MAIN)
					{
						// Heading turns 12 units per frame, a full circle in about 342 frames.
						// Pitch follows sin(heading) >> 3, up to ±512 (45 degrees), and roll is
						// minus half the pitch.
						_vwRot.y += 12;
						_vwRot.x = Util3D.sin(_vwRot.y) >> 3;
						_vwRot.z = -_vwRot.x >> 1;
					}
				}
			}else
			{
				// Flight physics, which also run during MD_END so the plane keeps moving behind
				// the result message.
				_plPos_.x = _plPos.x;
				_plPos_.y = _plPos.y;
				_plPos_.z = _plPos.z;
				
				int iTargetSpeed = 0;
				// Powered flight: the target speed is the throttle's speed plus up to 10 more when
				// diving, since positive pitch points the nose down.
				if(_plThrot > 0)
				{
					_plFall = 0;
					iTargetSpeed = Pln.iSpeed[_plThrot] + (Util3D.sin(_plRot.x) * 10 >> 12);	
				}else if(_plPos.y >= 0 && (iResult == RESULT_ALIVE || iResult == RESULT_CRASH3) && (_plSpeed <= Pln.iStall || _plFall > 0))
				{
					// Adds (20 * cos + 4095) >> 12 to the pitch: 20 when level, 0 when pointing
					// straight down, so the nose settles at 1024 (straight down).
					_plRot.x += (20 * Util3D.cos(_plRot.x) + 4095) >> 12;
					int i = Util3D.sin(_plRot.x);
					// Once the nose is below the horizon, the fall speed grows by up to 2 per
					// frame and becomes the target speed, capped at 200 (STALL_MAX_SPEED).
					// Otherwise _plFall stays at 1 to keep the plane in the stall branch.
					if(i > 0)
					{
						_plFall += (i * 2 + 4095) >> 12;
						iTargetSpeed = _plFall;
						if(iTargetSpeed > 200)		iTargetSpeed = 200;
					}else
						_plFall = 1;
				}
				
				int i;
				// Speed moves toward the target by at most iAccel per frame, in either direction.
				if((i = iTargetSpeed - _plSpeed) > 0)
					_plSpeed += Math.min(i, Pln.iAccel);
				else if(i < 0)
					_plSpeed -= Math.min(-i, Pln.iAccel);
				
				// Forward movement of speed * 6; speed 200 moves 1200 units per frame.
				_plMov.z = _plSpeed * 6;
				_plMov.x = 0;
				_plMov.y = 0;
				
				// Pitch and heading set the direction of travel; roll only changes the heading
				// later, through the bank turn.
				if(_plSpeed > 0 || _plFall > 0)
				{
					_mat2.setIdentity();
					MatRotX(_mat2, _plRot.x);
					MatRotY(_mat2, _plRot.y);
					_plMov = _mat2.transform(_plMov);
					_plPos.x += _plMov.x;
					_plPos.y += _plMov.y;
					_plPos.z += _plMov.z;
				}
				// Touching the ground stops the plane and ends the timer. In flight it counts as a
				// crash, with 6 * 300 = 1800 ms of vibration unless the option turns it off.
				if(_plPos.y <= 0)
				{
					_plPos.y = 0;
					_plSpeed = 1;
					_plThrot = 0;
					_plFall = 0;
					iTime = 0;
					if(Main.iMode == MD_FLIGHT_MAIN) {
						if((iOption & OPT_NOVIB) == 0) {
							iVibrateTime = 6;
							Display.getDisplay(parent).vibrate(iVibrateTime * 300);
						}
						iResult = RESULT_CRASH1;
					}
				}else if(_plPos.y > 300000 - 3)
				{
					_plPos.y = 300000 - 3;
					_plRot.x = 0;
				}
				
				//msl(slot) march
				for(int j = 0; j < 13; j++)
				{
					// Steps each live weapon slot by one frame.
					if(iArm[j*4+1] > 0)
					{
						// A shot below the ground gets one frame left, so the decrement below
						// frees it this frame.
						if(vecArm[j*2+0].y < -100)
							iArm[j*4+1] = 1;
						
						if(iArm[j*4+0] == 1 || iArm[j*4+0] == 3)
						{
							// Enemy missiles always home on the player; player missiles home only
							// when a target was locked at launch.
							if(iArm[j*4+0] == 3 || iArm[j*4+2] != -1)
							{
								vecArm[j*2+1].unit();
								if(iArm[j*4+0] == 3)
								{
									// homingMissile moves the missile and leaves a unit direction;
									// scaling it to 1200 stores this frame's movement, which the
									// hit test uses as a segment.
									homingMissile(_plPos, vecArm[j*2+0], vecArm[j*2+1], 1200, 350);
									vecArm[j*2+1].x = (vecArm[j*2+1].x * 1200) >> 12;
									vecArm[j*2+1].y = (vecArm[j*2+1].y * 1200) >> 12;
									vecArm[j*2+1].z = (vecArm[j*2+1].z * 1200) >> 12;
								}else//player
								{
									// The target is the enemy index saved in slot 2 at launch.
									homingMissile(Mssn.vecEnemy[iArm[j*4+2]*2+0], vecArm[j*2+0], vecArm[j*2+1], 1500, 1050);
									vecArm[j*2+1].x = (vecArm[j*2+1].x * 1500) >> 12;
									vecArm[j*2+1].y = (vecArm[j*2+1].y * 1500) >> 12;
									vecArm[j*2+1].z = (vecArm[j*2+1].z * 1500) >> 12;
								}
							}else
							{
								vecArm[j*2+0].x += vecArm[j*2+1].x;
								vecArm[j*2+0].y += vecArm[j*2+1].y;
								vecArm[j*2+0].z += vecArm[j*2+1].z;
							}
							
							// On expiry the matching live counter goes down, so another shot of
							// that kind can fire.
							if(--iArm[j*4+1] == 0)
							{
								if(iArm[j*4+0] == 1)
									iMissileCnt--;
								else
									iEnemyArmCnt--;
							}
						}else//player & enemy bullet
						{
							vecArm[j*2+0].x += vecArm[j*2+1].x;
							vecArm[j*2+0].y += vecArm[j*2+1].y;
							vecArm[j*2+0].z += vecArm[j*2+1].z;
							
							if(--iArm[j*4+1] == 0)
							{
								if(iArm[j*4+0] == 0)
									iPlayerGunCnt--;
								else
									iEnemyArmCnt--;
							}
						}
					}
				}
				// Effects count down one frame each and are free at 0.
				for(int j = 0; j < 16; j++)
					if(iDamage[j*2+1] > 0)
						iDamage[j*2+1]--;
				
				// Moves every enemy that is active (1..3) or falling (4).
				for(int e = 0; e < Mssn.iEnemyTotal; e++)
				{
					if((Mssn.iEnemy[e*28+18] >= 1 && Mssn.iEnemy[e*28+18] <= 3) || (Mssn.iEnemy[e*28+18] == 4))
					{
						if(Mssn.iEnemy[e*28+6] == 1)
						{
							// Only aircraft with a non-zero speed steer and move.
							if(Mssn.iEnemy[e*28+12] != 0)
							{
								// Jet flights make enemies faster: a speed of 400 becomes
								// (int)(400 * 1.5) = 600 when iPreMode is 1.
								int v = (int)((double)Mssn.iEnemy[e*28+12] * (1.0 + 0.5 * iPreMode));	int iTwistPitch = 0, iTwistRoll = 0;
								if(Mssn.iEnemy[e*28+18] == 1)
								{
									// Direction from the player to the enemy; a zero vector is
									// nudged to (0, 1, 0) so unit() has something to scale.
									vecWork1.x = Mssn.vecEnemy[e*2+0].x - _plPos.x;
									vecWork1.y = Mssn.vecEnemy[e*2+0].y - _plPos.y;
									vecWork1.z = Mssn.vecEnemy[e*2+0].z - _plPos.z;
									if(vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0)
										vecWork1.y = 1;
									vecWork1.unit();
									
									// t > 0 means the enemy is flying away from the player, so the
									// player is behind it.
									int t = vecWork1.x * Mssn.vecEnemy[e*2+1].x + vecWork1.y * Mssn.vecEnemy[e*2+1].y + vecWork1.z * Mssn.vecEnemy[e*2+1].z;
									
									boolean sw = false;
									// While the player has this enemy locked and sits behind it, a
									// level 8 or higher enemy gets one 3% chance per lock-on to
									// break away into a loop (mode 2). Bit 2 makes that chance
									// come once until the lock or the position is lost.
									if(iPreLockOn == e && t > 0)
									{
										if((Mssn.iEnemy[e*28+24] & 4) == 0)
										{
											Mssn.iEnemy[e*28+24] |= 4;
											if(Mssn.iEnemy[e*28+7] >= 8 && Math.abs(Rand.nextInt() % 100) < 3)	//lock-on detection
											{
												Mssn.iEnemy[e*28+25] = 0;
												Mssn.iEnemy[e*28+18] = 2;
												Mssn.iEnemy[e*28+24] &= ~4;
											}
										}
									}else
										Mssn.iEnemy[e*28+24] &= ~4;
									
									// The enemy is heading at the player (see ENEMYATTACK_DOT): a
									// head-on pass in which it flies straight.
									if(t < ENEMYATTACK_DOT)
									{
										sw = true;
										// Within 11000, the first frame of the pass rolls a 5%
										// chance (bit 1) that the enemy keeps full speed.
										// Otherwise it slows to the player's own movement per
										// frame, so it does not rush past.
										if(Mssn.lEnemy[e*1+0] <= 121000000L)
										{
											if((Mssn.iEnemy[e*28+24] & 1) == 0)
											{
												Mssn.iEnemy[e*28+24] |= 1;
												if(Math.abs(Rand.nextInt() % 100) < 5)
													Mssn.iEnemy[e*28+24] |= 2;
												else
													Mssn.iEnemy[e*28+24] &= ~2;
											}else
											{
												if((Mssn.iEnemy[e*28+24] & 2) == 0 && v > _plSpeed * 6)
													v = _plSpeed * 6;
											}
										}else
											Mssn.iEnemy[e*28+24] &= ~1;
									}else
										Mssn.iEnemy[e*28+24] &= ~1;
									
									// Steering toward the player: the direction to the player is
									// first turned into the enemy's own frame by undoing heading,
									// pitch and Z angle.
									vecWork1.x = _plPos.x - Mssn.vecEnemy[e*2+0].x;
									vecWork1.y = _plPos.y - Mssn.vecEnemy[e*2+0].y;
									vecWork1.z = _plPos.z - Mssn.vecEnemy[e*2+0].z;
									
									if(vecWork1.x != 0 || vecWork1.y != 0 || vecWork1.z != 0)
									{
										vecWork1.unit();
										
										mtxWork0.setIdentity();
										MatRotY(mtxWork0, -Mssn.iEnemy[e*28+22]);
										MatRotX(mtxWork0, -Mssn.iEnemy[e*28+21]);
										MatRotZ(mtxWork0, -Mssn.iEnemy[e*28+23]);
										vecWork1 = mtxWork0.transform(vecWork1);
										
										// The Z angle that would bring the player into the enemy's
										// vertical plane. The angle turns toward it by at most
										// slot 13 per frame, the short way round 4096. Example:
										// current 4000, goal 100, limit 20; the difference -3900 ≤
										// -2048 takes the else branch, giving 4000 + 20 = 4020,
										// through 4095 to 100.
										int iPitchDest = (atan2(vecWork1.y, vecWork1.x) - 1024 + Mssn.iEnemy[e*28+23]) & 0xFFF, iPitchCrt = Mssn.iEnemy[e*28+23] & 0xFFF, iPitchTurn = Mssn.iEnemy[e*28+13];
										int iPitchDiff = (iPitchDest > iPitchCrt ? iPitchCrt - iPitchDest : iPitchDest - iPitchCrt);
										int iPitchNew;
										if((iPitchDiff <= -2048 ? iPitchDiff & 0xFFF : Math.abs(iPitchDiff)) <= iPitchTurn)
											iPitchNew = iPitchDest;
										else if(iPitchDest > iPitchCrt)
											iPitchNew = (iPitchCrt - iPitchDest <= -2048 ? iPitchCrt - iPitchTurn : iPitchCrt + iPitchTurn);
										else
											iPitchNew = (iPitchDest - iPitchCrt <= -2048 ? iPitchCrt + iPitchTurn : iPitchCrt - iPitchTurn);
										iTwistPitch = iPitchNew - Mssn.iEnemy[e*28+23];
										
										// After that Z turn, the player's angle in the Y-Z plane.
										// If it is over 2048 there is no X turn. If it is over 64,
										// a negative X turn (nose up toward the player) of at most
										// slot 14 is made.
										mtxWork0.setIdentity();
										MatRotZ(mtxWork0, -iTwistPitch);
										vecWork0 = mtxWork0.transform(vecWork1);
										iPitchDest = atan2(vecWork0.y, vecWork0.z);
										if(iPitchDest > 2048)				iTwistRoll = 0;
										else if(iPitchDest > 64)			iTwistRoll = -(iPitchDest > Mssn.iEnemy[e*28+14] ? Mssn.iEnemy[e*28+14] : iPitchDest);
									}
									
									// In a head-on pass the enemy does not pitch.
									if(sw)	iTwistRoll = 0;
								}else if(Mssn.iEnemy[e*28+18] == 2)
								{
									//rolling
									int iPitchDest = 0, iPitchCrt = Mssn.iEnemy[e*28+23] & 0xFFF, iPitchTurn = Mssn.iEnemy[e*28+13];
									int iPitchDiff = (iPitchDest > iPitchCrt ? iPitchCrt - iPitchDest : iPitchDest - iPitchCrt);
									int iPitchNew;
									if((iPitchDiff <= -2048 ? iPitchDiff & 0xFFF : Math.abs(iPitchDiff)) <= iPitchTurn)
									{
										iPitchNew = iPitchDest;
										Mssn.iEnemy[e*28+18] = 3;
									}else if(iPitchDest > iPitchCrt)
										iPitchNew = (iPitchCrt - iPitchDest <= -2048 ? iPitchCrt - iPitchTurn : iPitchCrt + iPitchTurn);
									else
										iPitchNew = (iPitchDest - iPitchCrt <= -2048 ? iPitchCrt + iPitchTurn : iPitchCrt - iPitchTurn);
									iTwistPitch = iPitchNew - Mssn.iEnemy[e*28+23];
								}else if(Mssn.iEnemy[e*28+18] == 3)
								{
									//loop
									iTwistRoll = -Mssn.iEnemy[e*28+14];
									if((Mssn.iEnemy[e*28+25] += Mssn.iEnemy[e*28+14]) >= 4096)	Mssn.iEnemy[e*28+18] = 1;
								}else
								{
									iTwistRoll = (20 * Util3D.cos(Mssn.iEnemy[e*28+21]) + 4095) >> 12;
									if(++Mssn.iEnemy[e*28+27] >= 30)
									{
										for(int j = 0; j < 16; j++)
										{
											if(iDamage[j*2+1] == 0)
											{
												iDamage[j*2+1] = 9;
												iDamage[j*2+0] = 1;
												vecDamage[j*1+0].x = Mssn.vecEnemy[e*2+0].x;
												vecDamage[j*1+0].y = Mssn.vecEnemy[e*2+0].y;
												vecDamage[j*1+0].z = Mssn.vecEnemy[e*2+0].z;
												break;
											}
										}
										playSE(SND_FSE04);
										Mssn.iEnemy[e*28+18] = 5;
										continue;
									}
									
									// Every second falling frame leaves a trail effect (type 3)
									// for 5 frames, in the first free effect slot, if any.
									if(++Mssn.iEnemy[e*28+26] >= 2)
									{
										Mssn.iEnemy[e*28+26] = 0;
										for(int j = 0; j < 16; j++)
										{
											if(iDamage[j*2+1] == 0)
											{
												iDamage[j*2+1] = 5;
												iDamage[j*2+0] = 3;
												vecDamage[j*1+0].x = Mssn.vecEnemy[e*2+0].x;
												vecDamage[j*1+0].y = Mssn.vecEnemy[e*2+0].y;
												vecDamage[j*1+0].z = Mssn.vecEnemy[e*2+0].z;
												break;
											}
										}
									}
								}
								
								if(Mssn.iEnemy[e*28+18] >= 1 && Mssn.iEnemy[e*28+18] <= 3)
								{
									// An enemy down to 10 hit points or fewer shakes: both turns
									// get -64..63 added, and it puffs (type 2) every 5 frames or
									// more, since the counter restarts at 0 to -6.
									if(Mssn.iEnemy[e*28+19] <= 10)
									{
										iTwistRoll += Math.abs(Rand.nextInt() % 128) - 128/2;
										iTwistPitch += Math.abs(Rand.nextInt() % 128) - 128/2;
										if(++Mssn.iEnemy[e*28+26] >= 5)
										{
											Mssn.iEnemy[e*28+26] = 0 - Math.abs(Rand.nextInt() % 7);
											for(int j = 0; j < 16; j++)
											{
												if(iDamage[j*2+1] == 0)
												{
													iDamage[j*2+1] = 5;
													iDamage[j*2+0] = 2;
													vecDamage[j*1+0].x = Mssn.vecEnemy[e*2+0].x;
													vecDamage[j*1+0].y = Mssn.vecEnemy[e*2+0].y;
													vecDamage[j*1+0].z = Mssn.vecEnemy[e*2+0].z;
													break;
												}
											}
										}
									}
								}
								
								// Applies the two local turns before the current orientation, then
								// reads back heading, pitch and Z angle from the new forward and
								// up vectors. This is the same method as the player's steering.
								vecWork2.x = 0;
								vecWork2.y = 0;
								vecWork2.z = 4096;
								vecWork3.x = 0;
								vecWork3.y = 4096;
								vecWork3.z = 0;
								
								mtxWork2.setIdentity();
								MatRotZ(mtxWork2, iTwistPitch);
								MatRotX(mtxWork2, iTwistRoll);
								MatRotZ(mtxWork2, Mssn.iEnemy[e*28+23]);
								MatRotX(mtxWork2, Mssn.iEnemy[e*28+21]);
								MatRotY(mtxWork2, Mssn.iEnemy[e*28+22]);
								vecWork2 = mtxWork2.transform(vecWork2);
								vecWork3 = mtxWork2.transform(vecWork3);
								
								// Heading from the forward vector's x and z.
								Mssn.iEnemy[e*28+22] = atan2(vecWork2.x, vecWork2.z);
								mtxWork2.setIdentity();
								MatRotY(mtxWork2, -Mssn.iEnemy[e*28+22]);
								vecWork2 = mtxWork2.transform(vecWork2);
								vecWork3 = mtxWork2.transform(vecWork3);
								
								// Pitch once the heading is undone.
								Mssn.iEnemy[e*28+21] = atan2(-vecWork2.y, vecWork2.z);
								mtxWork2.setIdentity();
								MatRotX(mtxWork2, -Mssn.iEnemy[e*28+21]);
								vecWork3 = mtxWork2.transform(vecWork3);
								
								// Z angle from the up vector once heading and pitch are undone.
								Mssn.iEnemy[e*28+23] = atan2(-vecWork3.x, vecWork3.y);
								
								// Rebuilds the 4096-long heading from the new angles and moves v
								// along it, rounding each component.
								vecWork0.x = 0;
								vecWork0.y = 0;
								vecWork0.z = 4096;
								
								mtxWork0.setIdentity();
								MatRotZ(mtxWork0, Mssn.iEnemy[e*28+23]);
								MatRotX(mtxWork0, Mssn.iEnemy[e*28+21]);
								MatRotY(mtxWork0, Mssn.iEnemy[e*28+22]);
								vecWork0 = mtxWork0.transform(vecWork0);
								
								Mssn.vecEnemy[e*2+1].x = vecWork0.x;
								Mssn.vecEnemy[e*2+1].y = vecWork0.y;
								Mssn.vecEnemy[e*2+1].z = vecWork0.z;
								
								Mssn.vecEnemy[e*2+0].x += (Mssn.vecEnemy[e*2+1].x * v + 2048) >> 12;
								Mssn.vecEnemy[e*2+0].y += (Mssn.vecEnemy[e*2+1].y * v + 2048) >> 12;
								Mssn.vecEnemy[e*2+0].z += (Mssn.vecEnemy[e*2+1].z * v + 2048) >> 12;
								
								// An aircraft that reaches the ground levels out at height 0 with
								// its heading kept.
								if(Mssn.vecEnemy[e*2+0].y < 0)
								{
									Mssn.vecEnemy[e*2+0].y = 0;
									Mssn.iEnemy[e*28+23] = 0;
									Mssn.iEnemy[e*28+21] = 0;
									vecWork0.x = 0;
									vecWork0.y = 0;
									vecWork0.z = 4096;
									
									mtxWork0.setIdentity();
									MatRotZ(mtxWork0, Mssn.iEnemy[e*28+23]);
									MatRotX(mtxWork0, Mssn.iEnemy[e*28+21]);
									MatRotY(mtxWork0, Mssn.iEnemy[e*28+22]);
									vecWork0 = mtxWork0.transform(vecWork0);
									
									Mssn.vecEnemy[e*2+1].x = vecWork0.x;
									Mssn.vecEnemy[e*2+1].y = vecWork0.y;
									Mssn.vecEnemy[e*2+1].z = vecWork0.z;
								}
							}
						}else if(Mssn.iEnemy[e*28+6] == 2)
						{
							// A ground unit circles: heading +20 per frame, moving its speed (slot
							// 12) along that heading.
							Mssn.iEnemy[e*28+22] += 20;
							Mssn.iEnemy[e*28+22] &= 0xFFF;
							
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = Mssn.iEnemy[e*28+12];
							
							mtxWork0.setIdentity();
							MatRotX(mtxWork0, Mssn.iEnemy[e*28+21]);
							MatRotY(mtxWork0, Mssn.iEnemy[e*28+22]);
							vecWork0 = mtxWork0.transform(vecWork0);
							
							Mssn.vecEnemy[e*2+0].x += vecWork0.x;
							Mssn.vecEnemy[e*2+0].y += vecWork0.y;
							Mssn.vecEnemy[e*2+0].z += vecWork0.z;
						}
						
						if(Mssn.iEnemy[e*28+18] >= 1 && Mssn.iEnemy[e*28+18] <= 3)
						{
							// Only alive enemies refresh the squared distance that lock-on, firing
							// and the HUD read.
							int dx = Mssn.vecEnemy[e*2+0].x - _plPos.x, dy = Mssn.vecEnemy[e*2+0].y - _plPos.y, dz = Mssn.vecEnemy[e*2+0].z - _plPos.z;
							Mssn.lEnemy[e*1+0] = (long)(dx) * dx + (long)(dy) * dy + (long)(dz) * dz;
							if(Mssn.lEnemy[e*1+0] < 0)
								Mssn.lEnemy[e*1+0] = Long.MAX_VALUE;
							
							// Prevents a zero vector before unit() below.
							if(dx == 0 && dy == 0 && dz == 0)
								dy = 1;
							
							if(Mssn.iEnemy[e*28+20] > 0)
								Mssn.iEnemy[e*28+20]--;
							
							// Fires when: level above 2, not a fixed object, cooldown over, fewer
							// than 8 enemy shots live, within 11000, and the player still flying.
							if(Mssn.iEnemy[e*28+7] > 2 && Mssn.iEnemy[e*28+6] != 0 && Mssn.iEnemy[e*28+20] == 0 && iEnemyArmCnt < ENEMY_ARM_MAX && Mssn.lEnemy[e*1+0] <= 121000000L && iResult == RESULT_ALIVE)
							{
								boolean sw = false;
								// Ground units fire whenever these hold; aircraft only when
								// heading at the player.
								if(Mssn.iEnemy[e*28+6] == 2)
									sw = true;
								else
								{
									vecWork1.x = dx;
									vecWork1.y = dy;
									vecWork1.z = dz;
									vecWork1.unit();
									
									int t = vecWork1.x * Mssn.vecEnemy[e*2+1].x + vecWork1.y * Mssn.vecEnemy[e*2+1].y + vecWork1.z * Mssn.vecEnemy[e*2+1].z;
									if(t < ENEMYATTACK_DOT)
										sw = true;
								}
								if(sw == true)
								{
									int dest = 0;
									// A free slot always exists here, because of the caps
									// described at ENEMY_ARM_MAX.
									for(dest = 0; dest < 13; dest++)	if(iArm[dest*4+1] == 0)	break;
									
									vecArm[dest*2+0].x = Mssn.vecEnemy[e*2+0].x;
									vecArm[dest*2+0].y = Mssn.vecEnemy[e*2+0].y;
									vecArm[dest*2+0].z = Mssn.vecEnemy[e*2+0].z;
									iEnemyArmCnt++;
									
									// Bullets come from ground units and from all enemies in
									// propeller flights. Each bullet carries the enemy's attack
									// strength (slot 17) as damage.
									if(Mssn.iEnemy[e*28+6] == 2 || iPreMode == 0)
									{
										iArm[dest*4+0] = 2;
										iArm[dest*4+3] = Mssn.iEnemy[e*28+17];
										if(Mssn.iEnemy[e*28+6] == 2)
										{
											// A ground bullet is aimed at the player at 1200 units
											// per frame, with a 15-frame cooldown.
											Mssn.iEnemy[e*28+20] = 15;
											iArm[dest*4+1] = 10;
											
											vecWork1.x = -dx;
											vecWork1.y = -dy;
											vecWork1.z = -dz;
											vecWork1.unit();
											
											vecArm[dest*2+1].x = (vecWork1.x * 1200) >> 12;
											vecArm[dest*2+1].y = (vecWork1.y * 1200) >> 12;
											vecArm[dest*2+1].z = (vecWork1.z * 1200) >> 12;
										}else
										{
											// A plane's bullet flies along its heading at 1800
											// plus the plane's own speed, with a 10-frame
											// cooldown.
											Mssn.iEnemy[e*28+20] = 10;
											iArm[dest*4+1] = 10;
											vecArm[dest*2+1].x = (Mssn.vecEnemy[e*2+1].x * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
											vecArm[dest*2+1].y = (Mssn.vecEnemy[e*2+1].y * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
											vecArm[dest*2+1].z = (Mssn.vecEnemy[e*2+1].z * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
										}
									}else
									{
										// In jet flights shots live 30 frames and do double
										// damage. About 39 in 100 are homing missiles, with a
										// 53-frame cooldown; the rest are straight shots at 1200,
										// with a 13-frame cooldown.
										iArm[dest*4+1] = 30;
										iArm[dest*4+3] = Mssn.iEnemy[e*28+17] * 2;
										
										if(Math.abs(Rand.nextInt() % 100) > 60)
										{
											Mssn.iEnemy[e*28+20] = 50 + 3;
											iArm[dest*4+0] = 3;
										}else
										{
											Mssn.iEnemy[e*28+20] = 13;
											iArm[dest*4+0] = 2;
										}
										
										vecArm[dest*2+1].x = (Mssn.vecEnemy[e*2+1].x * 1200) >> 12;
										vecArm[dest*2+1].y = (Mssn.vecEnemy[e*2+1].y * 1200) >> 12;
										vecArm[dest*2+1].z = (Mssn.vecEnemy[e*2+1].z * 1200) >> 12;
									}
								}
							}
						}
					}
				}
				// Collisions and controls apply only while flying; in MD_END only the movement
				// above continues.
				if(Main.iMode == MD_FLIGHT_MAIN)
				{
					if(_plSpeed > 0)
					{
						// Tests the segment the player flew this frame against each obstacle's
						// sphere (iObj slot 7). A hit stops the plane and ends the mission.
						for(int j = 0; j < Mssn.iHead[3]; j++)
						{
							vecWork0.x = Mssn.iObj[j*8+0];
							vecWork0.y = Mssn.iObj[j*8+1];
							vecWork0.z = Mssn.iObj[j*8+2];
							if(collision(_plPos, _plPos_, vecWork0, Mssn.iObj[j*8+7]))
							{
								_plThrot = 0;		_plSpeed = 0;
								iTime = 0;
								iResult = RESULT_CRASH2;
								break;
							}
						}
					}
					
					for(int a = 0; a < 13; a++)
					{
						if(iArm[a*4+1] > 0)
						{
							// Each shot's segment runs from its previous position (position minus
							// movement) to its current one.
							vecWork0.x = vecArm[a*2+0].x - vecArm[a*2+1].x;
							vecWork0.y = vecArm[a*2+0].y - vecArm[a*2+1].y;
							vecWork0.z = vecArm[a*2+0].z - vecArm[a*2+1].z;
							
							if(iArm[a*4+0] == 0 || iArm[a*4+0] == 1)
							{
								// Player shots test only alive enemies, using the enemy's
								// collision radius (slot 9).
								for(int j = 0; j < Mssn.iEnemyTotal; j++)
								{
									if(Mssn.iEnemy[j*28+18] >= 1 && Mssn.iEnemy[j*28+18] <= 3)
									{
										vecWork1.x = Mssn.vecEnemy[j*2+0].x;
										vecWork1.y = Mssn.vecEnemy[j*2+0].y;
										vecWork1.z = Mssn.vecEnemy[j*2+0].z;
										if(collision(vecArm[a*2+0], vecWork0, vecWork1, Mssn.iEnemy[j*28+9]))
										{
											iArm[a*4+1] = 0;
											if(iArm[a*4+0] == 0)
											{
												iPlayerGunCnt--;
												// A hit frees the slot, lowers the live counter and
												// takes the weapon's strength off the enemy's hit
												// points.
												Mssn.iEnemy[j*28+19] -= Pln.bGunStr;
											}else
											{
												iMissileCnt--;
												Mssn.iEnemy[j*28+19] -= Pln.bMissStr;
											}
											
											// A kill adds an explosion and its sound. A moving
											// aircraft falls (mode 4); anything else disappears
											// (mode 5). The kill can show the enemy's message and
											// adds its points.
											if(Mssn.iEnemy[j*28+19] <= 0)
											{
												int k;
												playSE(SND_FSE04);
												for(k = 0; k < 16; k++)
												{
													if(iDamage[k*2+1] == 0)
													{
														iDamage[k*2+1] = 9;
														iDamage[k*2+0] = 1;
														vecDamage[k*1+0].x = Mssn.vecEnemy[j*2+0].x;
														vecDamage[k*1+0].y = Mssn.vecEnemy[j*2+0].y;
														vecDamage[k*1+0].z = Mssn.vecEnemy[j*2+0].z;
														break;
													}
												}
												if(Mssn.iEnemy[j*28+6] == 1 && Mssn.iEnemy[j*28+12] != 0)
												{
													Mssn.iEnemy[j*28+18] = 4;
													Mssn.iEnemy[j*28+26] = 0;
													Mssn.iEnemy[j*28+27] = 0;
												}else	Mssn.iEnemy[j*28+18] = 5;
												if(Mssn.iEnemy[j*28+11] >= 0)
												{
													strMsg = Mssn.strMsg[Mssn.iEnemy[j*28+11]];
													iMsgCnt = 10;
												}
												
												iPoint += Mssn.iEnemy[j*28+5];
												iRemEnemy--;
												// Event targets (slot 16 = 1) count toward
												// Mssn.iHead[7]; reaching it ends the mission at
												// once.
												if(Mssn.iEnemy[j*28+16] == 1)
												{
													if(++iEventObjCnt >= Mssn.iHead[7])
														iRemEnemy = 0;
												}
												
												// bring in the next waiting enemy
												for(k = j; k < Mssn.iEnemyTotal; k++)
													if(Mssn.iEnemy[k*28+18] == 0 && Mssn.iEnemy[k*28+19] > 0)
														break;
												
												// The newcomer is placed like a starting enemy. Its
												// angles, turn limits and hit points were already
												// set for every enemy by MD_FLIGHT, so only its
												// position is drawn here.
												if(k < Mssn.iEnemyTotal)
												{
													if(Mssn.iEnemy[k*28+1] >= 0)
													{
														Mssn.vecEnemy[k*2+0].x = Mssn.iEnemy[k*28+0];
														Mssn.vecEnemy[k*2+0].y = Mssn.iEnemy[k*28+1];
														Mssn.vecEnemy[k*2+0].z = Mssn.iEnemy[k*28+2];
													}else
													{
														vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = Math.abs(Rand.nextInt() % Mssn.iEnemy[k*28+0]);
														mtxWork0.setIdentity();
														if(Mssn.iEnemy[k*28+6] == 1)
															MatRotX(mtxWork0, Math.abs(Rand.nextInt() % 4096));
														MatRotY(mtxWork0, Math.abs(Rand.nextInt() % 4096));
														
														vecWork0 = mtxWork0.transform(vecWork0);
														
														Mssn.vecEnemy[k*2+0].x = vecWork0.x + _plPos.x;
														if(vecWork0.y < 0 || Mssn.iEnemy[k*28+6] != 1)		vecWork0.y = 0;
														Mssn.vecEnemy[k*2+0].y = vecWork0.y + _plPos.y;
														Mssn.vecEnemy[k*2+0].z = vecWork0.z + _plPos.z;
													}
													int dx = Mssn.vecEnemy[k*2+0].x - _plPos.x, dy = Mssn.vecEnemy[k*2+0].y - _plPos.y, dz = Mssn.vecEnemy[k*2+0].z - _plPos.z;
													Mssn.lEnemy[k*1+0] = (long)(dx) * dx + (long)(dy) * dy + (long)(dz) * dz;
													if(Mssn.lEnemy[k*1+0] < 0)
														Mssn.lEnemy[k*1+0] = Long.MAX_VALUE;
													
													Mssn.iEnemy[k*28+18] = 1;
												}
											}else
											{
												// A hit that does not kill shows a small spark and
												// plays the hit sound.
												playSE(SND_FSE03);
												for(int k = 0; k < 16; k++)
												{
													if(iDamage[k*2+1] == 0)
													{
														iDamage[k*2+1] = 9;
														iDamage[k*2+0] = 0;
														vecDamage[k*1+0].x = Mssn.vecEnemy[j*2+0].x;
														vecDamage[k*1+0].y = Mssn.vecEnemy[j*2+0].y;
														vecDamage[k*1+0].z = Mssn.vecEnemy[j*2+0].z;
														break;
													}
												}
											}
											// A shot can hit only one enemy.
											break;
										}
									}
								}
							}else
							{
								// Enemy shots test the player's sphere (Mssn.iPlayColli).
								if(collision(vecArm[a*2+0], vecWork0, _plPos, Mssn.iPlayColli))
								{
									iArm[a*4+1] = 0;
									iEnemyArmCnt--;
									// Damage is the slot's strength. At 0 hit points the timer
									// stops and the plane burns for 20 frames before the result.
									iPlayHP -= iArm[a*4+3];
									if(iPlayHP <= 0) {
										iTime = 0;
										iResult = RESULT_CRASH3;
										iCrash3Time = 20;
										iVibrateTime = 6;
									}else
										iVibrateTime = 2;
									if((iOption & OPT_NOVIB) == 0)
										Display.getDisplay(parent).vibrate(iVibrateTime * 300);
									blPlayDamage = true;
								}
							}
						}
					}
					
					// Lock-on: among alive enemies within 25000, the nearest one within about 34
					// degrees of the nose. minDist shrinks with each candidate found, so a farther
					// enemy cannot replace a nearer one.
					iPreLockOn = -1;
					long minDist = 625000001L;
					for(int j = 0; j < Mssn.iEnemyTotal; j++)
					{
						if(Mssn.iEnemy[j*28+18] >= 1 && Mssn.iEnemy[j*28+18] <= 3 && Mssn.lEnemy[j*1+0] < minDist)
						{
							vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = 4096;
							mtxWork0.setIdentity();
							MatRotX(mtxWork0, _plRot.x);
							MatRotY(mtxWork0, _plRot.y);
							vecWork0 = mtxWork0.transform(vecWork0);
							
							vecWork1.x = Mssn.vecEnemy[j*2+0].x - _plPos.x;
							vecWork1.y = Mssn.vecEnemy[j*2+0].y - _plPos.y;
							vecWork1.z = Mssn.vecEnemy[j*2+0].z - _plPos.z;
							if(vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0)
								vecWork1.y = 1;
							vecWork1.unit();
							
							int t = vecWork1.x * vecWork0.x + vecWork1.y * vecWork0.y + vecWork1.z * vecWork0.z;
							if(t > LOCKON_DOT)
							{
								iPreLockOn = j;
								minDist = Mssn.lEnemy[j*1+0];
							}
						}
					}
					
					// * switches weapons only on planes that have both.
					if(isPush(iBtnTrg, BTN_ASTERISK) && (Pln.bFlag & 3) == 3)
						iSetArm = iSetArm ^ 1;
					if(iGunInter > 0)			iGunInter--;
					if(iMissileInter > 0)		iMissileInter--;
					if(iSetArm == 0)
					{
						// Guns fire while fire is held, one bullet every 3 frames, up to 4 live.
						// Each bullet lives 12 frames.
						if(isPush(iBtnPre, BTN_FIRE) && iGunInter == 0 && (Pln.bFlag & PDT_FLG_GUN) != 0 && iPlayerGunCnt < PLAYER_GUN_MAX)
						{
							int dest = 0;
							for(dest = 0; dest < 13; dest++)	if(iArm[dest*4+1] == 0)	break;
							iGunInter = 3;
							iPlayerGunCnt++;
							iArm[dest*4+1] = 12;
							iArm[dest*4+0] = 0;
							vecArm[dest*2+0].x = _plPos.x;
							vecArm[dest*2+0].y = _plPos.y;
							vecArm[dest*2+0].z = _plPos.z;
							
							vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = 1800;
							mtxWork0.setIdentity();
							MatRotX(mtxWork0, _plRot.x);
							MatRotY(mtxWork0, _plRot.y);
							vecWork0 = mtxWork0.transform(vecWork0);
							vecArm[dest*2+1].x = _plMov.x + vecWork0.x;
							vecArm[dest*2+1].y = _plMov.y + vecWork0.y;
							vecArm[dest*2+1].z = _plMov.z + vecWork0.z;
							
							playSE(SND_FSE01);
						}
					}else
					{
						// A missile needs a new press, no live missile, and the 50-frame cooldown
						// over. It flies at 1500 along the nose, and homes only if iPreLockOn was
						// an enemy at launch.
						if(isPush(iBtnTrg, BTN_FIRE) && iMissileInter == 0 && (Pln.bFlag & PDT_FLG_MISSILE) != 0 && iMissileCnt == 0)
						{
							int dest = 0;
							for(dest = 0; dest < 13; dest++)	if(iArm[dest*4+1] == 0)	break;
							iMissileInter = 50;
							iMissileCnt++;
							iArm[dest*4+1] = 40;
							iArm[dest*4+0] = 1;
							vecArm[dest*2+0].x = _plPos.x;
							vecArm[dest*2+0].y = _plPos.y;
							vecArm[dest*2+0].z = _plPos.z;
							
							vecWork0.x = 0;		vecWork0.y = 0;		vecWork0.z = 1500;
							mtxWork0.setIdentity();
							MatRotX(mtxWork0, _plRot.x);
							MatRotY(mtxWork0, _plRot.y);
							vecWork0 = mtxWork0.transform(vecWork0);
							vecArm[dest*2+1].x = vecWork0.x;
							vecArm[dest*2+1].y = vecWork0.y;
							vecArm[dest*2+1].z = vecWork0.z;
							
							iArm[dest*4+2] = iPreLockOn;
							
							playSE(SND_FSE02);
						}
					}
					
					_vec.x = 0;		_vec.y = 0;		_vec.z = 0;
					// Steering works only while moving; rolling also needs the plane off the
					// ground.
					if(_plSpeed > 0)
					{
						if(_plPos.y > 0)
						{							
							if(isPush(iBtnPre, BTN_LEFT | BTN_KEY_7))
								_vec.z = -Pln.iSense[2];
							else if(isPush(iBtnPre, BTN_RIGHT | BTN_KEY_9))
								_vec.z = Pln.iSense[2];
						}
						
						if(isPush(iBtnPre, BTN_DOWN | BTN_KEY_8))
							_vec.x = -Pln.iSense[0];
						else if(isPush(iBtnPre, BTN_UP | BTN_KEY_5))
							_vec.x = Pln.iSense[0];
						
						// The reverse option swaps the pitch direction.
						if((iOption & OPT_REVERSE) != 0)
							_vec.x = -_vec.x;
					}
					// Keys 0..3 set the throttle; 0 cuts power, which can lead to a stall.
					if(isPush(iBtnTrg, BTN_KEY_0)){		_plThrot = 0;						}
					else if(isPush(iBtnTrg, BTN_KEY_1)){				_plThrot = 1;						}
					else if(isPush(iBtnTrg, BTN_KEY_2)){				_plThrot = 2;						}
					else if(isPush(iBtnTrg, BTN_KEY_3)){				_plThrot = 3;						}
					
					// While stalled, pitch input is ignored, so the fall branch controls the nose.
					if(_plFall > 0)		_vec.x = 0;
					
					// Applies the turn in the plane's own frame (roll step, then pitch step,
					// before the current Z, X, Y rotation), then reads back heading, pitch and
					// roll as in the enemy code.
					if(_vec.x != 0 || _vec.z != 0)
					{
						_vec2.x = 0;		_vec2.y = 0;		_vec2.z = 4096;
						_vec3.x = 0;		_vec3.y = 4096;		_vec3.z = 0;
						
						_mat2.setIdentity();
						MatRotZ(_mat2, _vec.z);
						MatRotX(_mat2, _vec.x);
						MatRotZ(_mat2, _plRot.z);
						MatRotX(_mat2, _plRot.x);
						MatRotY(_mat2, _plRot.y);
						_vec2 = _mat2.transform(_vec2);
						_vec3 = _mat2.transform(_vec3);
						
						_plRot.y = atan2(_vec2.x, _vec2.z);
						
						_mat2.setIdentity();
						MatRotY(_mat2, -_plRot.y);
						_vec2 = _mat2.transform(_vec2);
						_vec3 = _mat2.transform(_vec3);
						
						_plRot.x = atan2(-_vec2.y, _vec2.z);
						
						_mat2.setIdentity();
						MatRotX(_mat2, -_plRot.x);
						_vec3 = _mat2.transform(_vec3);
						
						_plRot.z = atan2(-_vec3.x, _vec3.y);
					}
				}
				// A banked plane turns: heading changes by sin(roll) * 6 >> 10, i.e. 24 per frame
				// at 90 degrees of roll and about 16 at 45.
				if(_plSpeed > 0 || _plFall > 0)		_plRot.y -= (Util3D.sin(_plRot.z) * 6) >> 10;
				
				// The camera follows the plane, then the view, plane, background and cloud data
				// are rebuilt for this frame's paint.
				SetView();
				SetViewMat();
				SetPlaneMat();
				CalcBG();
				CalcClowd();
				
				// Back or soft-left in flight gives up and returns to the mission list.
				if(Main.iMode == MD_FLIGHT_MAIN)
					if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
						commandAction(cmdRetry, this);
			}
			
			if(Main.iMode == MD_FLIGHT_MAIN)
			{
				// While the player burns (iCrash3Time > 0), the end of the mission waits.
				if(iCrash3Time > 0)			iCrash3Time--;
				
				iTime -= 100;
				// The mission ends when the time is up or no enemies are left. The result is set
				// only once the previous message has gone.
				if(iCrash3Time <= 0 && (iTime <= 0 || iRemEnemy <= 0))
				{
					iTime = 0;
					if(strMsg == null)
					{
						if(iResult != RESULT_ALIVE)
						{
							// Crash results index this array by iResult and score 0.
							String [] msg = {ld.crash, ld.collision, ld.miss_failed,};
							iPoint = 0;
							strMsg = msg[iResult];
							playSE(SND_FSE04);
						}else
						{
							if(iPoint < 0)	iPoint = 0;
							if(iPoint >= CLEAR_BORDER)	strMsg = ld.mission_clear;
							else			strMsg = ld.miss_failed;
							// Example: 85 points gives the clear text followed by " 85" and the
							// word for points.
							strMsg += (DigitSpace(iPoint, 3) + " " + ld.point);
						}
						// The result stays for 50 paints; MD_END then acts once strMsg is null
						// again.
						iMsgCnt = 50;
						Main.iMode = MD_END;
					}
				}
			}else if(Main.iMode == MD_END)
			{
				blFromEndFlag = true;
				
				// After the result message, a new best score is saved. Clearing the next uncleared
				// mission of this plane adds one to its clear count. Example: count 1, mission 1
				// cleared gives 2; replaying mission 0 changes nothing.
				if(strMsg == null)
				{
					if(iPoint > iHiScore[iPrePlane][iPreMission])
					{
						iHiScore[iPrePlane][iPreMission] = iPoint;
						// セーブ
						gd.setHiScore(iHiScore);
						try {
							rs_game = RecordStore.openRecordStore(file, false);
							save(gd);
						} catch (Exception e) {
							System.out.println("ERROR(save iHiScore)> " + e.getMessage());
						} finally  {
							try {
								if (rs_game != null)
									rs_game.closeRecordStore();
							} catch (Exception e) {
								System.out.println("ERROR(save iHiScore closeRecord)> " + e.getMessage());
							}
							rs_game = null;
						}
					}
					if(iPoint >= CLEAR_BORDER)
					{
						if(iPreMission >= iClearFlag[iPrePlane])
						{
							iClearFlag[iPrePlane]++;
							
							// セーブ
							gd.setClearFlag(iClearFlag);
							try {
								rs_game = RecordStore.openRecordStore(file, false);
								save(gd);
							} catch (Exception e) {
								System.out.println("ERROR(iClearFlag)> " + e.getMessage());
							} finally  {
								try {
									if (rs_game != null)
										rs_game.closeRecordStore();
								} catch (Exception e) {
									System.out.println("ERROR(iClearFlag closeRecord)> " + e.getMessage());
								}
								rs_game = null;
							}
							
							// Clearing the third mission shows the ending; otherwise the player
							// returns to the mission list.
							if(iClearFlag[iPrePlane] == MISSION_KIND)	Main.iMode = MD_ENDING;
							else	Main.iMode = MD_SELMISSION;
						}else	Main.iMode = MD_SELMISSION;
					}else	Main.iMode = MD_SELMISSION;
				}
			}else if(Main.iMode == MD_TITLE_IN)
			{
				// Counts down TTLWAIT frames before keys are read.
				if(--iWork0 == 0)
					Main.iMode = MD_TITLE_MAIN;
			}else if(Main.iMode == MD_TITLE_MAIN)
			{
				// Any key opens the menu, except Back or soft-left, which quit.
				if(iBtnTrg != 0)
				{
					if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
						commandAction(cmdExit, this);
					else
						Main.iMode = MD_MENU;
				}
			}else if(Main.iMode == MD_MENU_FIN)
			{
				// The slide-in finishes at once: every item's x takes the first item's value, and
				// the cursor returns to the last choice.
				int i = iArrayWork2[0];
				iWork0 = iMainCur;
				Main.iMode = MD_MENU_MAIN;
				
				for(int j = 0; j < 12; j += 2)
					iArrayWork2[j] = i;
			}else if(Main.iMode == MD_MENU_MAIN)
			{
				// The cursor wraps between items 0 and 5 and repeats while held.
				if(isPush(iBtnRep, BTN_UP))		{	if(--iWork0 < 0)	iWork0 = 5;			}
				if(isPush(iBtnRep, BTN_DOWN))	{	if(++iWork0 > 5)	iWork0 = 0;			}
				
				if(isPush(iBtnTrg, BTN_FIRE) || isPush(iBtnTrg, BTN_SRIGHT))
				{
					iMainCur = iWork0;
					iWork0 = -1;		iWork1 = 0;
					Main.iMode = MD_MENU_FOUT;
				}
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdExit, this);
			}else if(Main.iMode == MD_MENU_FOUT)
			{
				// Dispatch in the order of ss: 0 flight, 1 high score, 2 option, 3 help, 4
				// language; anything else exits.
				if(iMainCur == 0)	Main.iMode = MD_SELPLANE;
				else if(iMainCur == 1)		Main.iMode = MD_HISCORE;
				else if(iMainCur == 2)			Main.iMode = MD_OPTION;
				else if(iMainCur == 3)		Main.iMode = MD_HELP;
				else if(iMainCur == 4)		Main.iMode = MD_LANG;
				else 
				{
					iEndCur = 1;
					preMode = Main.iMode;
					Main.iMode = MD_EXIT;
				}
			}else if(Main.iMode == MD_SELPLANE_MAIN)
			{
				// The plane cursor wraps between 0 and 1.
				if(isPush(iBtnTrg, BTN_UP))				{	if(--iWork0 < 0)	iWork0 = 1;		}
				if(isPush(iBtnTrg, BTN_DOWN))			{	if(++iWork0 > 1)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, BTN_FIRE) || isPush(iBtnTrg, BTN_SRIGHT))
				{
					iPrePlane = iWork0;
					Main.iMode = MD_SELMISSION;
				}else if(isPush(iBtnTrg, BTN_ASTERISK))
				{
					iPrePlane = iWork0;
					Main.iMode = MD_VIEW;
				}
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_VIEW_MAIN)
			{
				// Each bar grows 96 per frame up to its target, so a full 4096 bar takes about 43
				// frames.
				if((iWork2 += 96) > iWork6)		iWork2 = iWork6;
				if((iWork3 += 96) > iWork7)		iWork3 = iWork7;
				if((iWork0 += 96) > iWork4)		iWork0 = iWork4;
				if((iWork1 += 96) > iWork5)		iWork1 = iWork5;
				
				// Held arrows turn the camera 64 units per frame, moving the plane on screen.
				if(isPush(iBtnPre, BTN_UP))		_vwRot.x += 64;
				if(isPush(iBtnPre, BTN_DOWN))		_vwRot.x -= 64;
				if(isPush(iBtnPre, BTN_RIGHT))		_vwRot.y += 64;
				if(isPush(iBtnPre, BTN_LEFT))		_vwRot.y -= 64;
				
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_SELMISSION_MAIN)
			{
				// The mission cursor wraps 0..2. Fire starts the mission without checking the
				// clear count; cmdSelect does check it.
				if(isPush(iBtnTrg, BTN_UP))		{	if(--iWork0 < 0)	iWork0 = 2;		}
				if(isPush(iBtnTrg, BTN_DOWN))	{	if(++iWork0 > 2)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, BTN_FIRE) || isPush(iBtnTrg, BTN_SRIGHT))
				{
					iMssnCur[iPrePlane] = iWork0;
					iPreMission = iWork0;
					Main.iMode = MD_FLIGHT;
				}
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_HISCORE_MAIN)
			{
				// Left and right switch which plane's scores are shown.
				if(isPush(iBtnRep, BTN_LEFT))	{		if(--iWork0 < 0)	iWork0 = 1;		}
				if(isPush(iBtnRep, BTN_RIGHT))	{		if(++iWork0 > 1)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_OPTION_MAIN)
			{
				if(isPush(iBtnTrg, BTN_UP))		{	if(--iWork0 < 0)	iWork0 = 2;		}
				if(isPush(iBtnTrg, BTN_DOWN))	{	if(++iWork0 > 2)	iWork0 = 0;		}
				
				// Either side key flips the option bit of the current row; a held key flips it
				// again on each repeat.
				if(isPush(iBtnRep, BTN_LEFT | BTN_RIGHT))
					iOption ^= (1 << iWork0);
				
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_LANG_MAIN)
			{
				if(isPush(iBtnTrg, BTN_UP))		{	if(--iWork0 < 0)	iWork0 = 4;		}
				if(isPush(iBtnTrg, BTN_DOWN))	{	if(++iWork0 > 4)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
				
				// Applies the highlighted language: saves it, reloads the strings, and rebuilds
				// the Commands with the new labels.
				if(isPush(iBtnRep, BTN_FIRE) || isPush(iBtnRep, BTN_SRIGHT)) 
				{
					iLanguage = iWork0;
					
					// セーブ
					gd.setLanguage(iLanguage);
					try {
						rs_game = RecordStore.openRecordStore(file, false);
						save(gd);
					} catch (Exception e) {
						System.out.println("ERROR(save iLanguage)> " + e.getMessage());
					} finally {
						try {
							if (rs_game != null)
								rs_game.closeRecordStore();
						} catch (Exception e) {
							System.out.println("ERROR(save iLanguage closeRecord)> " + e.getMessage());
						}
						rs_game = null;
					}
					
					System.out.println("----------- record Read --------------");
					
					byte[] b0 = null;
					InputStream istream = null;
					try {
						//load langage file from std format
						istream = getClass().getResourceAsStream("/"+strLangFile[iLanguage]+".bin");
			            
						if(istream == null)
						{
							System.out.println(strLangFile[iLanguage]+".bin is error");
							// Without the file, the pass ends here and ld stays in the old
							// language.
							continue;
						}
						int size = istream.available(); //remained byte
			            b0 = new byte[size];
			            istream.read(b0, 0, size);
						
					} catch (Exception e) {
						System.out.println("ERROR loadSTR: " + e.getMessage());
					}finally{
						try {
							if (istream != null) istream.close();
						} catch (Exception e) {
							System.out.println("ERROR loadSTR inn.close: " + e.getMessage());
						}
						istream = null;
					}
					
					ByteArrayInputStream bais = new ByteArrayInputStream(b0);
					DataInputStream dis = new DataInputStream(bais);
					try {
						ld = null;
						// Reads 101 strings in file order; the order of the langData constructor's
						// parameters is the file format. On failure ld is left null.
						ld = new langData(
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
								dis.readUTF());
						
					} catch (Exception e) {
						System.out.println("ERROR: get1> " + e.getMessage());
					} finally {
						try {
							if(dis != null) dis.close();
							if(bais != null) bais.close();
						} catch(Exception e) {
							System.out.println("ERROR: get1 close dis/bais> " + e.getMessage());
						}
					}
					
					// The Commands are rebuilt only when ld loaded.
					cmdExit = null;
					cmdBack = null;
					cmdRetry = null;
					cmdSelect = null;
					if(ld != null) {
						cmdExit = new Command(ld.end, Command.SCREEN, 0);
						cmdBack = new Command(ld.back, Command.SCREEN, 7);	// 戻る
						cmdRetry = new Command(ld.retry, Command.SCREEN, 7);	// ﾘﾄﾗｲ
						cmdSelect = new Command(ld.select, Command.SCREEN, 7);	// SELECT
					}
				}
			}else if(Main.iMode == MD_HELP_MAIN)
			{
				// Pages stop at the first and the last instead of wrapping.
				if(isPush(iBtnTrg, BTN_RIGHT) || isPush(iBtnTrg, BTN_DOWN))	 {		if(++iWork2 > strHelp.length - 1)	iWork2 = strHelp.length - 1;		}
				if(isPush(iBtnTrg, BTN_LEFT) || isPush(iBtnTrg, BTN_UP))	 {		if(--iWork2 < 0)	iWork2 = 0;		}
				// A phase that runs from 0 to 4095 in steps of 256, 16 frames per cycle.
				if((iWork1 += 256) >= 4096)		iWork1 -= 4096;
				if(isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					commandAction(cmdBack, this);
			}else if(Main.iMode == MD_ENDING_MAIN)
			{
				// Any of the four keys leaves the ending for the menu.
				if(isPush(iBtnTrg, BTN_FIRE) || isPush(iBtnTrg, BTN_SRIGHT) || isPush(iBtnTrg, BTN_BACK) || isPush(iBtnTrg, BTN_SLEFT))
					Main.iMode = MD_MENU;
			}else if(Main.iMode == MD_EXIT)
			{
				// Shutdown: waits for any paint in progress, then frees figures, textures and
				// sound players. Since exitFlg is now set, the next pass calls doExit and returns.
				exitFlg = true;
				while(fPainting == true) {
					System.out.println("paint wait.");
					repaint();
				}
				
				for(int i = 0; i < 7; i++)
				{
					if(Fig[i] != null)
					{
						System.out.println("@exit_dispose: " + strMdlFile[i] + ".MBAC");
						try {
							Fig[i].dispose();
						} catch(Exception e) {
						}
					}
				}
				for(int i = 0; i < 11; i++)
				{
					if(Tex[i] != null)
					{
						System.out.println("@exit_dispose: " + strTexFile[i] + ".BMP");
						try {
							Tex[i].dispose();
						} catch(Exception e) {
						}
					}
				}
				for(int i = 0; i < 4; i++)
				{
					if(_texs2[i] != null)
					{
						System.out.println("@exit_dispose: _texs2[" + i + "]");
						try {
							_texs2[i].dispose();
						} catch(Exception e) {}
					}
				}
				for(int i = 3; i < 7; i++) {
					System.out.println("@exit_dispose: Ado[" + i + "]");
					try {
						Ado[i].close();
					} catch(Exception e) {
					}
				}
			}else if(Main.iMode == MD_LOADING)
			{
				System.out.println(" --------- MD_LOADING ----------");
				progress = 0;
				System.out.println("---------------------> load GameData");
				// The save is read only on the first pass. After a missing language file,
				// iLanguage has moved past 0 and loading runs again without it.
				if(iLanguage == 0) {
					try {
						try {
							// A store that cannot be opened counts as new. It is then created,
							// with record 1 holding a fresh GameData's bytes.
							rs_game = RecordStore.openRecordStore(file, false);
						} catch (Exception e) {
							newFile = true;
						}
						
						gd = new GameData();
						if(newFile == true) {
							rs_game = RecordStore.openRecordStore(file, true);
							byte[] b = gd.toBytes();
							rs_game.addRecord(b, 0, b.length);
						}
						
						// get() fills the static state from record 1; gd then takes those values
						// back, so later saves start from what was loaded.
						byte[] b = rs_game.getRecord(1);
						get(b);	// ｂからgdに属性情報をセットします
						gd.setClearFlag(iClearFlag);
						gd.setHiScore(iHiScore);
						gd.setPrePlane(iPrePlane);
						gd.setOption(iOption);
						gd.setLanguage(iLanguage);
						
					} catch (Exception e) {
						System.out.println("ERROR(make gameData)>" + e.getMessage());
						errorFlg = true;
					} finally  {
						try {
							if (rs_game != null)
								rs_game.closeRecordStore();
						} catch (Exception e) {
							System.out.println("ERROR(make gameData) closeRecord>" + e.getMessage());
							errorFlg = true;
						}
						rs_game = null;
					}
				}
				
				System.out.println("----------- record Read --------------");
				
				byte[] b0 = null;
				InputStream istream = null;
				try {
					//load langage file from std format
					istream = getClass().getResourceAsStream("/"+strLangFile[iLanguage]+".bin");
		            
					// A missing file tries the next language. After all five, the error screen
					// shows.
					if(istream == null)
					{
						System.out.println(strLangFile[iLanguage]+".bin is error");
						iLanguage++;
						if(iLanguage >= 5) Main.iMode = MD_HTTPERROR;
						continue;
					}
					int size = istream.available(); //remained byte
		            b0 = new byte[size];
		            istream.read(b0, 0, size);
					
				} catch (Exception e) {
					System.out.println("ERROR loadSTR: " + e.getMessage());
					errorFlg = true;
				}finally{
					try {
						if (istream != null) istream.close();
					} catch (Exception e) {
						System.out.println("ERROR loadSTR inn.close: " + e.getMessage());
					}
					istream = null;
				}
				
				ByteArrayInputStream bais = null;
				DataInputStream dis = null;
				try {
					bais = new ByteArrayInputStream(b0);
					dis = new DataInputStream(bais);
					ld = new langData(
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
							dis.readUTF());
				} catch (Exception e) {
					System.out.println("ERROR: get1> " + e.getMessage());
					errorFlg = true;
				} finally {
					try {
						dis.close(); dis = null;
						bais.close(); bais = null;
					} catch(Exception e) {
						System.out.println("ERROR: dis/bais close " + e.getMessage());
						errorFlg = true;
					}
				}
				
				// The progress bar in paint is progress pixels wide (0..100).
				progress = 10;
				if (errorFlg) {
					iWork0 = 0;
					Main.iMode = MD_HTTPERROR;
					continue;
				}
				
				InputStream inn0 = null;
				try
				{
					System.out.println("--------------> load GIF");
					// A missing image throws out of this try, and loading falls to the error
					// screen.
					for(int i = 0; i < 16; i++)
					{
						repaint();
						System.out.println(strImgFile[i] + ".GIF");
						Img[i] = Image.createImage("/" + strImgFile[i] + ".GIF");
					}
					System.out.println("--------------> load Figure");
					for(int i = 0; i < 7; i++)
					{
						System.out.println(strMdlFile[i] + ".MBAC");
						Fig[i] = new Figure("/" + strMdlFile[i] + ".MBAC");
					}
					
					System.out.println("--------------> load Sound");
					// Only sounds 3..6 are loaded. A failure leaves that Ado slot null, which
					// playSE skips.
					for(int i = 3; i < 7; i++)
					{
						try {
							inn0 = getClass().getResourceAsStream("/"+strSndFile[i]+".mid");
							Ado[i] = Manager.createPlayer(inn0, "audio/midi");
							Ado[i].prefetch();
						} catch (Exception e) {
							System.out.println("ERROR Load_Sound> " + e.getMessage());
						} finally  {
							try {
								if (inn0 != null) inn0.close();
							} catch (Exception e) {
								System.out.println("ERROR Load_Sound close> " + e.getMessage());
							}
						}
					}
					
					progress = 20;
					System.out.println("------------> load PDT");
					// Each PDT file is read big-endian: flag byte, number byte, 20 name bytes, gun
					// and missile strength bytes, four speed ints, three turn ints, then
					// acceleration, stall and hit points. That is 64 bytes in all.
					for(int i = 0; i < 2; i++)
					{
						byte[] b = null;
						
						repaint();
						
						Plane pl = PlaneData[i] = new Plane();
						try {
							inn0 = getClass().getResourceAsStream("/"+strPDTFile[i]+".PDT");
							int size = inn0.available();
							b = new byte[size];
							inn0.read(b, 0, size);
						} catch (Exception e) {
							System.out.println("ERROR Load_PDT> " + e.getMessage());
						} finally  {
							try {
								if (inn0 != null) inn0.close();
							} catch (Exception e) {
								System.out.println("ERROR Load_PDT close> " + e.getMessage());
							}
							inn0 = null;
						}
						
						
						ByteArrayInputStream bais2 = new ByteArrayInputStream(b);
						DataInputStream dais2 = new DataInputStream(bais2);
						
						try {
							pl.bFlag = dais2.readByte();
							pl.bNo = dais2.readByte();
							
							// 20 bytes of plane name, read below
							dais2.skipBytes(20);
							
							pl.bGunStr = dais2.readByte();
							pl.bMissStr = dais2.readByte();
							
							for(int j = 0; j < 4; j++)
								pl.iSpeed[j] = dais2.readInt();
							for(int j = 0; j < 3; j++)
								pl.iSense[j] = dais2.readInt();
							pl.iAccel = dais2.readInt();
							pl.iStall = dais2.readInt();
							pl.iBody = dais2.readInt();
							
						} catch (Exception e) {
							System.out.println("ERROR Load_PDT read bai/di> " + e.getMessage());
						} finally {
							try {
								if (dais2 != null) dais2.close();
								if (bais2 != null) bais2.close();
							} catch (Exception e) {
								System.out.println("ERROR Load_PDT close bai/di> " + e.getMessage());
							}
							dais2 = null;
							bais2 = null;
						}
						
						pl.strName = new String(b, 2, 20).trim();
					}
					progress = 30;
					System.out.println("-----------> load MissionData");
					// decordMission runs in the finally block, after the stream is closed.
					for(int i = 0; i < 3; i++)
					{
						byte []b = null;
						
						repaint();
						
						InputStream resourceAsStream = getClass().getResourceAsStream("/"+strMissionFile[i]+".BIN");
						try {
							int size = resourceAsStream.available();
							b = new byte[size];
							resourceAsStream.read(b, 0, size);
						} catch (Exception e) {
							System.out.println("ERROR Load_MOSSION read> " + e.getMessage());
						} finally {
							try {
								if (resourceAsStream != null) resourceAsStream.close();
							} catch (Exception e) {
								System.out.println("ERROR Load_MOSSION close> " + e.getMessage());
							}
							resourceAsStream = null;
							MissionData[i] = decordMission(b);
						}
					}
					
					System.out.println("load GIF in Resource");
					for(int i = 16; i < 19; i++)
					{
						repaint();
						Img[i] = Image.createImage("/"+strImgFile[i]+".GIF");
					}
					progress = 40;
					System.out.println("-----------> load Texture");
					for(int i = 0; i < 11; i++)
					{
						repaint();
						System.out.println(strTexFile[i] + ".BMP");
						try {
							Tex[i] = new Texture("/" + strTexFile[i] + ".BMP", true);
						} catch (Exception e) {
							System.out.println("@loadTexture");
							e.printStackTrace();
						}
						// The bar advances by 5 per texture, reaching 90 after the eleventh and
						// 100 when done.
						progress = 40 + (i * 5);
					}
					Main.iMode = MD_TITLE;
					progress = 100;
				} catch(Exception z) {
					System.out.println("ERROR: " + z.toString());
					iWork0 = 0;
					Main.iMode = MD_HTTPERROR;
				}
				// Reached only with ld loaded, since a failed language read has already left this
				// pass.
				cmdExit = new Command(ld.end, Command.SCREEN, 0);
				cmdBack = new Command(ld.back, Command.SCREEN, 7);	// 戻る
				cmdRetry = new Command(ld.retry, Command.SCREEN, 7);	// ﾘﾄﾗｲ
				cmdSelect = new Command(ld.select, Command.SCREEN, 7);	// SELECT
				
				// One-time setup after a successful load: random seed, background square, clouds,
				// weapon and effect slots, and figure textures.
				if(Main.iMode == MD_TITLE)
				{
					Rand = new Random(System.currentTimeMillis());
					for(int i = 0; i < 4; i++)
						_bgv0[i] = new Vector3D();
					for(int i = 0; i < 9; i++)
						_bgv1[i] = new Vector3D();
					
					// Background corners at (±164, ±164); CalcBG builds the grid from them.
					_bgv0[0].x = -164;	_bgv0[0].y = 164;
					_bgv0[1].x = -164;	_bgv0[1].y = -164;
					_bgv0[2].x = 164;	_bgv0[2].y = -164;
					_bgv0[3].x = 164;	_bgv0[3].y = 164;
					
					System.arraycopy(_cwCmds0, 0, _cwCmds, 0, _cwCmds0.length);
					System.arraycopy(_cwCmds1, 0, _cwCmds, 99, _cwCmds1.length);
					// Each cloud starts at a random x and z in -16384..16383 round the origin.
					// CalcClowd sets the height and wraps positions later.
					for(int i = 0; i < 96; i++)
					{
						_cwCmds[3+i] = Math.abs(Rand.nextInt() % 32768) - 16384;
						_cwCmdsVertex[i] = _cwCmds[3+i];
					}
					
					// 13 slots: 4 ints and 2 vectors (position, velocity) each
					iArm = new int [52];
					vecArm = new Vector3D [26];
					for(int i = 0; i < 26; i++)
						vecArm[i] = new Vector3D();
					
					// 16 effect slots of type and frame count, with one position each.
					iDamage = new int [32];
					vecDamage = new Vector3D [16];
					for(int i = 0; i < 16; i++)
						vecDamage[i] = new Vector3D();
					
					for(int i = 0; i < 7; i++)
					{
						if(Fig[i] != null)
						{
							System.out.println("Fig[" + i + "].setTexture");
							Fig[i].setTexture(Tex[i]);
						}
					}
					
					// _texs2[0] is the background texture that each setup mode sets; 1..3 are
					// clouds, effects and shots.
					_texs2[1] = Tex[TEX_GTC];
					_texs2[2] = Tex[TEX_GTE];
					_texs2[3] = Tex[TEX_GTM];
					// The background matrix never changes: CalcBG moves the quad's vertices and
					// texture coordinates instead.
					_bgMat.lookAt(_zero, _look0, _up0);
				}
				// The paints that loading asked for run now, before the next modes change iMode under them.
				serviceRepaints();
				
				// Drops presses made during loading, so the title does not skip at once.
				accessData(AD_GETKEY, 0);
				accessData(AD_SETRESUMEDFLG, 0);
			}else if(Main.iMode == MD_HTTPERROR) {
				// Up or down sets iWork0 to 1; fire or soft-right ends the program on the next
				// pass.
				if(isPush(iBtnTrg, BTN_UP | BTN_DOWN)) {
					iWork0 = 1;
				}
				if(isPush(iBtnTrg, BTN_FIRE) || isPush(iBtnTrg, BTN_SRIGHT))
					exitFlg = true;
			}

			// A mode change this pass skips drawing; the next pass runs the new mode's setup
			// before anything is shown.
			if(Main.iMode != iMode)	continue;
			
			// Draws and waits for the paint, so the next step does not change state while paint
			// reads it.
			repaint();
			serviceRepaints();
			System.gc();
		}
	}

    /**
     * Draws the current mode into the offscreen image g and copies that to the screen. Menu
     * screens draw the rolling background, clouds and plane behind their text. The flight draws
     * ground, clouds, effects, shots, the player, enemies and obstacles, then the HUD. Each 3D
     * call that throws rebuilds g3, so the next frame has a usable Graphics3D.
     */
    public void paint(Graphics graphics) {
        // MD_EXIT waits while this is true.
        fPainting = true;
        if (firstFlg) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(-iOrgX, -iOrgY, 176, 220);
            firstFlg = false;
        }
        // The buffer is cleared and the clip reset to the whole buffer every frame.
        g.setFont(LargeFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);
        g.setClip(0, 0, 176, 220);
        // Menu screens share the 3D backdrop; the flight and the result screen take the else
        // branch below.
        if ((iMode != MD_FLIGHT_MAIN) && (iMode != MD_END)) {
            if ((iMode == MD_TITLE_IN) || (iMode == MD_TITLE_MAIN) || (iMode == MD_VIEW_MAIN) || (iMode == MD_MENU) || (iMode == MD_MENU_FIN) || (iMode == MD_MENU_MAIN)
                    || (iMode == MD_MENU_FOUT) || (iMode == MD_LANG) || (iMode == MD_LANG_MAIN) || (iMode == MD_HELP) || (iMode == MD_HELP_MAIN)
                    || (iMode == MD_OPTION) || (iMode == MD_OPTION_MAIN) || (iMode == MD_HISCORE) || (iMode == MD_HISCORE_MAIN) || (iMode == MD_SELPLANE)
                    || (iMode == MD_SELPLANE_MAIN) || (iMode == MD_SELMISSION) || (iMode == MD_SELMISSION_MAIN)) {
                // 3D背景付きのメニュー画面
                //背景

                vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
                light.setParallelLightDirection(vecWork0);
                light.setParallelLightIntensity(0x1000);
                light.setAmbientIntensity(0xD99);
                effect.setTransparency(true);

                // center
                layout.setCenter(88, 110);

                // サイズの設定
                layout.setParallelSize(176, 220);
                // The background is drawn with parallel projection and the fixed _bgMat; only its
                // vertices and texture coordinates change.
                layout.setAffineTrans(_bgMat);
                try {
                    g3.bind(g);

                    g3.renderPrimitives(
                            _texs2[0],
                            0,
                            0,
                            layout,
                            effect,
                            0x04003000,
                            4,
                            _bgCmdsVertex,
                            _bgCmdsNormal,
                            _bgCmdsTexture,
                            _bgCmdsColor);
                    g3.flush();
                } catch (Exception e) {
                    System.out.println("g3_8: bg");
                    e.printStackTrace();
                    try {
                        g3.release(g);
                    } catch (Exception e3) {
                        System.out.println("releaseE");
                        e3.printStackTrace();
                    }

                    g3.dispose();
                    g3 = null;
                    g3 = new Graphics3D();
                    g3.bind(g);


                } finally {
                    try {
                        g3.release(g);

                    } catch (Exception e) {
                        System.out.println("release");
                        e.printStackTrace();
                    }
                }
                // 透視投影の設定
                layout.setPerspective(NEAR, FAR, FOV);

                // 空を先に、次にプレイヤ機を描画
                boolean flipFlag = false;
                // Two passes: clouds first, then the plane, so the plane appears over them.
                for (int i = 0; i < 2; i++) {
                    if (flipFlag == true) {
                        // プレイヤ機の描画
                        // カメラポジの設定
                        layout.setAffineTrans(_plMat);
                        effect.setLight(light);
                        try {
                            g3.bind(g);
                            // 描画の実行
                            g3.renderFigure(Fig[iPrePlane + 0], 0, 0, layout, effect);
                            g3.flush();
                        } catch (Exception e) {
                            System.out.println("g3_9: myPlane");
                            e.printStackTrace();
                            try {
                                g3.release(g);
                            } catch (Exception e3) {
                                System.out.println("releaseE");
                                e3.printStackTrace();
                            }

                            g3.dispose();
                            g3 = null;
                            g3 = new Graphics3D();
                            g3.bind(g);


                        } finally {
                            try {
                                g3.release(g);

                            } catch (Exception e) {
                                System.out.println("release");
                                e.printStackTrace();
                            }
                        }
                        // The light is turned off again so the clouds on the next frame are unlit.
                        effect.setLight(null);
                    } else {
                        // 空の描画
                        int iArrayWorkPointer = 0;

                        // Builds a command list in iArrayWork: a header word, the cloud commands
                        // without their first and last ints, and an end word.
                        iArrayWork[iArrayWorkPointer++] = 0xfe000001;
                        System.arraycopy(_cwCmds, 1, iArrayWork, iArrayWorkPointer, _cwCmds.length - 2);
                        iArrayWorkPointer = iArrayWorkPointer + _cwCmds.length - 2;
                        iArrayWork[iArrayWorkPointer] = 0x80000000;

                        //カメラポジの設定
                        layout.setAffineTrans(_vwMat);
                        try {
                            g3.bind(g);
                            // 描画の実行

                            g3.renderPrimitives(
                                    _texs2[1],
                                    0,
                                    0,
                                    layout,
                                    effect,
                                    0x05001040,
                                    32,
                                    _cwCmdsVertex,
                                    _cwCmdsNormal,
                                    _cwCmdsTexture,
                                    _cwCmdsColor);

                            g3.flush();
                        } catch (Exception e) {
                            System.out.println("g3_10: primitive(cloud only)");
                            e.printStackTrace();
                            try {
                                g3.release(g);

                            } catch (Exception e3) {
                                System.out.println("releaseE");
                                e3.printStackTrace();
                            }

                            g3.dispose();
                            g3 = null;
                            g3 = new Graphics3D();
                            g3.bind(g);

                        } finally {

                            try {
                                g3.release(g);

                            } catch (Exception e) {
                                System.out.println("release");
                                e.printStackTrace();
                            }
                        }
                    }
                    // フラグを反転
                    flipFlag = !flipFlag;
                }
                if (iMode == MD_VIEW_MAIN) {
                    // A language whose second rotate line is not "@" needs two lines, so the stats
                    // move up 10. "@" marks an empty string throughout ld.
                    int metric = 0;
                    if (ld.rotate2.equals("@") == false) metric = 10;
                    g.setColor(0, 0, 0);
                    // Each text is drawn twice: first in black one pixel down and right as a
                    // shadow, then in white. The same pattern is used throughout paint.
                    for (int i = 1; i >= 0; i--) {
                        // 機体名
                        String strName = Pln.strName;
                        g.setFont(LargeFont);
                        g.drawString(strName, i + ((176 - LargeFont.stringWidth(strName)) / 2), 10 + i, Graphics.TOP | Graphics.LEFT);
                        // 操作説明
                        g.setFont(SmallFont);
                        g.drawString(ld.rotate1, i + 2, 217 + i - metric, Graphics.BASELINE | Graphics.LEFT);
                        if (ld.rotate2.equals("@") == false) {
                            g.drawString(ld.rotate2, i + 2, 217 + i, Graphics.BASELINE | Graphics.LEFT);
                        }
                        // 耐久力
                        g.drawString(ld.defence, i + 2, 220 - iSmallFontHeight - metric - 1 + i, Graphics.BASELINE | Graphics.LEFT);
                        String strRank;
                        // Ranks by bar length out of 56 pixels: above 49 is S, above 38 A, above
                        // 27 B, otherwise C. Example: iWork6 3000 gives 3000 * 56 >> 12 = 41, rank
                        // A.
                        if (iWork6 * 56 >> 12 > 49) strRank = "S";
                        else if (iWork6 * 56 >> 12 > 38) strRank = "A";
                        else if (iWork6 * 56 >> 12 > 27) strRank = "B";
                        else strRank = "C";
                        g.drawString(strRank, 103 + i, 220 - iSmallFontHeight - metric + i, Graphics.BASELINE | Graphics.LEFT);

                        // The bar is drawn once, in coloured parts: blue up to 27 px, green to 38,
                        // yellow to 49, red to 56.
                        if (i == 0) {
                            g.drawRect(111, 220 - iSmallFontHeight - metric - 10, 57, 9);
                            int iTmp = (iWork2 * 56) >> 12;
                            if (iTmp > 0) {
                                g.setColor(0, 0, 255);
                                g.fillRect(111, 220 - iSmallFontHeight - metric - 9, iTmp > 27 ? 27 : iTmp, 8);
                            }
                            if (iTmp > 27) {
                                g.setColor(0, 255, 0);
                                g.fillRect(111 + 27, 220 - iSmallFontHeight - metric - 9, (iTmp > 38 ? 38 : iTmp) - 27, 8);
                            }
                            if (iTmp > 38) {
                                g.setColor(255, 255, 0);
                                g.fillRect(111 + 27 + 11, 220 - iSmallFontHeight - metric - 9, (iTmp > 49 ? 49 : iTmp) - 38, 8);
                            }
                            if (iTmp > 49) {
                                g.setColor(255, 0, 0);
                                g.fillRect(111 + 27 + 22, 220 - iSmallFontHeight - metric - 9, (iTmp > 56 ? 56 : iTmp) - 49, 8);
                            }
                            g.setColor(255, 255, 255);
                        }
                        // 攻撃力
                        g.drawString(ld.attack, i + 2, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 1 + i, Graphics.BASELINE | Graphics.LEFT);

                        if (iWork7 * 56 >> 12 > 49) strRank = "S";
                        else if (iWork7 * 56 >> 12 > 38) strRank = "A";
                        else if (iWork7 * 56 >> 12 > 27) strRank = "B";
                        else strRank = "C";
                        g.drawString(strRank, 103 + i, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) + i, Graphics.BASELINE | Graphics.LEFT);

                        if (i == 0) {
                            g.drawRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 10, 57, 9);
                            int iTmp = (iWork3 * 56) >> 12;
                            if (iTmp > 0) {
                                g.setColor(0, 0, 255);
                                g.fillRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 9, iTmp > 27 ? 27 : iTmp, 8);
                            }
                            if (iTmp > 27) {
                                g.setColor(0, 255, 0);
                                g.fillRect(111 + 27, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 9, (iTmp > 38 ? 38 : iTmp) - 27, 8);
                            }
                            if (iTmp > 38) {
                                g.setColor(255, 255, 0);
                                g.fillRect(111 + 27 + 11, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 9, (iTmp > 49 ? 49 : iTmp) - 38, 8);
                            }
                            if (iTmp > 49) {
                                g.setColor(255, 0, 0);
                                g.fillRect(111 + 27 + 22, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1) - 9, (iTmp > 56 ? 56 : iTmp) - 49, 8);
                            }
                            g.setColor(255, 255, 255);
                        }
                        // スピード
                        g.drawString(ld.speed, i + 2, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) + i, Graphics.BASELINE | Graphics.LEFT);

                        if (iWork4 * 56 >> 12 > 49) strRank = "S";
                        else if (iWork4 * 56 >> 12 > 38) strRank = "A";
                        else if (iWork4 * 56 >> 12 > 27) strRank = "B";
                        else strRank = "C";
                        g.drawString(strRank, 103 + i, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) + i, Graphics.BASELINE | Graphics.LEFT);

                        if (i == 0) {
                            g.drawRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 10, 57, 9);
                            int iTmp = (iWork0 * 56) >> 12;
                            if (iTmp > 0) {
                                g.setColor(0, 0, 255);
                                g.fillRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, iTmp > 27 ? 27 : iTmp, 8);
                            }
                            if (iTmp > 27) {
                                g.setColor(0, 255, 0);
                                g.fillRect(111 + 27, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 38 ? 38 : iTmp) - 27, 8);
                            }
                            if (iTmp > 38) {
                                g.setColor(255, 255, 0);
                                g.fillRect(111 + 27 + 11, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 49 ? 49 : iTmp) - 38, 8);
                            }
                            if (iTmp > 49) {
                                g.setColor(255, 0, 0);
                                g.fillRect(111 + 27 + 22, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 56 ? 56 : iTmp) - 49, 8);
                            }
                            g.setColor(255, 255, 255);
                        }
                        // 操作性
                        g.drawString(ld.turn, i + 2, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) + i, Graphics.BASELINE | Graphics.LEFT);

                        if (iWork5 * 56 >> 12 > 49) strRank = "S";
                        else if (iWork5 * 56 >> 12 > 38) strRank = "A";
                        else if (iWork5 * 56 >> 12 > 27) strRank = "B";
                        else strRank = "C";
                        g.drawString(strRank, 103 + i, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) + i, Graphics.BASELINE | Graphics.LEFT);

                        if (i == 0) {
                            g.drawRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 10, 57, 9);

                            int iTmp = (iWork1 * 56) >> 12;
                            if (iTmp > 0) {
                                g.setColor(0, 0, 255);
                                g.fillRect(111, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, iTmp > 27 ? 27 : iTmp, 8);
                            }
                            if (iTmp > 27) {
                                g.setColor(0, 255, 0);
                                g.fillRect(111 + 27, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 38 ? 38 : iTmp) - 27, 8);
                            }
                            if (iTmp > 38) {
                                g.setColor(255, 255, 0);
                                g.fillRect(111 + 27 + 11, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 49 ? 49 : iTmp) - 38, 8);
                            }
                            if (iTmp > 49) {
                                g.setColor(255, 0, 0);
                                g.fillRect(111 + 27 + 22, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1) - 9, (iTmp > 56 ? 56 : iTmp) - 49, 8);
                            }

                            g.setColor(255, 255, 255);
                        }
                        // 武器
                        String strWeapon = ld.weapon;
                        // Lists the weapons the plane carries, from its flag bits.
                        if ((Pln.bFlag & 1) != 0) strWeapon += " " + ld.gun;
                        if ((Pln.bFlag & 2) != 0) strWeapon += " " + ld.missile2;
                        g.drawString(strWeapon, i + 2, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 2) + i, Graphics.BASELINE | Graphics.LEFT);


                        g.setColor(255, 255, 255);
                    }
                }
                // On the title, the "push a button" text is wrapped at spaces when it does not fit
                // in 176 px.
                if (iMode == MD_TITLE_MAIN) {
                    // 表題
                    g.drawImage(Img[16], 88, 0, Graphics.TOP | Graphics.HCENTER);
                    // 説明
                    g.setColor(255, 255, 255);
                    String str = ld.pushButton;
                    if (LargeFont.stringWidth(str) + 4 >= 176) {
                        String strValue = str;
                        int x = 0, y = 110 + 12;
                        String strTmp = "";
                        boolean break_flg = false;
                        while (true) {
                            int pos = strValue.indexOf(' ');
                            if (LargeFont.stringWidth(strTmp + strValue.substring(0, pos + 1)) + 4 < 176) {
                                strTmp += strValue.substring(0, pos + 1);
                                strValue = strValue.substring(pos + 1, strValue.length());
                            } else {
                                break_flg = true;
                            }
                            if ((pos == -1) || (break_flg == true)) {
                                if (break_flg == true) {
                                    g.setColor(0);
                                    for (int i = 1; i >= 0; i--) {
                                        g.drawString(strTmp, 176 + i >> 1, i + y, Graphics.HCENTER | Graphics.BASELINE);
                                        g.setColor(255, 255, 255);
                                    }
                                    y += iLargeFontHeight;
                                    x = 0;
                                    strTmp = "";
                                    break_flg = false;
                                } else {
                                    break;
                                }
                            }
                        }
                        // The rest goes on one line if it fits, or on two.
                        if (LargeFont.stringWidth(strTmp + strValue) + 4 < 176) {
                            g.setColor(0);
                            for (int i = 1; i >= 0; i--) {
                                g.drawString(strTmp + strValue, 176 + i >> 1, i + y, Graphics.HCENTER | Graphics.BASELINE);
                                g.setColor(255, 255, 255);
                            }
                        } else {
                            g.setColor(0);
                            for (int i = 1; i >= 0; i--) {
                                g.drawString(strTmp, 176 + i >> 1, i + y, Graphics.HCENTER | Graphics.BASELINE);
                                g.drawString(strValue, 176 + i >> 1, i + y + iLargeFontHeight, Graphics.HCENTER | Graphics.BASELINE);
                                g.setColor(255, 255, 255);
                            }
                        }
                    } else {
                        g.setColor(0);
                        for (int i = 1; i >= 0; i--) {
                            g.drawString(str, i + 176 >> 1, i + 110 + 12, Graphics.HCENTER | Graphics.BASELINE);
                            g.setColor(255, 255, 255);
                        }
                    }
                    // クレジット
                    g.setFont(SmallFont);
                    // Credit line at the bottom, with a shadow.
                    g.setColor(0);
                    for (int i = 1; i >= 0; i--) {
                        g.drawString("(C)2004 Example Co", i + 176 >> 1, i + 220 - 18, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(255, 255, 255);
                    }
                }
                // Menu frames FIN, MAIN and FOUT share this drawing. The cursor item is red and
                // shown as "< item >".
                if ((iMode >= MD_MENU_FIN) && (iMode <= MD_MENU_FOUT)) {
                    //フォント
                    g.setFont(LargeFont);
                    g.setColor(0, 0, 0);
                    for (int j = 1; j >= 0; j--) {
                        for (int i = 0; i < 6; i++) {
                            if (iWork0 == i) {
                                if (j == 0) g.setColor(255, 0, 0);
                                g.drawString(" < " + ss[i] + " > ", j + 88, j + (iArrayWork2[(i * 2) + 1] >> 12), Graphics.HCENTER | Graphics.TOP);
                                if (j == 1) g.setColor(0, 0, 0);
                                else g.setColor(255, 255, 255);
                            } else {
                                g.drawString(ss[i], j + 88, j + (iArrayWork2[(i * 2) + 1] >> 12), Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                        g.setColor(255, 255, 255);
                    }
                } else if		 //ランゲージ選択
                        (iMode == MD_LANG_MAIN) {
                    // Language
                    g.setColor(255, 255, 255);
                    g.drawString(ld.sel_lang, 176 - LargeFont.stringWidth(ld.sel_lang) >> 1, 4, Graphics.TOP | Graphics.LEFT);
                    // 背景
                    int iTopY = 18;
                    String[] ss = new String[]{
                            ld.english,
                            ld.french,
                            ld.spanish,
                            ld.german,
                            ld.italian
                    };
                    //フォント
                    g.setFont(LargeFont);
                    g.setColor(0, 0, 0);
                    for (int j = 1; j >= 0; j--) {
                        for (int i = 0; i < 5; i++) {
                            if (i == iWork0) {
                                if (j == 0) g.setColor(255, 0, 0);
                                g.drawString(" < " + ss[i] + " > ", j + 88, j + iTopY + iLargeFontHeight + i * (iLargeFontHeight + 2 + 6), Graphics.HCENTER | Graphics.TOP);
                                if (j == 0) g.setColor(255, 255, 255);
                                else g.setColor(0, 0, 0);
                            } else {
                                g.drawString(ss[i], j + 88, j + iTopY + iLargeFontHeight + i * (iLargeFontHeight + 2 + 6), Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                        g.setColor(255, 255, 255);
                    }
                } else    //機体選択
                    if (iMode == MD_SELPLANE_MAIN) {
                        // Plane table: number, type and name columns of 14, 60 and 60 px; the
                        // first row grows by 15 when the second type line is shown.
                        int width_1 = 14;       //番号幅
                        int width_2 = 60;       //種類幅
                        int width_3 = 60;       //機体名幅
                        int height = 26;        //高さ
                        int other_heigh = 0;    //イレギラー高さ
                        int width = width_1 + width_2 + width_3;
                        //タイトル
                        g.setColor(255, 255, 255);
                        g.drawString(ss[0], 176 - LargeFont.stringWidth(ss[0]) >> 1, 4, Graphics.TOP | Graphics.LEFT);
                        //背景
                        int iTopX = 176 - (width + 2) >> 1;
                        int iTopY = 59;
                        if (ld.propeller2.equals("@") == false) other_heigh = 15;
                        //選択背景
                        g.setColor(0, 191, 0);
                        // Green fill behind the highlighted row.
                        if (iWork0 == 0) {
                            g.fillRect(iTopX, iTopY + iWork0 * height, width, height + other_heigh);
                        } else {
                            g.fillRect(iTopX, iTopY + iWork0 * height + other_heigh, width, height);
                        }
                        g.setColor(0, 0, 0);
                        for (int j = 1; j >= 0; j--) {
                            //線
                            g.drawRect(iTopX + j, iTopY + j, width, (height << 1) + other_heigh);
                            g.drawRect(iTopX + j + 1, iTopY + j + 1, width - 2, (height << 1) + other_heigh - 2);
                            g.fillRect(iTopX + j, iTopY + j + height + other_heigh, width, 2);
                            g.fillRect(iTopX + j, iTopY + j + (height << 1) + other_heigh, width, 2);
                            g.fillRect(iTopX + j + width_1, iTopY + j, 2, (height << 1) + other_heigh);
                            g.fillRect(iTopX + j + width_1 + width_2, iTopY + j, 2, (height << 1) + other_heigh);
                            //見出し
                            g.setFont(LargeFont);
                            g.drawString(ld.sel_plane, j + (176 - LargeFont.stringWidth(ld.sel_plane) >> 1), j + 35, Graphics.TOP | Graphics.LEFT);
                            //番号
                            g.drawString("1", iTopX + j + (width_1 - 2 - iLargeFontWidth >> 1) + 2,
                                    iTopY + j + (height - 2 + iLargeFontHeight >> 1) + 2 - 4 + (other_heigh >> 1) - 3,
                                    Graphics.BASELINE | Graphics.LEFT);
                            g.drawString("2", iTopX + j + (width_1 - 2 - iLargeFontWidth >> 1) + 2,
                                    iTopY + j + (height - 2 + iLargeFontHeight >> 1) + height + 2 - 4 + other_heigh - 3,
                                    Graphics.BASELINE | Graphics.LEFT);
                            //機体名
                            int iNameY = iTopY + j + (height - 2 + iLargeFontHeight >> 1) + 2;
                            String strName = PlaneData[0].strName;
                            g.drawString(strName, iTopX + j + (width_3 - 2 - LargeFont.stringWidth(strName) >> 1) + width_1 + width_2 + 2,
                                    iNameY - 1 + (other_heigh >> 1) - 2 - 3, Graphics.BASELINE | Graphics.LEFT);
                            iNameY += height;
                            strName = PlaneData[1].strName;
                            g.drawString(strName, iTopX + j + (width_3 - 2 - LargeFont.stringWidth(strName) >> 1) + width_1 + width_2 + 2,
                                    iNameY - 1 + other_heigh - 2 - 3, Graphics.BASELINE | Graphics.LEFT);
                            //種類
                            g.setFont(SmallFont);
                            g.drawString(ld.propeller1, iTopX + j + (width_2 - 2 - SmallFont.stringWidth(ld.propeller1) >> 1) + width_1 + 2,
                                    iTopY + j + (height - 2 + iSmallFontHeight >> 1) + 2 - 3, Graphics.BASELINE | Graphics.LEFT);
                            if (ld.propeller2.equals("@") == false) {
                                g.drawString(ld.propeller2, iTopX + j + (width_2 - 2 - SmallFont.stringWidth(ld.propeller2) >> 1) + width_1 + 2,
                                        iTopY + j + (height - 2 + iSmallFontHeight >> 1) + 2 - 3 + other_heigh, Graphics.BASELINE | Graphics.LEFT);
                            }
                            g.drawString(ld.jet, iTopX + j + (width_2 - 2 - SmallFont.stringWidth(ld.jet) >> 1) + width_1 + 2,
                                    iTopY + j + (height - 2 + iSmallFontHeight >> 1) + height + 2 - 3 + other_heigh, Graphics.BASELINE | Graphics.LEFT);
                            //説明
                            g.drawString(ld.chk_plane1, iTopX,
                                    iTopY + j + (height - 2 + iSmallFontHeight >> 1) + height + 22 + other_heigh, Graphics.BASELINE | Graphics.LEFT);
                            g.drawString(ld.chk_plane2, iTopX,
                                    iTopY + j + (height - 2 + iSmallFontHeight >> 1) + height + 22 + iSmallFontHeight + other_heigh, Graphics.BASELINE | Graphics.LEFT);
                            //色復帰
                            g.setColor(255, 255, 255);
                        }
                    } else    //ハイスコア
                    if (iMode == MD_HISCORE_MAIN) {
                        // High scores: two plane tabs (the highlighted one is iWork0) above a
                        // three-row table of that plane's best score per mission.
                        int width_1 = 80;    //左幅
                        int width_2 = 54;    //右幅
                        int height = 28;    //高さ
                        int width = width_1 + width_2;
                        //タイトル
                        g.setColor(255, 255, 255);
                        g.drawString(ss[1], 176 - LargeFont.stringWidth(ss[1]) >> 1, 4, Graphics.TOP | Graphics.LEFT);
                        //背景白
                        int iTopX = 176 - (2 + width) >> 1;
                        int iTopY = 61;
                        //ボタン位置
                        int iBtnSize = 48;
                        int iBtnLeft = 176 - (iBtnSize + iSmallFontWidth) * 2 >> 1;
                        g.setFont(SmallFont);
                        for (int i = 0; i < 2; i++) {
                            if (i == iWork0) g.setColor(0, 191, 0);
                            else g.setColor(0, 95, 0);
                            //背景
                            g.fillRect(iBtnLeft + ((iBtnSize + iSmallFontWidth) * i), 35, iBtnSize, iSmallFontHeight + 4);
                            //文字
                            g.setColor(255, 255, 255);
                            g.drawString(PlaneData[i].strName, iBtnLeft + ((iBtnSize + iSmallFontWidth) * i) + (iBtnSize - SmallFont.stringWidth(PlaneData[i].strName) >> 1), 46, Graphics.BASELINE | Graphics.LEFT);
                        }
                        //フォント
                        g.setFont(LargeFont);
                        g.setColor(0);
                        for (int j = 1; j >= 0; j--) {
                            g.drawRect(iTopX + j, iTopY + j, width, height * 3);
                            g.drawRect(iTopX + j + 1, iTopY + j + 1, width - 2, height * 3 - 2);
                            g.fillRect(iTopX + j, iTopY + j + height, width, 2);
                            g.fillRect(iTopX + j, iTopY + j + (height * 2), width, 2);
                            g.fillRect(iTopX + j + width_1, iTopY + j, 2, height * 3);
                            String[] ss = new String[]{
                                    ld.lv_beginner,
                                    ld.lv_normal,
                                    ld.lv_expert
                            };
                            for (int i = 0; i < 3; i++) {
                                String str = ss[i];
                                //難度
                                g.drawString(str, iTopX + j + (width_1 - 2 - LargeFont.stringWidth(str) >> 1) + 2, iTopY + j + (height - 2 + iLargeFontHeight >> 1) + (i * height) - 4, Graphics.BASELINE | Graphics.LEFT);
                                //得点
                                str = iHiScore[iWork0][i] + " " + ld.point;
                                g.drawString(str, iTopX + j + (width_2 - 2 - LargeFont.stringWidth(str) >> 1) + width_1 + 2, iTopY + j + (height - 2 + iLargeFontHeight >> 1) + (i * height) - 4, Graphics.BASELINE | Graphics.LEFT);
                            }
                            g.setColor(255, 255, 255);
                        }
                    } else
                    // ミッション選択
                        if (iMode == MD_SELMISSION_MAIN) {
                            // Mission list: three rows of 28 px with the selected one green, under
                            // the plane name.
                            int width = 114;    //幅
                            int height = 28;    //高さ
                            //タイトル
                            g.setColor(255, 255, 255);
                            //文字
                            g.drawString(ss[0], 176 - LargeFont.stringWidth(ss[0]) >> 1, 4, Graphics.TOP | Graphics.LEFT);
                            //背景
                            int iTopX = 176 - (2 + width) >> 1;
                            int iTopY = 64;
                            //選択背景
                            g.setColor(0, 191, 0);
                            g.fillRect(iTopX, iTopY + (height * iWork0), width, height);
                            //フォント
                            g.setColor(0, 0, 0);
                            for (int j = 1; j >= 0; j--) {
                                g.drawRect(iTopX + j, iTopY + j, width, height * 3);
                                g.drawRect(iTopX + j + 1, iTopY + j + 1, width - 2, height * 3 - 2);
                                g.fillRect(iTopX + j, iTopY + j + height, width, 2);
                                g.fillRect(iTopX + j, iTopY + j + (height * 2), width, 2);
                                //選択機体
                                int iLineY = 37 + j;
                                g.drawString(ld.sel_mission, (176 - LargeFont.stringWidth(ld.sel_mission) >> 1) + j, iLineY, Graphics.BASELINE | Graphics.LEFT);
                                iLineY += iLargeFontHeight - 1;

                                String strValue = ld.onboad + ": " + Pln.strName;
                                g.drawString(strValue, (176 - LargeFont.stringWidth(strValue) >> 1) + j, iLineY, Graphics.BASELINE | Graphics.LEFT);
                                iLineY += 4;
                                //線
                                g.fillRect(
                                        (176 - (LargeFont.stringWidth(strValue) + 10) >> 1) + j,
                                        iLineY,
                                        LargeFont.stringWidth(strValue) + 10,
                                        2);

                                //フォント
                                int iTextY = iTopY + j + (height - 2 + iLargeFontHeight >> 1) + 2;
                                String strName[] = new String[]{
                                        ld.lv_beginner,
                                        ld.lv_normal,
                                        ld.lv_expert

                                };
                                for (int i = 0; i < 3; i++) {
                                    String str = strName[i];
                                    //文字
                                    g.drawString(str, iTopX + j + (width - 2 - LargeFont.stringWidth(str) >> 1) + 2, iTextY - 6, Graphics.BASELINE | Graphics.LEFT);
                                    iTextY += height;
                                }

                                //色復帰
                                g.setColor(255, 255, 255);
                            }
                        } else
                        //情報画面
                            if (iMode == MD_HELP_MAIN) {
                                // Draws the help page only once a key has been pressed.
                                if (keyOn == true) {
                                    //背景
                                    g.setColor(0, 64, 128);
                                    int i;
                                    // Diagonal lines from (0, y - 176) to (176, y) on every second
                                    // y. 396 = 220 + 176 covers the whole 176x220 buffer.
                                    for (int y = 0; y < 396; y++) {
                                        if (0 == y % 2) {
                                            //1ラインおきに斜線
                                            g.drawLine(0, y - 176, 176, y);
                                        }
                                    }
                                    //色復帰
                                    g.setColor(255, 255, 255);
                                    //文字
                                    g.setColor(0);
                                    for (int j = 1; j >= 0; j--) {
                                        g.drawString(ss[3], j + (176 - LargeFont.stringWidth(ss[3])) >> 1, j + 4, Graphics.TOP | Graphics.LEFT);
                                        g.setColor(255, 255, 255);
                                    }
                                    //色設定(赤)
                                    g.setColor(255, 0, 0);
                                    //マトリックス初期化
                                    mtxWork0.setIdentity();
                                    //フォント
                                    g.setFont(SmallFont);
                                    int iTopY = 0;
                                    boolean fiFlag = false;
                                    //色復帰
                                    g.setColor(255, 255, 255);
                                    //空白
                                    int iSpace = 0;
                                    //空白フラグ
                                    boolean fSpaceFlag = false;
                                    // Markers: "@0".."@3" draw an instrument picture and indent
                                    // the following text by its width. "@4" draws the small red
                                    // arrow; "@" ends the indent.
                                    for (i = 0; i < (strHelp[iWork2].length); i++) {
                                        if (strHelp[iWork2][i].equals("@0")) {
                                            g.drawImage(Img[4], 2, iTopY + 25 - 5, Graphics.TOP | Graphics.LEFT);
                                            iSpace = Img[4].getWidth() + 2;
                                            fSpaceFlag = true;
                                            iTopY -= 18;
                                        } else if (strHelp[iWork2][i].equals("@1")) {
                                            iTopY = (25 + Img[4].getHeight()) + 10;
                                            g.setClip(2, iTopY + 25, Img[2].getWidth(), Img[2].getHeight());
                                            g.drawImage(Img[2], 2, iTopY + 25, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[3], 2 + (Img[2].getWidth() >> 1), iTopY + 25 + (Img[2].getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                                            // The clip is restored to the whole buffer.
                                            g.setClip(0, 0, 176, 220);
                                            iTopY += 10;
                                        } else if (strHelp[iWork2][i].equals("@2")) {
                                            g.drawImage(Img[5], 2, iTopY + 25, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[6], 10, iTopY + 25 + 20, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[8], 23, iTopY + 25 + 20, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[6], 36, iTopY + 25 + 20, Graphics.TOP | Graphics.LEFT);
                                            fSpaceFlag = true;
                                            iSpace = Img[5].getWidth() + 2;
                                            iTopY -= 12;
                                        } else if (strHelp[iWork2][i].equals("@3")) {
                                            // Gear picture with sample digits 0, 1, 2, 0, 0 under
                                            // it.
                                            iTopY = (25 + Img[5].getHeight()) + 5;
                                            g.drawImage(Img[0], 2, iTopY + 25, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[6], 4, iTopY + 25 + 42, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[7], 14, iTopY + 25 + 42, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[8], 24, iTopY + 25 + 42, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[6], 34, iTopY + 25 + 42, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[6], 44, iTopY + 25 + 42, Graphics.TOP | Graphics.LEFT);
                                            fSpaceFlag = true;
                                            iSpace = Img[0].getWidth() + 2;
                                            iTopY -= 12;
                                        } else if (strHelp[iWork2][i].equals("@4")) {
                                            int x[] = new int[]{30, 24, 36};
                                            int y[] = new int[]{(-6) + iTopY + 25 + 11, 0 + iTopY + 25 + 11, 0 + iTopY + 25 + 11};
                                            g.setColor(255, 0, 0);
                                            g.fillTriangle(x[0], y[0], x[1], y[1], x[2], y[2]);
                                            iTopY -= 12;
                                            g.setColor(255, 255, 255);
                                        } else if (strHelp[iWork2][i].equals("@")) {
                                            fSpaceFlag = false;
                                        } else if (SmallFont.stringWidth(strHelp[iWork2][i]) + 2 >= 176 - iSpace) {
                                            // 単語ごとに折り返して表示
                                            int iLeft = 0;
                                            String strTmp = strHelp[iWork2][i];
                                            int pos = strHelp[iWork2][i].indexOf(' ');
                                            while (true) {
                                                g.setColor(0);
                                                for (int j = 1; j >= 0; j--) {
                                                    g.drawString(strTmp.substring(0, pos + 1), j + 5 + iLeft + iSpace, j + 25 + iTopY, Graphics.TOP | Graphics.LEFT);
                                                    g.setColor(255, 255, 255);
                                                }
                                                iLeft += SmallFont.stringWidth(strTmp.substring(0, pos + 1));
                                                strTmp = strTmp.substring(pos + 1, strTmp.length());
                                                pos = strTmp.indexOf(' ');
                                                if (pos == -1) break;
                                                else {
                                                    if ((176 - (iLeft + 5 + iSpace)) < (SmallFont.stringWidth(strTmp.substring(0, pos)))) {
                                                        iTopY += 12;
                                                        iLeft = 5;
                                                    }
                                                    if (fiFlag == true) break;
                                                }
                                            }
                                            if ((176 - (iLeft + 5 + iSpace)) < (SmallFont.stringWidth(strTmp))) {
                                                iTopY += 12;
                                                iLeft = 5;
                                            }
                                            g.setColor(0);
                                            for (int j = 1; j >= 0; j--) {
                                                g.drawString(strTmp, j + 5 + iLeft + iSpace, j + 25 + iTopY, Graphics.TOP | Graphics.LEFT);
                                                g.setColor(255, 255, 255);
                                            }
                                        } else {
                                            g.setColor(0);
                                            for (int j = 1; j >= 0; j--) {
                                                g.drawString(strHelp[iWork2][i], j + 5 + iSpace, j + 25 + iTopY, Graphics.TOP | Graphics.LEFT);
                                                g.setColor(255, 255, 255);
                                            }
                                        }
                                        // Each entry takes 12 px, and the indent ends when no
                                        // picture is active.
                                        iTopY += 12;
                                        if (fSpaceFlag == false) iSpace = 0;
                                    }
                                    //ページ
                                    g.setColor(0);
                                    // Page number as "n / total".
                                    for (int j = 1; j >= 0; j--) {
                                        g.drawString(" " + (iWork2 + 1) + " / " + strHelp.length + " ", j + 176 >> 1, j + 220 - iSmallFontHeight, Graphics.TOP | Graphics.HCENTER);
                                        g.setColor(255, 255, 255);
                                    }
                                    //準備OK
                                    keyOn = true;
                                }
                            } else
                            //効果音選択
                                if (iMode == MD_OPTION_MAIN) {
                                    // Options: three rows of two 65 px cells. Green marks the
                                    // cursor row. Red marks the current choice: left when the
                                    // row's bit is clear (on, normal), right when it is set (off,
                                    // reversed).
                                    int width_1 = 65;    //左幅
                                    int width_2 = 65;    //右幅
                                    int height = 21;        //高さ
                                    int other_heigh = 0;    //イレギラー高さ
                                    int width = width_1 + width_2;
                                    //タイトル
                                    g.setColor(255, 255, 255);
                                    g.drawString(ss[2], 176 - LargeFont.stringWidth(ss[2]) >> 1, 4, Graphics.TOP | Graphics.LEFT);
                                    //背景白
                                    int iTopX = 176 - (width_1 + width_2) >> 1;
                                    int iTopY = 26;
                                    // A second reverse line ("@" means none) makes the elevator
                                    // row 15 px taller and moves the vibration row down by the
                                    // same amount.
                                    if (ld.turn_over2.equals("@") == false) other_heigh = 15;
                                    for (int i = 0; i < 3; i++) {
                                        //バイブレーション設定
                                        if (i == 2) {
                                            if (iWork0 == i) {
                                                g.setColor(0, 191, 0);
                                                g.fillRect(iTopX, 32 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight - 1 + other_heigh, width_1, height);
                                                g.fillRect(iTopX + (((iOption & (1 << i)) != 0) ? 0 : width_1), 32 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight + other_heigh - 1, width_2, height);
                                            }
                                            g.setColor(223, 0, 0);
                                            g.fillRect(iTopX + (((iOption & (1 << i)) == 0) ? 0 : width_1), 32 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight + other_heigh - 1, width_2, height);
                                        }
                                        //エレベーター設定
                                        else if (i == 1) {
                                            if (iWork0 == i) {
                                                g.setColor(0, 191, 0);
                                                g.fillRect(iTopX, 16 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight - 1, width_1, height + other_heigh);
                                                g.fillRect(iTopX + (((iOption & (1 << i)) != 0) ? 0 : width_1), 16 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight - 1, width_2, height + other_heigh);
                                            }
                                            g.setColor(223, 0, 0);
                                            g.fillRect(iTopX + (((iOption & (1 << i)) == 0) ? 0 : width_1), 16 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight - 1, width_2, height + other_heigh);
                                        } else {
                                            //効果音設定
                                            if (iWork0 == i) {
                                                g.setColor(0, 191, 0);
                                                g.fillRect(iTopX, iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight, width_1, height);
                                                g.fillRect(iTopX + (((iOption & (1 << i)) != 0) ? 0 : width_1), iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight, width_2, height);
                                            }
                                            g.setColor(223, 0, 0);
                                            g.fillRect(iTopX + (((iOption & (1 << i)) == 0) ? 0 : width_1), iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight, width_2, height);
                                        }
                                    }
                                    //フォント
                                    g.setColor(0, 0, 0);
                                    g.setFont(SmallFont);
                                    for (int j = 1; j >= 0; j--) {
                                        //サウンド
                                        g.drawString(ld.sound, 88, iTopY + j + iSmallFontHeight - 4, Graphics.HCENTER | Graphics.BASELINE);
                                        //ON
                                        g.drawString(ld.on, iTopX + j + (width_1 >> 1), iTopY + j + iSmallFontHeight + (height >> 1) + 5, Graphics.HCENTER | Graphics.BASELINE);
                                        //OFF
                                        g.drawString(ld.off, iTopX + j + width_1 + (width_2 >> 1), iTopY + j + iSmallFontHeight + (height >> 1) + 5, Graphics.HCENTER | Graphics.BASELINE);
                                        //線
                                        g.drawRect(iTopX + j, iTopY + j + iSmallFontHeight, width, height);
                                        g.drawRect(iTopX + j + 1, iTopY + j + iSmallFontHeight + 1, width - 2, height - 2);
                                        g.fillRect(iTopX + j + width_1, iTopY + j + iSmallFontHeight, 2, height);
                                        //エレベーター
                                        g.drawString(ld.elevator, 88, 16 + iTopY + j + iSmallFontHeight + (1 * (height + iLargeFontHeight)) - 4 - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //ノーマル
                                        g.drawString(ld.normal, iTopX + j + (width_1 >> 1), 16 + iTopY + j + (1 * (height + iLargeFontHeight)) + iSmallFontHeight + (height >> 1) + 5 + (other_heigh >> 1) - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //逆
                                        g.drawString(ld.turn_over1, iTopX + j + width_1 + (width_2 >> 1), 16 + iTopY + j + (1 * (height + iLargeFontHeight)) + iSmallFontHeight + (height >> 1) + 5 - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //逆_2
                                        if (ld.turn_over2.equals("@") == false) {
                                            g.drawString(ld.turn_over2, iTopX + j + width_1 + (width_2 >> 1), 16 + iTopY + j + (1 * (height + iLargeFontHeight)) + iSmallFontHeight + (height >> 1) + 5 + other_heigh - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        }
                                        //線
                                        g.drawRect(iTopX + j, 16 + iTopY + iSmallFontHeight + (1 * (height + iLargeFontHeight)) + j - 1, width, height + other_heigh);
                                        g.drawRect(iTopX + j + 1, 16 + iTopY + iSmallFontHeight + (1 * (height + iLargeFontHeight)) + j + 1 - 1, width - 2, height - 2 + other_heigh);
                                        g.fillRect(iTopX + j + width_1, 16 + iTopY + iSmallFontHeight + (1 * (height + iLargeFontHeight)) + j - 1, 2, height + other_heigh);
                                        //Vibration
                                        g.drawString(ld.vib, 88, 32 + iTopY + j + iSmallFontHeight + (2 * (height + iLargeFontHeight)) - 4 + other_heigh - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //ON
                                        g.drawString(ld.on, iTopX + j + (width_1 >> 1), 32 + iTopY + j + (2 * (height + iLargeFontHeight)) + iSmallFontHeight + (height >> 1) + 5 + other_heigh - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //OFF
                                        g.drawString(ld.off, iTopX + j + width_1 + (width_2 >> 1), 32 + iTopY + j + (2 * (height + iLargeFontHeight)) + iSmallFontHeight + (height >> 1) + 5 + other_heigh - 1, Graphics.HCENTER | Graphics.BASELINE);
                                        //線
                                        g.drawRect(iTopX + j, 32 + iTopY + j + iSmallFontHeight + (2 * (height + iLargeFontHeight)) - 1 + other_heigh, width, height);
                                        g.drawRect(iTopX + j + 1, 32 + iTopY + j + iSmallFontHeight + (2 * (height + iLargeFontHeight)) + 1 - 1 + other_heigh, width - 2, height - 2);
                                        g.fillRect(iTopX + j + width_1, 32 + iTopY + j + iSmallFontHeight + (2 * (height + iLargeFontHeight)) - 1 + other_heigh, 2, height);
                                        //色復帰
                                        g.setColor(255, 255, 255);
                                    }
                                }
            } else if (iMode == MD_ENDING_MAIN) {
                // エンディング
                g.setColor(0, 0, 0);
                // Ending: picture centred, congratulation lines above it, and one of two endings
                // below, wrapped like the title text.
                g.fillRect(-iOrgX, -iOrgY, 176, 220);
                g.drawImage(Img[18], (176 - Img[18].getWidth()) / 2, (220 - Img[18].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                for (int j = 1; j >= 0; j--) {
                    g.setFont(LargeFont);
                    g.drawString(ld.congratulation1, 5 + j, (220 - Img[18].getHeight()) / 2 + j, Graphics.TOP | Graphics.LEFT);
                    String str = ld.congratulation2;
                    if (LargeFont.stringWidth(str) + 4 >= 176) {
                        int y = (220 - Img[18].getHeight()) / 2 + 10 + iLargeFontHeight;
                        String strValue = str;
                        String strTmp = "";
                        boolean break_flg = false;
                        while (true) {
                            int pos = strValue.indexOf(' ');
                            if (LargeFont.stringWidth(strTmp + strValue.substring(0, pos + 1)) + 4 < 176) {
                                strTmp += strValue.substring(0, pos + 1);
                                strValue = strValue.substring(pos + 1, strValue.length());
                            } else {
                                break_flg = true;
                            }
                            if ((pos == -1) || (break_flg == true)) {
                                if (break_flg == true) {
                                    g.drawString(strTmp, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                                    y += iSmallFontHeight + 3;
                                    strTmp = "";
                                    break_flg = false;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (LargeFont.stringWidth(strTmp + strValue) + 4 < 176) {
                            g.drawString(strTmp + strValue, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                        } else {
                            g.drawString(strTmp, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                            g.drawString(strValue, 88, y + iSmallFontHeight + 3, Graphics.HCENTER | Graphics.BASELINE);
                        }
                    } else {
                        g.drawString(str, 88, (220 - Img[18].getHeight()) / 2 + 10 + iLargeFontHeight, Graphics.HCENTER | Graphics.BASELINE);
                    }
                    g.setFont(SmallFont);
                    String strEnding;
                    if (iWork0 == 0) strEnding = ld.ending1;
                    else strEnding = ld.ending2;
                    if (LargeFont.stringWidth(strEnding) + 4 >= 176) {
                        int y = 128;
                        String strValue = strEnding;
                        String strTmp = "";
                        boolean break_flg = false;
                        while (true) {
                            int pos = strValue.indexOf(' ');
                            if (LargeFont.stringWidth(strTmp + strValue.substring(0, pos + 1)) + 4 < 176) {
                                strTmp += strValue.substring(0, pos + 1);
                                strValue = strValue.substring(pos + 1, strValue.length());
                            } else {
                                break_flg = true;
                            }
                            if ((pos == -1) || (break_flg == true)) {
                                if (break_flg == true) {
                                    g.drawString(strTmp, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                                    y += iSmallFontHeight - 1;
                                    strTmp = "";
                                    break_flg = false;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (LargeFont.stringWidth(strTmp + strValue) + 4 < 176) {
                            g.drawString(strTmp + strValue, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                        } else {
                            g.drawString(strTmp, 88, y, Graphics.HCENTER | Graphics.BASELINE);
                            g.drawString(strValue, 88, y + iSmallFontHeight - 1, Graphics.HCENTER | Graphics.BASELINE);
                        }
                    } else {
                        g.drawString(strEnding, 88, 128, Graphics.HCENTER | Graphics.BASELINE);
                    }
                    g.setColor(255, 255, 255);
                }
            } else if (iMode == MD_LOADING) {
                // ローディング
                g.setFont(LargeFont);
                // Loading screen; the bar inside the 103 px box is progress pixels long.
                g.setColor(255, 255, 255);
                g.drawString("Loading, ", 38, 110 - iLargeFontHeight - 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("please wait..", 38 + iLargeFontWidth * 5, 110 + iLargeFontHeight - 20, Graphics.BASELINE | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawRect(38, 130, 103, 11);
                g.fillRect(40, 132, progress, 8);
            } else if (iMode == MD_EXIT) {
                // Exit screen: plain black while resources are freed.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 220);
            } else if (iMode == MD_HTTPERROR) {
                // エラー画面
                g.setColor(0, 0, 0);
                g.fillRect(-iOrgX, -iOrgY, 176, 220);
                g.setColor(255, 255, 255);
                // ld can be null when no language file loaded, so fixed English text stands in.
                if (ld != null) {
                    g.drawString(ld.error_occured, 176 - LargeFont.stringWidth(ld.error_occured) >> 1, 105, Graphics.BASELINE | Graphics.LEFT);
                    g.setColor(0xbf00);
                    g.fillRect(58, 120, 60, 28);
                    g.setColor(0xffffff);
                    g.drawString(ld.end, 88, 138, Graphics.BASELINE | Graphics.HCENTER);
                } else {
                    String str = "error occured";
                    g.drawString(str, 176 - LargeFont.stringWidth(str) >> 1, 105, Graphics.BASELINE | Graphics.LEFT);
                    g.setColor(0xbf00);
                    g.fillRect(58, 120, 60, 28);
                    g.setColor(0xffffff);
                    g.drawString("Quit", 88, 138, Graphics.BASELINE | Graphics.HCENTER);
                }
            } else if ((iMode != MD_TITLE) && (iMode != MD_SELMISSION) && (iMode != MD_FLIGHT) && (iMode != MD_MENU) && (iMode != MD_SELPLANE)) {
                // 不明なモード
                System.out.println("@MD ERR iMode: " + iMode);
                g.setColor(0, 0, 0);
                g.fillRect(-iOrgX, -iOrgY, 176, 220);
                g.setColor(255, 255, 255);
                g.drawString(ld.error_occured, 176 - LargeFont.stringWidth(ld.error_occured) >> 1, 220 + iLargeFontHeight >> 1, Graphics.TOP | Graphics.LEFT);
                iMode = MD_HTTPERROR;
            } else {
                System.out.println("@MD_TITLE iMode: " + iMode);
            }

        } else {
            // ゲーム画面
            //背景
            vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
            // Flight paint: the same light and background as the menus, with the ground, sprites
            // and models after it.
            light.setParallelLightDirection(vecWork0);
            light.setParallelLightIntensity(0x1000);
            light.setAmbientIntensity(0xD99);
            effect.setTransparency(true);

            // center
            layout.setCenter(88, 110);
            effect.setLight(light);

            // サイズの設定
            layout.setParallelSize(176, 220);
            layout.setAffineTrans(_bgMat);
            try {
                g3.bind(g);

                g3.renderPrimitives(
                        _texs2[0],
                        0,
                        0,
                        layout,
                        effect,
                        0x04003000,
                        4,
                        _bgCmdsVertex,
                        _bgCmdsNormal,
                        _bgCmdsTexture,
                        _bgCmdsColor);
                g3.flush();
            } catch (Exception e) {
                System.out.println("g3_2: bg");
                e.printStackTrace();
                try {
                    g3.release(g);
                } catch (Exception e3) {
                    System.out.println("releaseE");
                    e3.printStackTrace();
                }

                g3.dispose();
                g3 = null;
                g3 = new Graphics3D();
                g3.bind(g);


            } finally {
                try {
                    g3.release(g);

                } catch (Exception e) {
                    System.out.println("release");
                    e.printStackTrace();
                }
            }

            // 透視投影の設定
            layout.setPerspective(NEAR, FAR, FOV);

            // 視線ベクトル
            vecWork0.x = 0;
            vecWork0.y = 0;
            vecWork0.z = 0x1000;
            mtxWork0.setIdentity();
            MatRotZ(mtxWork0, _vwRot.z);
            MatRotX(mtxWork0, _vwRot.x);
            MatRotY(mtxWork0, _vwRot.y);
            vecWork0 = mtxWork0.transform(vecWork0);

            // 地表(Fig[2])の描画
            if (((_vwRot.x > 3754) || (_vwRot.x < 2390)) && (_vwPos.y < 19600)) {
                _mat2.setIdentity();
                // The ground model repeats every 5000 units and follows the camera, drawn 500
                // below height 0.
                _mat2.m03 = (-_vwPos.x) % 5000;
                _mat2.m13 = -_vwPos.y - 500;
                _mat2.m23 = (-_vwPos.z) % 5000;
                _mat2.mul(_vwMat, _mat2);
                layout.setAffineTrans(_mat2);
                try {
                    g3.bind(g);
                    g3.renderFigure(Fig[2], 0, 0, layout, effect);
                    g3.flush();
                } catch (Exception e) {
                    System.out.println("g3_3: mat");
                    e.printStackTrace();
                    try {
                        g3.release(g);
                    } catch (Exception e3) {
                        System.out.println("releaseE");
                        e3.printStackTrace();
                    }

                    g3.dispose();
                    g3 = null;
                    g3 = new Graphics3D();
                    g3.bind(g);


                } finally {
                    try {
                        g3.release(g);

                    } catch (Exception e) {
                        System.out.println("release");
                        e.printStackTrace();
                    }
                }
            }
            // A single bind covers both passes; flush and release come after them.
            g3.bind(g);
            // 空・エフェクトを先に、次に機体を描画
            boolean flipFlag = false;
            // Pass 0 draws clouds, effects and shots; pass 1 draws the player, enemies and
            // obstacles.
            for (int i2 = 0; i2 < 2; i2++) {
                if (flipFlag == true) {
                    effect.setLight(light);
                    // 描画
                    layout.setAffineTrans(_plMat); // 自機の描画
                    try {
                        g3.renderFigure(Fig[iPrePlane + 0], 0, 0, layout, effect);
                    } catch (Exception e) {
                        System.out.println("g3_4: myPlane");
                        e.printStackTrace();
                        try {
                            g3.release(g);
                        } catch (Exception e3) {
                            System.out.println("releaseE");
                            e3.printStackTrace();
                        }

                        g3.dispose();
                        g3 = null;
                        g3 = new Graphics3D();
                        g3.bind(g);


                    }

                    // 敵機の描画
                    for (int i = 0; i < Mssn.iEnemyTotal; i++) {
                        // Alive and falling enemies are drawn; anything farther than 30000
                        // (squared 900000000) is skipped.
                        if (((Mssn.iEnemy[(i * 28) + 18] >= 1) && (Mssn.iEnemy[(i * 28) + 18] <= 3)) ||
                                (Mssn.iEnemy[(i * 28) + 18] == 4)) {
                            int x = Mssn.vecEnemy[(i * 2) + 0].x - _vwPos.x;
                            int y = Mssn.vecEnemy[(i * 2) + 0].y - _vwPos.y;
                            int z = Mssn.vecEnemy[(i * 2) + 0].z - _vwPos.z;
                            //距離計算
                            long lDistance = ((long) x * x) + ((long) y * y) + ((long) z * z);
                            if (lDistance < (30000 * 30000)) {
                                //マトリックス初期化
                                mtxWork0.setIdentity();

                                // Moving aircraft get a half turn first, as the player's plane
                                // does, then Z, X, Y. Still aircraft are drawn unrotated, and
                                // others with X and Y only.
                                if (Mssn.iEnemy[(i * 28) + 6] == 1) {
                                    if (Mssn.iEnemy[(i * 28) + 12] != 0) {
                                        //Y軸回転
                                        MatRotY(mtxWork0, 0x800);
                                        //Z軸回転
                                        MatRotZ(mtxWork0, Mssn.iEnemy[(i * 28) + 23]);
                                        //X軸回転
                                        MatRotX(mtxWork0, Mssn.iEnemy[(i * 28) + 21]);
                                        //Y軸回転
                                        MatRotY(mtxWork0, Mssn.iEnemy[(i * 28) + 22]);
                                    }
                                } else {
                                    //X軸回転
                                    MatRotX(mtxWork0, Mssn.iEnemy[(i * 28) + 21]);
                                    //Y軸回転
                                    MatRotY(mtxWork0, Mssn.iEnemy[(i * 28) + 22]);
                                }
                                //移動
                                mtxWork0.m03 = x;
                                mtxWork0.m13 = y;
                                mtxWork0.m23 = z;
                                mtxWork0.mul(_vwMat, mtxWork0);
                                layout.setAffineTrans(mtxWork0);
                                try {
                                    // The model follows the object number and the flight type.
                                    // Example: object 0 uses Fig[3] in a propeller flight and
                                    // Fig[4] in a jet flight.
                                    g3.renderFigure(Fig[3 + Mssn.iEnemy[(i * 28) + 10] + iPreMode], 0, 0, layout, effect);
                                } catch (Exception e) {
                                    System.out.println("g3_5: enemy");
                                    e.printStackTrace();
                                    try {
                                        g3.release(g);
                                    } catch (Exception e3) {
                                        System.out.println("releaseE");
                                        e3.printStackTrace();
                                    }

                                    g3.dispose();
                                    g3 = null;
                                    g3 = new Graphics3D();
                                    g3.bind(g);


                                }
                            }
                        }
                    }

                    // 障害物描画

                    for (int i = 0; i < Mssn.iHead[3]; i++) {
                        // Obstacles are placed relative to the camera and culled at 30000, like
                        // enemies.
                        int x = Mssn.iObj[(i * 8) + 0] - _vwPos.x;
                        int y = Mssn.iObj[(i * 8) + 1] - _vwPos.y;
                        int z = Mssn.iObj[(i * 8) + 2] - _vwPos.z;
                        //距離計算
                        long lDistance = ((long) x * x) + ((long) y * y) + ((long) z * z);
                        if (lDistance < (30000 * 30000)) {
                            //マトリックス初期化
                            mtxWork0.setIdentity();


                            //Z軸回転
                            MatRotZ(mtxWork0, Mssn.iObj[(i * 8) + 5]);
                            //X軸回転
                            MatRotX(mtxWork0, Mssn.iObj[(i * 8) + 3]);
                            //Y軸回転
                            MatRotY(mtxWork0, Mssn.iObj[(i * 8) + 4]);

                            //移動
                            mtxWork0.m03 = x;
                            mtxWork0.m13 = y;
                            mtxWork0.m23 = z;
                            mtxWork0.mul(_vwMat, mtxWork0);
                            layout.setAffineTrans(mtxWork0);
                            try {
                                g3.renderFigure(Fig[3 + Mssn.iObj[(i * 8) + 6]], 0, 0, layout, effect);
                            } catch (Exception e) {
                                System.out.println("g3_5: object");
                                e.printStackTrace();
                                try {
                                    g3.release(g);
                                } catch (Exception e3) {
                                    System.out.println("releaseE");
                                    e3.printStackTrace();
                                }

                                g3.dispose();
                                g3 = null;
                                g3 = new Graphics3D();
                                g3.bind(g);


                            }

                        }

                    }

                    effect.setLight(null);
                } else {
                    //カメラポジの設定
                    int iArrayWorkPointer = 0;

                    // Each sprite command drawn below is also appended to iArrayWork, which this
                    // header starts.
                    iArrayWork[iArrayWorkPointer++] = 0xfe000001;


                    layout.setAffineTrans(_vwMat);
                    // Clouds are drawn only from their own height upward.
                    if (_plPos.y >= 9000) {
                        System.arraycopy(_cwCmds, 1, iArrayWork, iArrayWorkPointer, _cwCmds.length - 2);
                        iArrayWorkPointer = iArrayWorkPointer + _cwCmds.length - 2;
                        g3.renderPrimitives(
                                _texs2[1],
                                0,
                                0,
                                layout,
                                effect,
                                0x05001040,
                                32,
                                _cwCmdsVertex,
                                _cwCmdsNormal,
                                _cwCmdsTexture,
                                _cwCmdsColor);
                    }

                    // Damage Draw
                    for (int ii = 0; ii < 16; ii++) {
                        // flag check
                        if (iDamage[(ii * 2) + 1] > 0) {
                            iDamageCmd[(2 + 0)] = vecDamage[(ii * 1) + 0].x - _vwPos.x;
                            iDamageCmd[(2 + 1)] = vecDamage[(ii * 1) + 0].y - _vwPos.y;
                            iDamageCmd[(2 + 2)] = vecDamage[(ii * 1) + 0].z - _vwPos.z;
                            iDamageCmdVertex[0] = iDamageCmd[(2 + 0)];
                            iDamageCmdVertex[1] = iDamageCmd[(2 + 1)];
                            iDamageCmdVertex[2] = iDamageCmd[(2 + 2)];
                            //距離計算
                            long lDistance = ((long) iDamageCmd[(2 + 0)] * iDamageCmd[(2 + 0)]) +
                                    ((long) iDamageCmd[(2 + 1)] * iDamageCmd[(2 + 1)]) +
                                    ((long) iDamageCmd[(2 + 2)] * iDamageCmd[(2 + 2)]);
                            if (lDistance < (30000 * 30000)) {
                                // 種類チェック
                                if (iDamage[(ii * 2) + 0] == 1) {
                                    iDamageCmd[10 - 9] = 0x05011040;
                                    iDamageCmd[10 - 5] = 0x000BB8;
                                    iDamageCmd[10 - 4] = 0x000BB8;
                                    // An explosion switches from row 64 to row 0 for its last two
                                    // frames.
                                    if (iDamage[(ii * 2) + 1] > 2) iDamageCmd[10 - 2] = 64;
                                    else iDamageCmd[10 - 2] = 0;

                                    iDamageCmdCommand = 0x05001040;

                                    iDamageCmdTexture[0] = iDamageCmd[10 - 5];
                                    iDamageCmdTexture[1] = iDamageCmd[10 - 4];
                                    iDamageCmdTexture[3] = iDamageCmd[10 - 2];

                                } else {
                                    if (iDamage[(ii * 2) + 0] == 0) {
                                        iDamageCmd[10 - 9] = 0x05011040;
                                        iDamageCmd[10 - 5] = 600;
                                        if (iDamage[(ii * 2) + 1] > 2) iDamageCmd[10 - 2] = 64;
                                        else iDamageCmd[10 - 2] = 0;
                                        iDamageCmd[10 - 4] = 600;
                                        iDamageCmdCommand = 0x05001040;

                                        iDamageCmdTexture[0] = iDamageCmd[10 - 5];
                                        iDamageCmdTexture[1] = iDamageCmd[10 - 4];
                                        iDamageCmdTexture[3] = iDamageCmd[10 - 2];

                                    } else {
                                        if (iDamage[(ii * 2) + 0] == 2) {
                                            iDamageCmd[10 - 9] = 0x05011060;
                                            iDamageCmd[10 - 5] = 400;
                                            iDamageCmd[10 - 4] = 400;
                                            iDamageCmd[10 - 2] = 0;


                                            iDamageCmdCommand = 0x05001060;

                                            iDamageCmdTexture[0] = iDamageCmd[10 - 5];
                                            iDamageCmdTexture[1] = iDamageCmd[10 - 4];
                                            iDamageCmdTexture[3] = iDamageCmd[10 - 2];

                                        } else {
                                            if (iDamage[(ii * 2) + 0] == 3) {
                                                iDamageCmd[10 - 9] = 0x05011060;
                                                iDamageCmd[10 - 5] = 600;
                                                iDamageCmd[10 - 4] = 600;
                                                iDamageCmd[10 - 2] = 0;


                                                iDamageCmdCommand = 0x05001060;

                                                iDamageCmdTexture[0] = iDamageCmd[10 - 5];
                                                iDamageCmdTexture[1] = iDamageCmd[10 - 4];
                                                iDamageCmdTexture[3] = iDamageCmd[10 - 2];
                                            }
                                        }
                                    }
                                }
                                // The texture rows span offset..offset + 63, a 64-pixel tile.
                                iDamageCmd[10] = iDamageCmd[10 - 2] + 63;
                                iDamageCmdTexture[6 - 1] = iDamageCmdTexture[3] + 63;

                                System.arraycopy(iDamageCmd, 0, iArrayWork, iArrayWorkPointer, iDamageCmd.length);
                                iArrayWorkPointer = iArrayWorkPointer + iDamageCmd.length;

                                g3.renderPrimitives(
                                        _texs2[2],
                                        0,
                                        0,
                                        layout,
                                        effect,
                                        iDamageCmdCommand,
                                        1,
                                        iDamageCmdVertex,
                                        iDamageCmdNormal,
                                        iDamageCmdTexture,
                                        iDamageCmdColor);
                            }
                        }
                    }
                    // 墜落中の場合
                    if (iCrash3Time > 0) {
                        // The burning sprite flickers on odd frames, 300 units in front of the
                        // camera.
                        if ((iCrash3Time & 0x01) == 0x01) {
                            //位置設定
                            vecWork0.x = 0;
                            vecWork0.y = 0;
                            vecWork0.z = 300;
                            //マトリックス設定
                            mtxWork0.setIdentity();
                            //X軸回転
                            MatRotX(mtxWork0, _vwRot.x);
                            //Y軸回転
                            MatRotY(mtxWork0, _vwRot.y);
                            //自分の周りを回転
                            vecWork0 = mtxWork0.transform(vecWork0);
                            iPlayerDownCmd[5] = 240;
                            iPlayerDownCmd[2] = vecWork0.x;
                            iPlayerDownCmd[3] = vecWork0.y;
                            iPlayerDownCmd[4] = vecWork0.z;
                            iPlayerDownCmdVertex[0] = iPlayerDownCmd[2];
                            iPlayerDownCmdVertex[1] = iPlayerDownCmd[3];
                            iPlayerDownCmdVertex[2] = iPlayerDownCmd[4];

                            System.arraycopy(iPlayerDownCmd, 0, iArrayWork, iArrayWorkPointer, iPlayerDownCmd.length);
                            iArrayWorkPointer = iArrayWorkPointer + iPlayerDownCmd.length;
                            //描画の実行
                            g3.renderPrimitives(
                                    _texs2[2],
                                    0,
                                    0,
                                    layout,
                                    effect,
                                    0x05001040,
                                    1,
                                    iPlayerDownCmdVertex,
                                    iPlayerDownCmdNormal,
                                    iPlayerDownCmdTexture,
                                    iPlayerDownCmdColor);
                        }
                    }
                    // Arm  Draw

                    for (int ii = 0; ii < 13; ii++) {
                        if (iArm[(ii * 4) + 1] > 0) {
                            if ((iArm[(ii * 4) + 0] != 1) && (iArm[(ii * 4) + 0] != 3)) {
                                // 機銃弾(線)
                                iGunCmd[1] = vecArm[(ii * 2) + 0].x - _vwPos.x;
                                iGunCmd[2] = vecArm[(ii * 2) + 0].y - _vwPos.y;
                                iGunCmd[3] = vecArm[(ii * 2) + 0].z - _vwPos.z;
                                iGunCmd[4] = vecArm[(ii * 2) + 0].x + vecArm[(ii * 2) + 1].x - _vwPos.x;
                                iGunCmd[5] = vecArm[(ii * 2) + 0].y + vecArm[(ii * 2) + 1].y - _vwPos.y;
                                iGunCmd[6] = vecArm[(ii * 2) + 0].z + vecArm[(ii * 2) + 1].z - _vwPos.z;
                                iGunCmdVertex[0] = iGunCmd[1];
                                iGunCmdVertex[1] = iGunCmd[2];
                                iGunCmdVertex[2] = iGunCmd[3];
                                iGunCmdVertex[3] = iGunCmd[4];
                                iGunCmdVertex[4] = iGunCmd[5];
                                iGunCmdVertex[5] = iGunCmd[6];
                                //距離計算
                                long lDistance = ((long) iGunCmd[4] * iGunCmd[4]) +
                                        ((long) iGunCmd[5] * iGunCmd[5]) +
                                        ((long) iGunCmd[6] * iGunCmd[6]);
                                if (lDistance < (30000 * 30000)) {
                                    System.arraycopy(iGunCmd, 0, iArrayWork, iArrayWorkPointer, iGunCmd.length);
                                    iArrayWorkPointer = iArrayWorkPointer + iGunCmd.length;

                                    g3.renderPrimitives(
                                            _texs2[3],
                                            0,
                                            0,
                                            layout,
                                            effect,
                                            0x02000400,
                                            1,
                                            iGunCmdVertex,
                                            iGunCmdNormal,
                                            iGunCmdTexture,
                                            iGunCmdColor);
                                }
                            } else {
                                // ミサイル(スプライト)
                                iMissileCmd[2] = vecArm[(ii * 2) + 0].x - _vwPos.x;
                                iMissileCmd[3] = vecArm[(ii * 2) + 0].y - _vwPos.y;
                                iMissileCmd[4] = vecArm[(ii * 2) + 0].z - _vwPos.z;
                                iMissileCmdVertex[0] = iMissileCmd[2];
                                iMissileCmdVertex[1] = iMissileCmd[3];
                                iMissileCmdVertex[2] = iMissileCmd[4];
                                //距離計算
                                long lDistance = ((long) iMissileCmd[2] * iMissileCmd[2]) +
                                        ((long) iMissileCmd[3] * iMissileCmd[3]) +
                                        ((long) iMissileCmd[4] * iMissileCmd[4]);
                                if (lDistance < (30000 * 30000)) {
                                    System.arraycopy(iMissileCmd, 0, iArrayWork, iArrayWorkPointer, iMissileCmd.length);
                                    iArrayWorkPointer = iArrayWorkPointer + iMissileCmd.length;

                                    g3.renderPrimitives(
                                            _texs2[3],
                                            0,
                                            0,
                                            layout,
                                            effect,
                                            0x05001040,
                                            1,
                                            iMissileCmdVertex,
                                            iMissileCmdNormal,
                                            iMissileCmdTexture,
                                            iMissileCmdColor);
                                }
                            }
                        }
                    }

                    // Closes the command list when any command was added.
                    if (iArrayWorkPointer > 1) {
                        iArrayWork[iArrayWorkPointer] = 0x82000000;
                        iArrayWorkPointer++;
                        iArrayWork[iArrayWorkPointer] = 0x80000000;
                    }

                }
                // フラグを反転
                flipFlag = !flipFlag;

            }

            // One flush for both passes, then g3 releases the buffer for 2D drawing.
            g3.flush();
            g3.release(g);

            //=============================================================
            //  [プレイ画面描画]
            //=============================================================

            if (blPlayDamage) {
                // A hit flashes the 3D view white for one frame; the HUD is still drawn over it.
                g.setColor(0xffffff);
                g.fillRect(0, 0, 176, 220);
                blPlayDamage = false;
            }
            // 方位
            int iWork = (29 + ((-_plRot.y) >> 5)) & 0x7f;
            if ((iWork + 70) > 128) {
                int iSplit = 128 - iWork;
                g.setClip(53, 9, iSplit, 10);
                g.drawImage(Img[3], 53 - iWork, 9, Graphics.TOP | Graphics.LEFT);
                g.setClip(53 + iSplit, 9, 70 - iSplit, 10);
                g.drawImage(Img[3], 53 + iSplit, 9, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(53, 9, 70, 10);
                g.drawImage(Img[3], 53 - iWork - 2, 9, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, 176, 220);
            // 上パネル
            g.drawImage(Img[2], 176 - Img[2].getWidth() >> 1, 3, Graphics.TOP | Graphics.LEFT);
            // 下パネル
            g.drawImage(Img[5], 3, 220 - Img[5].getHeight(), Graphics.TOP | Graphics.LEFT);
            // 高度
            {
                // Altitude tape: moves 1 px per 200 units and repeats every 32 px, drawn in two
                // pieces when it wraps.
                int iAltWork = (1 - (_plPos.y / 200)) & 0x1f;
                if ((iAltWork + 30) > 32) {
                    int iSplit = 32 - iAltWork;
                    g.setClip(140, 169, 12, iSplit - 4);
                    g.drawImage(Img[1], 140, 165 - iAltWork, Graphics.TOP | Graphics.LEFT);
                    g.setClip(140, 165 + iSplit, 12, iAltWork);
                    g.drawImage(Img[1], 140, 165 + iSplit, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setClip(140, 169, 12, 26);
                    g.drawImage(Img[1], 140, 165 - iAltWork, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.setClip(0, 0, 176, 220);
            // 着陸装置
            g.drawImage(Img[0], 176 - Img[0].getWidth() - 4, 220 - Img[0].getHeight() - 4,
                    Graphics.TOP | Graphics.LEFT);
            // スピード表示
            int iTmpSpeed = _plSpeed;
            for (int i = 2; i >= 0; i--) {
                g.drawImage(Img[6 + (iTmpSpeed % 10)], 10 + (i * 14), 187,
                        Graphics.TOP | Graphics.LEFT);
                iTmpSpeed /= 10;
            }
            // 高度表示
            int iTmpHeight = (_plPos.y + 2) / 3;
            for (int i = 4; i >= 0; i--) {
                g.drawImage(Img[6 + (iTmpHeight % 10)], 121 + (i * 10), 206,
                        Graphics.VCENTER | Graphics.LEFT);
                iTmpHeight /= 10;
            }
            // レーダー
            g.drawImage(Img[4], 2, 2, Graphics.TOP | Graphics.LEFT);
            // レーダー赤点表示
            g.setColor(0x00ff0000);
            for (int i = 0; i < Mssn.iEnemyTotal; i++) {
                if (((Mssn.iEnemy[(i * 28) + 18] >= 1) && (Mssn.iEnemy[(i * 28) + 18] <= 3))) {
                    // Radar range works on tenths of a unit. Beyond 8 the distance is halved past
                    // that point, so a wider area fits. Examples: 60000 away gives 6000 / 187 / 2
                    // = 16, then 16 - 4 = 12, a dot; 80000 gives 21 - 6 = 15, which draws the edge
                    // triangle.
                    int x = (Mssn.vecEnemy[(i * 2) + 0].z - _plPos.z) / 10;
                    int y = (Mssn.vecEnemy[(i * 2) + 0].x - _plPos.x) / 10;
                    long lDistance = (((long) x * x) + ((long) y * y));
                    // Util3D.sqrt takes an int, so the squared length is capped at 0x7fffffff.
                    if (lDistance > 0x7fffffff) lDistance = 0x7fffffff;
                    int iDistance = Util3D.sqrt((int) lDistance) / 187 / 2;
                    if (iDistance >= 8) iDistance = (iDistance - ((iDistance - 8) >> 1));

                    // Bearing relative to the plane's heading; adding 0x400 puts straight ahead at
                    // the top.
                    int rota = atan2(y, x) - _plRot.y + 0x400;
                    if (iDistance < 15) {
                        x = 16 + ((Util3D.cos(rota) * iDistance) >> 12);
                        y = 16 - ((Util3D.sin(rota) * iDistance) >> 12);

                        // The locked target is yellow while missiles are selected and ready.
                        if ((i == iPreLockOn) && (iSetArm == 1) && (iMissileInter == 0))
                            g.setColor(0xffff00);
                        else g.setColor(0xff0000);
                        // Maps the 0..32 radar grid onto the 22 px radius of the picture.
                        x = (x * 22) / 15;
                        y = (y * 22) / 15;

                        g.fillRect(x + 1, y + 1, 2, 2);
                    } else {
                        // レーダー範囲外は縁に三角形
                        x = 23 + ((Util3D.cos(rota) * 22) >> 12);
                        y = 23 - ((Util3D.sin(rota) * 22) >> 12);
                        int iTopX[] = new int[]{0, -5, 5};
                        int iTopY[] = new int[]{-4, 0, 0};

                        mtxWork0.setIdentity();
                        MatRotZ(mtxWork0, -rota + 0x400);
                        // 座標変換
                        for (int j = 0; j < 3; j++) {
                            vecWork0.x = iTopX[j];
                            vecWork0.y = iTopY[j];
                            vecWork0.z = 0;
                            vecWork0 = mtxWork0.transform(vecWork0);
                            iTopX[j] = x + 2 + vecWork0.x;
                            iTopY[j] = y + 2 + vecWork0.y;
                        }
                        //色設定(赤)
                        g.setColor(0xff0000);
                        // 三角形表示
                        g.fillTriangle(iTopX[0], iTopY[0], iTopX[1], iTopY[1],
                                iTopX[2], iTopY[2]);
                    }
                }
            }
            // タイマー
            g.setFont(SmallFont);
            g.setColor(255, 0, 0);
            // Time left as mm:ss from the millisecond count.
            int iOneTime = iTime / 1000;
            String strTime = DigitZero(iOneTime / 60, 2) + ":" + DigitZero(iOneTime % 60, 2);
            g.drawString(strTime, (176 - SmallFont.stringWidth(strTime)) >> 1,
                    3 + Img[2].getHeight() + 4, Graphics.TOP | Graphics.LEFT);

            {
                // width is the x where the right-hand gap beside the top panel starts, and id its
                // width; labels are centred in it.
                int width = (176 + Img[2].getWidth()) >> 1;
                int id = (176 - Img[2].getWidth()) >> 1;

                // 武器表示
                if ((Pln.bFlag & 3) == 3) {
                    // Gun
                    if (iSetArm == 0) {
                        // In LANG_GER the damage line takes two lines, so the weapon label moves
                        // one line down.
                        if (iLanguage == 3) {
                            g.drawString(ld.gun,
                                    width + (id - iSmallFontWidth * ld.gun.length() >> 1)
                                    , 5 + Img[2].getHeight() + 4 + iSmallFontHeight
                                    , Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawString(ld.gun,
                                    width + (id - iSmallFontWidth * ld.gun.length() >> 1)
                                    , 5 + Img[2].getHeight() + 4
                                    , Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    //ミサイル
                    else {
                        int iTmpX = width + (id - SmallFont.stringWidth(ld.msl) >> 1);
                        int iTmpY = 5 + Img[2].getHeight() + 4;

                        if (iLanguage == 3) iTmpY += iSmallFontHeight;

                        g.setColor(0xbf00);
                        g.fillRect(iTmpX - 2, iTmpY + 1, SmallFont.stringWidth(ld.msl) + 4, iSmallFontHeight);
                        //文字色設定
                        if ((iMissileCnt == 0) && (iMissileInter == 0)) g.setColor(0xff0000);
                        else g.setColor(0x000000);
                        g.drawString(ld.msl, iTmpX,
                                iTmpY
                                , Graphics.TOP | Graphics.LEFT);
                        g.setColor(0xff0000);
                    }
                }
                // 得点
                int iPointTmp = Main.iPoint;

                // A negative score is shown as 0.
                if (iPointTmp < 0) iPointTmp = 0;

                g.drawString(DigitSpace(iPointTmp, 3) + ld.point,
                        width + (id - iSmallFontWidth * (3 + ld.point.length()) >> 1),
                        2, Graphics.TOP | Graphics.LEFT);

                // 機体ダメージ
                if (iPlayHP > 0) {
                    // 機体ダメージ表示
                    int iPercent = 100 - (iPlayHP * 100) / Pln.iBody;

                    if (iPercent > 99) iPercent = 99;

                    if (iPercent <= 50) g.setColor(255, 255, 255);
                    else {
                        if (iPercent <= 80) g.setColor(255, 255, 0);
                        else g.setColor(255, 0, 0);
                    }

                    if (iLanguage == 3) {
                        g.drawString(ld.damage, width + (id - SmallFont.stringWidth(ld.damage) >> 1),
                                iSmallFontHeight, Graphics.TOP | Graphics.LEFT);

                        g.drawString(DigitSpace(iPercent, 2) + "%",
                                width + (id - SmallFont.stringWidth(DigitSpace(iPercent, 2) + "%") >> 1),
                                iSmallFontHeight * 2, Graphics.TOP | Graphics.LEFT);

                    } else {
                        g.drawString(ld.damage + DigitSpace(iPercent, 2) + "%",
                                width + (id - iSmallFontWidth * (ld.damage.length() + 4) >> 1),
                                iSmallFontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                    // 色設定(赤)
                    g.setColor(255, 0, 0);
                }
            }

            // メッセージ表示
            if (strMsg != null) {
                //フォント
                g.setFont(LargeFont);
                g.setColor(0xff0000);
                // Long messages are wrapped at spaces as on the title, but placed 30 px higher.
                if (LargeFont.stringWidth(strMsg) + 4 >= 176) {
                    int x = 0, y = 122;
                    String strValue = strMsg;
                    String strTmp = "";
                    boolean break_flg = false;
                    while (true) {
                        int pos = strValue.indexOf(' ');
                        if (LargeFont.stringWidth(strTmp + strValue.substring(0, pos + 1)) + 4 < 176) {
                            strTmp += strValue.substring(0, pos + 1);
                            strValue = strValue.substring(pos + 1, strValue.length());
                        } else {
                            break_flg = true;
                        }
                        if ((pos == -1) || (break_flg == true)) {
                            if (break_flg == true) {
                                g.drawString(strTmp, 88, y - 30, Graphics.HCENTER | Graphics.BASELINE);
                                y += iLargeFontHeight;
                                x = 0;
                                strTmp = "";
                                break_flg = false;
                            } else {
                                break;
                            }
                        }
                    }
                    if (LargeFont.stringWidth(strTmp + strValue) + 4 < 176) {
                        g.drawString(strTmp + strValue, 88, y - 30, Graphics.HCENTER | Graphics.BASELINE);
                    } else {
                        g.drawString(strTmp, 88, y - 30, Graphics.HCENTER | Graphics.BASELINE);
                        g.drawString(strValue, 88, y + iLargeFontHeight - 30, Graphics.HCENTER | Graphics.BASELINE);
                    }
                } else {
                    g.drawString(strMsg, 88, 92, Graphics.HCENTER | Graphics.BASELINE);
                }

                // The message lasts iMsgCnt paints and then clears.
                if (--iMsgCnt == 0) strMsg = null;

            }

            // 自機に一番近い敵を求める
            int iNearEnemyNum = -1;
            long lNearEnemyDist = Long.MAX_VALUE;
            for (int i = 0; i < Mssn.iEnemyTotal; i++) {
                if ((Mssn.iEnemy[(i * 28) + 18] >= 1) && (Mssn.iEnemy[(i * 28) + 18] <= 3)) {
                    if (Mssn.lEnemy[(i * 1) + 0] < lNearEnemyDist) {
                        lNearEnemyDist = Mssn.lEnemy[(i * 1) + 0];
                        iNearEnemyNum = i;
                    }
                }
            }
            // 位置設定
            if (iNearEnemyNum != -1) {
                vecWork1.x = Mssn.vecEnemy[(iNearEnemyNum * 2) + 0].x - _vwPos.x;
                vecWork1.y = Mssn.vecEnemy[(iNearEnemyNum * 2) + 0].y - _vwPos.y;
                vecWork1.z = Mssn.vecEnemy[(iNearEnemyNum * 2) + 0].z - _vwPos.z;
                if ((vecWork1.x != 0) || (vecWork1.y != 0) || (vecWork1.z != 0)) {
                    vecWork1.unit();
                    //位置設定
                    vecWork0.x = 0;
                    vecWork0.y = 0;
                    vecWork0.z = 0x1000;
                    //マトリックス設定
                    mtxWork0.setIdentity();
                    //Z軸回転
                    MatRotZ(mtxWork0, _vwRot.z);
                    //X軸回転
                    MatRotX(mtxWork0, _vwRot.x);
                    //Y軸回転
                    MatRotY(mtxWork0, _vwRot.y);
                    //自分の周りを回転
                    vecWork0 = mtxWork0.transform(vecWork0);

                    // 視線方向から外れているかどうかを調べる
                    if (((vecWork1.x * vecWork0.x) + (vecWork1.y * vecWork0.y)
                            + (vecWork1.z * vecWork0.z)) < LOCKON_DOT) {
                        //マトリックス設定
                        mtxWork0.setIdentity();
                        //Y軸回転
                        MatRotY(mtxWork0, -_vwRot.y);
                        //X軸回転
                        MatRotX(mtxWork0, -_vwRot.x);
                        vecWork1 = mtxWork0.transform(vecWork1);

                        int iTopX[] = new int[]{0, 8, 8};
                        int iTopY[] = new int[]{0, -7, 7};

                        // The enemy's angle in the screen plane, once heading and pitch are
                        // undone, minus the roll.
                        int iAngleDown = (atan2(vecWork1.y, vecWork1.x) - _vwRot.z) & 0xfff;

                        int x = 88 - (Util3D.cos(iAngleDown) * 73 >> 12);
                        int y = 110 - (Util3D.sin(iAngleDown) * 91 >> 12);

                        // マトリックス初期化
                        mtxWork0.setIdentity();
                        // Z軸回転
                        MatRotZ(mtxWork0, iAngleDown);
                        // 座標変換
                        for (int i = 0; i < 3; i++) {
                            vecWork0.x = iTopX[i];
                            vecWork0.y = iTopY[i];
                            vecWork0.z = 0;
                            vecWork0 = mtxWork0.transform(vecWork0);
                            iTopX[i] = x + vecWork0.x;
                            iTopY[i] = y + vecWork0.y;
                        }
                        //色設定(赤)
                        g.setColor(0xff0000);
                        // 三角形表示
                        g.fillTriangle(iTopX[0], iTopY[0], iTopX[1], iTopY[1], iTopX[2], iTopY[2]);
                    }
                }
            }
            // 照準
            if ((Pln.bFlag & 3) != 0) {
                // Crosshair for planes with any weapon.
                g.drawImage(Img[17], 88, 110, Graphics.VCENTER | Graphics.HCENTER);
            }

        }

        // 反映
        graphics.drawImage(offscreen, getWidth() >> 1, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        //exit
        if (exitFlg == true) {

            // On exit the Graphics3D is disposed after the last frame.
            System.out.println("@Pa exit");
            if (g3 != null) {
                try {
                    System.out.println("@Pa g3_dispose");
                    g3.dispose();

                } catch (Exception e) {
                }
            }
        }


        // Lets MD_EXIT go on freeing resources.
        fPainting = false;
    }

  //=================
  //キー入力、レジューム(ホストのイベントスレッドとゲームスレッドの間)
  static synchronized int accessData(int type, int value)
  {
    // Synchronized on Main.class: key presses from the event thread and reads by the game loop
    // never interleave, and the pause wait below uses the same lock.
    int ret = 0;
    if (type == AD_GETKEY) {
      // the presses recorded since the last call, then forgotten
      ret = iPreKey;
      iPreKey = 0;
    } else if (type == AD_SETKEY) {
      // keyCodeR -1 (an unmapped key) is ignored; otherwise the bit stays set until the next
      // AD_GETKEY.
      if (value >= 0)
        iPreKey |= 1 << value;
    } else if (type == AD_GETRESUMEDFLG) {
      // While the MIDlet is paused the game loop waits here; wait() lets the host's threads in.
      while (blPaused) {
        try { Main.class.wait(); } catch (InterruptedException e) {}
      }
      // A resume is reported once, then forgotten.
      if (blResumed) {
        ret = 1;
        blResumed = false;
      }
    } else if (type == AD_SETRESUMEDFLG) {
      // Any call also ends a pause and wakes a loop waiting in AD_GETRESUMEDFLG.
      blResumed = (value != 0);
      blPaused = false;
      Main.class.notifyAll();
    } else if (type == AD_SETPAUSEDFLG) {
      // The loop blocks at its next AD_GETRESUMEDFLG until AD_SETRESUMEDFLG is called.
      blPaused = true;
    }
    return ret;
  }

  static boolean isPush(int keys, int mask)
  {
    // True when any bit of mask is in keys, so BTN_LEFT | BTN_KEY_7 accepts either key.
    return (keys & mask) != 0;
  }

  static void playSE(int no)
  {
    // With the sound option off, or a sound that failed to load, nothing plays.
    if ((iOption & OPT_NOSOUND) != 0 || Ado[no] == null)
      return;
    try {
      // Stopping and rewinding first lets the same effect restart even while it is still playing.
      Ado[no].stop();
      Ado[no].setMediaTime(0);
      Ado[no].start();
    } catch (Exception e) {
      System.out.println("ERROR playSE> " + e.getMessage());
    }
  }

  //=================
  //3D計算
  /**
   * The angle of (x, y), 0..4095, from atan_data: both are scaled down to 0..31, looked up, and
   * the result placed in its quadrant. atan2(sin a, cos a) gives a back.
   */
  static int atan2(int y, int x)
  {
    // In long, so Math.abs of Integer.MIN_VALUE does not overflow.
    long ax = Math.abs((long) x), ay = Math.abs((long) y);
    long max = Math.max(ax, ay);
    if (max > 31) {
      // Scales the larger of x and y to 31 with rounding. Example: (y 1000, x 3000) gives ay = 10
      // and ax = 31, and atan_data[10][31] = 203, about 17.8 degrees against 18.4 exact.
      ax = (ax * 31 + (max >> 1)) / max;
      ay = (ay * 31 + (max >> 1)) / max;
    }
    // Row 0 is all 0; column 0 is 1024 (90 degrees); the diagonal is 512 (45 degrees). (0, 0)
    // therefore gives 0.
    int a = atan_data[(int) ay][(int) ax];
    // Mirrors into the right quadrant. Example: atan2(10, -10) gives 512, then 2048 - 512 = 1536
    // (135 degrees).
    if (x < 0) a = 2048 - a;
    if (y < 0) a = 4096 - a;
    return a & 0xFFF;
  }

  /**
   * m becomes Rx * m, so rotations act in the order they are called. Rx takes (0, 0, 4096) to
   * (0, -sin, cos).
   */
  static void MatRotX(AffineTrans m, int angle)
  {
    // mtxWork1 is rebuilt as the rotation on every call, so results do not depend on earlier use.
    int s = Util3D.sin(angle), c = Util3D.cos(angle);
    mtxWork1.setIdentity();
    mtxWork1.m11 = c;  mtxWork1.m12 = -s;
    mtxWork1.m21 = s;  mtxWork1.m22 = c;
    m.mul(mtxWork1, m);
  }

  /**
   * m becomes Ry * m. Ry takes (0, 0, 4096) to (sin, 0, cos).
   */
  static void MatRotY(AffineTrans m, int angle)
  {
    int s = Util3D.sin(angle), c = Util3D.cos(angle);
    mtxWork1.setIdentity();
    mtxWork1.m00 = c;  mtxWork1.m02 = s;
    mtxWork1.m20 = -s; mtxWork1.m22 = c;
    m.mul(mtxWork1, m);
  }

  /**
   * m becomes Rz * m. Rz takes (0, 4096, 0) to (-sin, cos, 0).
   */
  static void MatRotZ(AffineTrans m, int angle)
  {
    int s = Util3D.sin(angle), c = Util3D.cos(angle);
    mtxWork1.setIdentity();
    mtxWork1.m00 = c;  mtxWork1.m01 = -s;
    mtxWork1.m10 = s;  mtxWork1.m11 = c;
    m.mul(mtxWork1, m);
  }

  //メニューのシーン初期化
  static void InitScene()
  {
    // Zeros the camera, the angles and the speeds. _plPos is left as it is; the menu and flight
    // code set it themselves.
    _vwPos.x = 0;  _vwPos.y = 0;  _vwPos.z = 0;
    _vwRot.x = 0;  _vwRot.y = 0;  _vwRot.z = 0;
    _plRot.x = 0;  _plRot.y = 0;  _plRot.z = 0;
    _plSpeed = 0;
    _plThrot = 0;
    _plFall = 0;
  }

  //カメラ: 自機の後方DISTに置く
  static void SetView()
  {
    // The camera takes the plane's angles and sits DIST behind it along the rotated forward axis.
    // Example: with no rotation it sits at _plPos.z - 1300.
    _vwRot.x = _plRot.x;
    _vwRot.y = _plRot.y;
    _vwRot.z = _plRot.z;
    _mat.setIdentity();
    MatRotZ(_mat, _vwRot.z);
    MatRotX(_mat, _vwRot.x);
    MatRotY(_mat, _vwRot.y);
    Vector3D v = _mat.transform(new Vector3D(0, 0, DIST));
    _vwPos.x = _plPos.x - v.x;
    _vwPos.y = _plPos.y - v.y;
    _vwPos.z = _plPos.z - v.z;
  }

  //ビュー行列(回転のみ)
  static void SetViewMat()
  {
    // The view matrix has no translation: callers subtract _vwPos from world positions before
    // multiplying by it.
    _mat.setIdentity();
    MatRotZ(_mat, _vwRot.z);
    MatRotX(_mat, _vwRot.x);
    MatRotY(_mat, _vwRot.y);
    _look = _mat.transform(_look0);
    _up = _mat.transform(_up0);
    _vwMat.lookAt(_zero, _look, _up);
  }

  //自機の行列: 敵機と同じく半回転、Z, X, Y、移動、ビュー
  static void SetPlaneMat()
  {
    _plMat.setIdentity();
    MatRotY(_plMat, 0x800);
    MatRotZ(_plMat, _plRot.z);
    MatRotX(_plMat, _plRot.x);
    MatRotY(_plMat, _plRot.y);
    // Offset from the camera, since _vwMat has no translation.
    _plMat.m03 = _plPos.x - _vwPos.x;
    _plMat.m13 = _plPos.y - _vwPos.y;
    _plMat.m23 = _plPos.z - _vwPos.z;
    _plMat.mul(_vwMat, _plMat);
  }

  //背景: _bgv1の3x3の格子から4枚の四角形、ロールで回転、ヨーとピッチでUVスクロール
  static void CalcBG()
  {
    // Copies the corners and averages neighbouring corners into edge midpoints. Example: (-164,
    // 164) and (-164, -164) give (-164, 0).
    for (int i = 0; i < 4; i++) {
      _bgv1[i].x = _bgv0[i].x;
      _bgv1[i].y = _bgv0[i].y;
      _bgv1[4 + i].x = (_bgv0[i].x + _bgv0[(i + 1) & 3].x) >> 1;
      _bgv1[4 + i].y = (_bgv0[i].y + _bgv0[(i + 1) & 3].y) >> 1;
    }
    // _bgv1[8] stays the centre (0, 0)
    int s = Util3D.sin(_vwRot.z), c = Util3D.cos(_vwRot.z);
    for (int i = 0; i < 16; i++) {
      Vector3D v = _bgv1[_idxlist[i]];
      // Rotates each vertex by the camera roll, so the horizon of the backdrop tilts with the
      // plane.
      _bgCmdsVertex[i * 3 + 0] = (v.x * c - v.y * s) >> SFT;
      _bgCmdsVertex[i * 3 + 1] = (v.x * s + v.y * c) >> SFT;
      _bgCmdsVertex[i * 3 + 2] = 0;
      // Texture coordinates: the vertex's offset from the left or top edge over 4, plus heading >>
      // 4 or pitch >> 4. A full 4096 turn adds exactly 256 (BGUVLEN), one texture width.
      _bgCmdsTexture[i * 2 + 0] = (((v.x - _bgv0[1].x) >> 2) + (_vwRot.y >> 4)) & BGUVMASK;
      _bgCmdsTexture[i * 2 + 1] = (((_bgv0[0].y - v.y) >> 2) + (_vwRot.x >> 4)) & BGUVMASK;
    }
  }

  /**
   * Clouds: _cwCmds keeps each cloud's position, which moves in whole CWRANGE steps so that it
   * stays within CWRANGE round the camera at height CWHEIGHT; _cwCmdsVertex gets it relative to
   * _vwPos.
   */
  static void CalcClowd()
  {
    // Each cloud is moved by whole steps of CWRANGE so it stays within ±16384 of the camera.
    // Example: camera x 40000, cloud x 0 gives (0 - 40000 + 16384) & 32767 = 9152, so x becomes
    // 40000 + 9152 - 16384 = 32768.
    for (int i = 0; i < CWNUM; i++) {
      int j = CWHEAD + i * 3;
      _cwCmds[j + 0] = _vwPos.x + ((_cwCmds[j + 0] - _vwPos.x + (CWRANGE >> 1)) & CWMASK) - (CWRANGE >> 1);
      _cwCmds[j + 1] = CWHEIGHT;
      _cwCmds[j + 2] = _vwPos.z + ((_cwCmds[j + 2] - _vwPos.z + (CWRANGE >> 1)) & CWMASK) - (CWRANGE >> 1);
      _cwCmdsVertex[i * 3 + 0] = _cwCmds[j + 0] - _vwPos.x;
      _cwCmdsVertex[i * 3 + 1] = _cwCmds[j + 1] - _vwPos.y;
      _cwCmdsVertex[i * 3 + 2] = _cwCmds[j + 2] - _vwPos.z;
    }
  }

  /**
   * dir (4096 long) turns toward target by move against speed, is made unit again, and pos moves
   * speed along it.
   */
  static void homingMissile(Vector3D target, Vector3D pos, Vector3D dir, int speed, int move)
  {
    // Unit direction to the target.
    vecWork3.x = target.x - pos.x;
    vecWork3.y = target.y - pos.y;
    vecWork3.z = target.z - pos.z;
    vecWork3.unit();
    // Blends the old direction (weight speed) with the target direction (weight move). A higher
    // move turns the missile more sharply: 1050 against 1500 for the player, 350 against 1200 for
    // enemies.
    dir.x = (dir.x * speed + vecWork3.x * move) >> SFT;
    dir.y = (dir.y * speed + vecWork3.y * move) >> SFT;
    dir.z = (dir.z * speed + vecWork3.z * move) >> SFT;
    dir.unit();
    // Moves speed units along the new direction; the caller then stores the movement for the hit
    // test.
    pos.x += (dir.x * speed) >> SFT;
    pos.y += (dir.y * speed) >> SFT;
    pos.z += (dir.z * speed) >> SFT;
  }

  /**
   * Whether the segment from p to q passes within r of c.
   */
  static boolean collision(Vector3D p, Vector3D q, Vector3D c, int r)
  {
    // In long, so products of world coordinates do not overflow.
    long dx = q.x - p.x, dy = q.y - p.y, dz = q.z - p.z;
    long ex = c.x - p.x, ey = c.y - p.y, ez = c.z - p.z;
    long len = dx * dx + dy * dy + dz * dz;
    long t = dx * ex + dy * ey + dz * ez;
    // nearest point of the segment to c: p, q, or the foot of the perpendicular
    if (len > 0 && t > 0) {
      if (t >= len) {
        ex -= dx;  ey -= dy;  ez -= dz;
      } else {
        // The foot of the perpendicular, a fraction t / len of the way along. Example: p (0,0,0),
        // q (100,0,0), c (50,30,0), r 40 gives e (0,30,0) and 900 <= 1600, a hit.
        ex -= dx * t / len;  ey -= dy * t / len;  ez -= dz * t / len;
      }
    }
    // Compares squared lengths, which avoids a square root.
    return ex * ex + ey * ey + ez * ez <= (long) r * r;
  }

  static String DigitSpace(int n, int width)
  {
    // Pads on the left with spaces to width; a longer number is returned unchanged. Example:
    // DigitSpace(7, 3) is "  7".
    String str = String.valueOf(n);
    while (str.length() < width)
      str = " " + str;
    return str;
  }

  static String DigitZero(int n, int width)
  {
    // Pads with zeros; DigitZero(5, 2) is "05", as the timer uses.
    String str = String.valueOf(n);
    while (str.length() < width)
      str = "0" + str;
    return str;
  }

  //=================
  //データ
  /**
   * A mission file, big-endian: iHead (MHEAD_CNT ints); iHead[MHEAD_OBJNUM] obstacles of
   * OBJ_I_CNT ints; vecInitPos, vecInitRot and iPlayColli; iHead[MHEAD_DATNUM] enemies, each
   * ENEMY_I_X..ENEMY_I_ATTACKSTR. strMsg gets iHead[MHEAD_MSGNUM] slots, filled in mode 22.
   */
  static Mission decordMission(byte[] b) throws java.io.IOException
  {
    // Each read is a 4-byte big-endian int; a short array throws EOFException out of this method.
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
    Mission m = new Mission();
    for (int i = 0; i < MHEAD_CNT; i++)
      m.iHead[i] = dis.readInt();
    // MD_FLIGHT writes message slots 0..5, so the header must give at least 6.
    m.strMsg = new String[m.iHead[MHEAD_MSGNUM]];
    m.iObj = new int[m.iHead[MHEAD_OBJNUM] * OBJ_I_CNT];
    for (int i = 0; i < m.iObj.length; i++)
      m.iObj[i] = dis.readInt();
    m.vecInitPos.x = dis.readInt();  m.vecInitPos.y = dis.readInt();  m.vecInitPos.z = dis.readInt();
    m.vecInitRot.x = dis.readInt();  m.vecInitRot.y = dis.readInt();  m.vecInitRot.z = dis.readInt();
    m.iPlayColli = dis.readInt();
    m.iEnemyTotal = m.iHead[MHEAD_DATNUM];
    m.iEnemyMaxDisp = m.iHead[MHEAD_ENEMYMAXDISP];
    // Runtime slots 18..27 start at 0 here; MD_FLIGHT sets them before each flight.
    m.iEnemy = new int[m.iEnemyTotal * ENEMY_I_CNT];
    m.vecEnemy = new Vector3D[m.iEnemyTotal * ENEMY_VEC_CNT];
    m.lEnemy = new long[m.iEnemyTotal * ENEMY_L_CNT];
    for (int i = 0; i < m.iEnemyTotal; i++) {
      // Each enemy reads 18 ints (slots 0..17), 72 bytes.
      for (int j = ENEMY_I_X; j <= ENEMY_I_ATTACKSTR; j++)
        m.iEnemy[i * ENEMY_I_CNT + j] = dis.readInt();
      // The vectors are made once per mission and reused on every flight.
      m.vecEnemy[i * ENEMY_VEC_CNT + ENEMY_VEC_POS] = new Vector3D();
      m.vecEnemy[i * ENEMY_VEC_CNT + ENEMY_VEC_DELTA] = new Vector3D();
    }
    return m;
  }

  //セーブ: レコード1に書く(rs_gameの開閉は呼び出し側)
  void save(GameData gd) throws Exception
  {
    // Overwrites record 1, so the record must exist; loading creates it when the store is new.
    byte[] b = gd.toBytes();
    rs_game.setRecord(1, b, 0, b.length);
  }

  //ロード: toBytesの順に読む
  void get(byte[] b) throws java.io.IOException
  {
    // Reads 11 ints (44 bytes): clear counts for 2 planes, 2 × 3 high scores, the last plane, the
    // option bits and the language.
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));
    for (int i = 0; i < PDT_CNT; i++)
      iClearFlag[i] = dis.readInt();
    for (int i = 0; i < PDT_CNT; i++)
      for (int j = 0; j < MISSION_KIND; j++)
        iHiScore[i][j] = dis.readInt();
    iPrePlane = dis.readInt();
    iOption = dis.readInt();
    iLanguage = dis.readInt();
  }
}
