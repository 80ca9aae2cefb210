import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that also receives this game's Commands. Almost every field is static, so all instances
 * share one set of game state, resources and scratch buffers.
 */
class Main extends Canvas implements CommandListener {

  //===========================================================
  // Class, Interface
  //===========================================================
  static class Plane {
    byte bFlag;
    byte bNo;
    String strName;
    int[] iSpeed;
    int[] iSense;
    int iAccel;
    int iStall;
    int iBody;
    byte bGunStr;
    byte bMissStr;

    /**
     * Only the two arrays are allocated here: iSpeed with four slots and iSense with three.
     * strName stays null and the numeric fields stay 0 until they are filled in.
     */
    Plane() {
      iSpeed = new int[4];
      iSense = new int[3];
    }
  }

  static class Mission {
    String strName;
    int[] iHead;
    String[] strMsg;
    int[] iObj;
    Vector3D vecInitPos;
    Vector3D vecInitRot;
    int iPlayColli;
    Vector3D[] vecEnemy;
    int[] iEnemy;
    long[] lEnemy;
    int iEnemyTotal;
    int iEnemyMaxDisp;

		/**
		 * iHead gets 8 slots, one per MHEAD_ index. strMsg, iObj, vecEnemy, iEnemy and lEnemy stay
		 * null until they are assigned.
		 */
		Mission() {
			iHead = new int[8];
			vecInitPos = new Vector3D();
			vecInitRot = new Vector3D();
		}
  }

  //===========================================================
  // Public Variables
  //===========================================================
	private static AeroMission3D parent; 

  /**
   * offscreen and rate are both built from DISP_W and DISP_H, so changing either one resizes the
   * back buffer and rescales rate.
   */
  public static final int DISP_W = 176;  //画面サイズ。
  public static final int DISP_H = 220;  //画面サイズ。

  /**
   * The cast to double must come before the division, or integer division yields 0. 220 / 300
   * gives about 0.733. double needs CLDC 1.1, because CLDC 1.0 has no floating point.
   */
  public static final double rate = ((double) DISP_H / 300);

  public static boolean fullScreen = true;
  public static boolean isSoftLabel = false;
  public static boolean fPainting  = false;

  /**
   * Each MD_ value is the previous one + 1, running 0 (LOADING) to 29 (LANG_MAIN). Inserting a
   * mode renumbers every later one, so compare modes only by name.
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
 

  public static final int AD_GETKEY        = 0;
  public static final int AD_SETKEY        = AD_GETKEY + 1;
  public static final int AD_GETRESUMEDFLG = AD_SETKEY + 1;
  public static final int AD_SETRESUMEDFLG = AD_GETRESUMEDFLG + 1;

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
  /**
   * 19 entries. This count sizes Img, and every IMG_ index from IMG_JPAF to IMG_GGE must keep the
   * same order as strImgFile.
   */
  public static final int IMG_CNT   = IMG_GGE + 1;

  public static final int SND_FB00  = 0;
  public static final int SND_FJ01  = SND_FB00 + 1;
  public static final int SND_FJ02  = SND_FJ01 + 1;
  public static final int SND_FSE04 = SND_FJ02 + 1;
  public static final int SND_FSE03 = SND_FSE04 + 1;
  public static final int SND_FSE02 = SND_FSE03 + 1;
  public static final int SND_FSE01 = SND_FSE02 + 1;
  public static final int SND_FO    = SND_FSE01 + 1;
  /**
   * 8 entries, in the same order as strSndFile. FSE04 to FSE01 are deliberately numbered in
   * descending file order.
   */
  public static final int SND_CNT   = SND_FO + 1;

  public static final int IMG_SP_ST  = 0;
  public static final int IMG_SP_ED  = 15;
  /**
   * 15 + 1 - 0 = 16 images.
   */
  public static final int IMG_SP_CNT = IMG_SP_ED + 1 - IMG_SP_ST;
  /**
   * The RC range starts right after the SP range ends.
   */
  public static final int IMG_RC_ST  = IMG_SP_ED + 1;
  public static final int IMG_RC_ED  = 18;
  /**
   * 18 + 1 - 16 = 3 images.
   */
  public static final int IMG_RC_CNT = IMG_RC_ED + 1 - IMG_RC_ST;

  public static final int ARM_I_TYPE      = 0;
  public static final int ARM_I_ALIVE     = ARM_I_TYPE + 1;
  public static final int ARM_I_LOCKON    = ARM_I_ALIVE + 1;
  public static final int ARM_I_ATTACKSTR = ARM_I_LOCKON + 1;
  public static final int ARM_I_CNT       = ARM_I_ATTACKSTR + 1;

  public static final int ARM_VEC_POS   = 0;
  public static final int ARM_VEC_DELTA = ARM_VEC_POS + 1;
  public static final int ARM_VEC_CNT   = ARM_VEC_DELTA + 1;

  /**
   * The values 1 and 2 are separate bits, so both can be set at once.
   */
  public static final int PDT_FLG_GUN     = 1;
  public static final int PDT_FLG_MISSILE = PDT_FLG_GUN + 1;

  public static final int PDT_PO01  = 0;
  public static final int PDT_JO01  = PDT_PO01 + 1;
  public static final int PDT_CNT   = PDT_JO01 + 1;

  public static final int MHEAD_TIME         = 0;
  public static final int MHEAD_MAP          = MHEAD_TIME + 1;
  public static final int MHEAD_MSGNUM       = MHEAD_MAP + 1;
  public static final int MHEAD_OBJNUM       = MHEAD_MSGNUM + 1;
  public static final int MHEAD_DATNUM       = MHEAD_OBJNUM + 1;
  public static final int MHEAD_MSG0         = MHEAD_DATNUM + 1;
  public static final int MHEAD_ENEMYMAXDISP = MHEAD_MSG0 + 1;
  public static final int MHEAD_EVENTOBJ     = MHEAD_ENEMYMAXDISP + 1;
  /**
   * Gives 8 header slots. Mission's constructor allocates iHead with a literal 8, so the two must
   * stay equal.
   */
  public static final int MHEAD_CNT          = MHEAD_EVENTOBJ + 1;

  public static final int OBJ_I_X      = 0;
  public static final int OBJ_I_Y      = OBJ_I_X + 1;
  public static final int OBJ_I_Z      = OBJ_I_Y + 1;
  public static final int OBJ_I_RX     = OBJ_I_Z + 1;
  public static final int OBJ_I_RY     = OBJ_I_RX + 1;
  public static final int OBJ_I_RZ     = OBJ_I_RY + 1;
  public static final int OBJ_I_OBJNUM = OBJ_I_RZ + 1;
  public static final int OBJ_I_COLLI  = OBJ_I_OBJNUM + 1;
  /**
   * 8 ints per object entry.
   */
  public static final int OBJ_I_CNT    = OBJ_I_COLLI + 1;

  public static final int MSSN_PM0 = 0;
  public static final int MSSN_PM1 = 1;
  public static final int MSSN_PM2 = 2;
  /**
   * 3, which must agree with MISSION_KIND and with the length of strMissionFile.
   */
  public static final int MSSN_CNT = MSSN_PM2 + 1;

  public static final int MDL_PO01 = 0;
  public static final int MDL_JO01 = MDL_PO01 + 1;
  public static final int MDL_GM1M = MDL_JO01 + 1;
  public static final int MDL_GO00 = MDL_GM1M + 1;
  public static final int MDL_GO01 = MDL_GO00 + 1;
  public static final int MDL_GO02 = MDL_GO01 + 1;
  public static final int MDL_GO03 = MDL_GO02 + 1;
  /**
   * 7 models, indexing Fig and strMdlFile.
   */
  public static final int MDL_CNT  = MDL_GO03 + 1;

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
  /**
   * 11 textures. Indices 0 to 6 pair by name with MDL_PO01 to MDL_GO03. GM1B, GTE, GTM and GTC
   * have no model of their own.
   */
  public static final int TEX_CNT   = TEX_GTC + 1;

	/**
	 * The LANG_ values 0 to 4 index strLangFile in the same order.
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
   * Each BTN_ value is its own bit, from 0x1 up to 0x200000 (bit 21). Any set of keys fits in one
   * int, as in iBtnPre and iBtnTrg, and is tested with &.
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

  public static final int DAMAGE_I_TYPE    = 0;
  public static final int DAMAGE_I_DISPCNT = DAMAGE_I_TYPE + 1;
  public static final int DAMAGE_I_CNT     = DAMAGE_I_DISPCNT + 1;

  public static final int DAMAGE_VEC_POS = 0;
  public static final int DAMAGE_VEC_CNT = DAMAGE_VEC_POS + 1;

  public static final int ENEMY_VEC_POS   = 0;
  public static final int ENEMY_VEC_DELTA = ENEMY_VEC_POS + 1;
  public static final int ENEMY_VEC_CNT   = ENEMY_VEC_DELTA + 1;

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
  /**
   * From here the indices are offsets from ENEMY_I_SPEED (12), not from the previous name.
   * EVENTOBJ is therefore 16, index 15 has no name, and ENEMY_I_FALLCNT ends at 27.
   */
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
  /**
   * 27 + 1 = 28 int slots per enemy record, counting the unnamed slot 15.
   */
  public static final int ENEMY_I_CNT        = ENEMY_I_FALLCNT + 1;

  public static final int ENEMY_L_DIST = 0;
  public static final int ENEMY_L_CNT  = ENEMY_L_DIST + 1;

  public static final int RESULT_CRASH1 = 0;
  public static final int RESULT_CRASH2 = RESULT_CRASH1 + 1;
  public static final int RESULT_CRASH3 = RESULT_CRASH2 + 1;
  public static final int RESULT_ALIVE  = RESULT_CRASH3 + 1;

  public static final int ARMTYPE_GUN      = 0;
  public static final int ARMTYPE_MISSILE  = ARMTYPE_GUN + 1;
  public static final int ARMTYPE_EGUN     = ARMTYPE_MISSILE + 1;
  public static final int ARMTYPE_EMISSILE = ARMTYPE_EGUN + 1;

  public static final int DAMAGETYPE_HIT    = 0;
  public static final int DAMAGETYPE_CRASH  = DAMAGETYPE_HIT + 1;
  public static final int DAMAGETYPE_DYING  = DAMAGETYPE_CRASH + 1;
  public static final int DAMAGETYPE_CRASH2 = DAMAGETYPE_DYING + 1;
  
  /**
   * A shift of 12 makes fixed-point 1.0 equal 4096, so 0.5 is 2048. A product of two such values
   * must be shifted right by SFT to stay in scale.
   */
  public static final int SFT = 12;                 // キモい表示精度を補正する定数のシフト
  public static final int ONE = (1 << SFT);         // キモい表示精度を補正する定数の1.0

  public static final int FRAMERATE = 10;
  public static final int FRAMERATE_3D = 10;  //3D時に使用
  public static final int FRAMERATE_MENU = 30;  //メニュー時に使用
  public static final int FRAMERATE_HELP = 15;  //ヘルプ時に使用
              
  public static final int ENEMYTYPE_OBJ    = 0;
  public static final int ENEMYTYPE_PLANE  = ENEMYTYPE_OBJ + 1;
  public static final int ENEMYTYPE_GROUND = ENEMYTYPE_PLANE + 1;

  /**
   * The three ENEMYFLAG bits (1, 2, 4) are independent and can all be set at once.
   */
  public static final int ENEMYFLAG_LOCKON     = 1 << 2;  //このフラグが立っているとカーソル表示
  public static final int ENEMYFLAG_ATTACKAREA = 1 << 0;  //このフラグが立っているとゲーム開始時に攻撃可能エリアに入っている
  public static final int ENEMYFLAG_PASS       = 1 << 1;  //このフラグが立っているとすでに攻撃可能エリアを通過
  public static final int ENEMYMD_NOP     = 0;
  public static final int ENEMYMD_ACTIVE  = ENEMYMD_NOP + 1;
  public static final int ENEMYMD_LOOP    = ENEMYMD_ACTIVE + 1;
  public static final int ENEMYMD_LOOP2   = ENEMYMD_LOOP + 1;
  public static final int ENEMYMD_DESTROY = ENEMYMD_LOOP2 + 1;
  public static final int ENEMYMD_VANISH  = ENEMYMD_DESTROY + 1;

  public static final int HELP_TOP = 25;          //ヘルプのスクロール範囲
  public static final int HELP_BOTTOM = 150;      //ヘルプのスクロール範囲
  public static final int HELP_SCROLLH = 748;     //ヘルプのスクロール範囲

  public static final int NEAR = 1;
  public static final int FAR = 30000;
  /**
   * In Micro3D, 4096 units make a full turn, so 683 is about 60 degrees.
   */
  public static final int FOV = 683;              // 4096/6
  public static final int DIST = 1300;

  public static final int BGUVBITS = 8;
  /**
   * 1 << 8 = 256.
   */
  public static final int BGUVLEN = (1 << BGUVBITS);
  /**
   * 255. x & BGUVMASK wraps any int, negatives included, into 0..255.
   */
  public static final int BGUVMASK = (BGUVLEN - 1);
					
  public static final int CWNUM = 32;
  public static final int CWBITS = 15; 
  /**
   * 1 << 15 = 32768.
   */
  public static final int CWRANGE = (1 << CWBITS);
  /**
   * 32767. x & CWMASK wraps any int into 0..32767.
   */
  public static final int CWMASK = (CWRANGE - 1);
  public static final int CWHEIGHT = 9000;

  /**
   * The option values are separate bits of iOption, so sound, reverse and vibration can be
   * combined freely.
   */
  public static final int OPT_NOSOUND = 0x01;
  public static final int OPT_REVERSE = 0x02;
  public static final int OPT_NOVIB   = 0x04;
	
  private static final int FPS = 10;
  private static final int FRAMERATE2  = 6;
  private static final int TTLWAIT = 20;

  private static final int CWHEAD = 3;              // 障害物データヘッダサイズ
	
  private static final int PRIMCMD_SIZE = 4096;
    
  private static final int PLANE_KIND = 1;
  private static final int DAMAGE_MAX = 16;
  
  private static final int PLAYER_GUN_INTER = 3;
  private static final int PLAYER_GUN_ALIVE = 12;
  private static final int PLAYER_MISSILE_ALIVE = 40;
  private static final int EGROUND_GUN_ALIVE = 10;
  private static final int EGROUND_GUN_INTER = 15;
  private static final int EPLANE_GUN_ALIVE = 10;
  private static final int EPLANE_GUN_INTER = 10;
   
  private static final int EPLANE_MISSILE_ALIVE = 30;
  
  private static final int GUN_SPEED = 1800;
  private static final int MISSILE_SPEED = 1500;
  private static final int MISSILE_MOVE = 1050;
  private static final int EPLANE_GUN_SPEED = 1800;
  private static final int EGROUND_GUN_SPEED = 1200;
  private static final int EPLANE_MISSILE_SPEED = 1200;
  private static final int EPLANE_MISSILE_MOVE = 350;
  
  private static final int ENEMY_ARM_MAX = 8;
  
  private static final int ENEMYMOVEZ_MUL_LEVEL = 4;  
  private static final int ENEMYMOVEX_MUL_LEVEL = 3; 
   
  private static final int LOCKON_DIST = 25000;
  
  private static final int EGROUND_ROT_Y = 20;
  
    private static final int ENEMY_ATTACK_DIST = 11000;
  
  public static final int PLAYER_GUN_MAX = 4;
  /**
   * 13 arm slots in total, of which PLAYER_GUN_MAX is 4.
   */
  public static final int ARM_MAX = 13;

  public static final int MISSION_KIND = 3;  //ミッションの数

  public static final int STALL_MAX_SPEED = 200;
  
  public static final int ENEMYATTACK_DOT = -15529580;
  public static final int LOCKON_DOT = 13953925;
  public static final int CLEAR_BORDER = 70;
  
  public boolean keyOn = false;
                                                                   
	/**
	 * The order must match the IMG_JP* and IMG_GG* constants. For example, index 4 "JPR_176" is
	 * IMG_JPR.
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
   * MDL_GO00 and MDL_GO02 name the same file, as do MDL_GO01 and MDL_GO03. strTexFile gives each
   * of the four a different texture.
   */
  static final String strMdlFile[] = {"D5-P_01", "fj39a03", "NewGround01",
      "A6M3_128_01", "F16C128_01", "A6M3_128_01", "F16C128_01"};
      
  static final String strTexFile[] = {"D5-P_01", "JO01", "GM1M",
      "A6M3_128_01",
      "F16C_128_04", "A6M3_128_03", "F16C_128_02", "GM1B","GTE","GTM","GTC"};

  /**
   * One file per mission, in MSSN_PM0 to MSSN_PM2 order.
   */
  static final String strMissionFile[] = {"PMM0", "PMM1", "PMM2"};
  /**
   * One file per plane data entry, in PDT_PO01, PDT_JO01 order.
   */
  static final String strPDTFile[] = {"PO01", "JO01"};
  
  static final String[] strLangFile = { "english", "french", "spanish", "german", "italian" };
    
  /**
   * Same order as the SND_ constants: index 3 is FSE04 and index 6 is FSE01.
   */
  static final String[] strSndFile = { "FB00", "FJ01", "FJ02",
                                       "FSE04", "FSE03", "FSE02", "FSE01", "FO" };
    
     
  //===========================================================
  // Private Fields
  //===========================================================
  Image offscreen = Image.createImage(DISP_W,DISP_H);  //ダブルバッファ用のイメージ
  static int iMode;
  int iOrgX, iOrgY;   //画面の中心座標

  //フォント
  static Font SmallFont;
  static Font LargeFont;

  int iSmallFontWidth, iSmallFontHeight;
  int iLargeFontWidth, iLargeFontHeight;

  static Random Rand;

  //ワーク変数
  static int iWork0;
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
  static int[] iArrayWork = new int[PRIMCMD_SIZE];
  static int[] iArrayWorkOld = new int[PRIMCMD_SIZE];
  /**
   * Stays null until assigned.
   */
  static int[] iArrayWork2;
  
  //キーイベント関係の変数

  static int iPreKey = 0;
  static int iBtnPre;  //前回のキー押下状態
  static int iBtnTrg;  //キーの押下、解除状態

  static boolean blResumed = false;
  
  /**
   * Starts at the menu rate of 30, not the 3D rate of 10.
   */
  static int iFrameRate = FRAMERATE_MENU;
  
  static int iProgressTime;
  static long lLastTime;
  static int iBtnRep;
  static int iBtnRepCnt; 

	//===========================================================
  // Resource
  //===========================================================
  static Texture Tex[] = new Texture[TEX_CNT];
  static Figure Fig[] = new Figure[MDL_CNT];
  static Image Img[] = new Image[IMG_CNT];

	static Image test;

	/**
	 * 0 means no OPT_ bit is set: sound on, no reverse, vibration on.
	 */
	static int iOption = 0; 
	/**
	 * One row of three scores per plane data entry (PDT_CNT rows).
	 */
	static int[][] iHiScore = new int[PDT_CNT][3];
  static String[][] strHelp;
   
  //リソースのロードをカウントする変数
  static int iLoadCnt = 0;

  private static int keyCode = 0;

  boolean firstFlg = true;
  static String strMsg = null;

  /**
   * The literal 8 equals SND_CNT, giving one Player slot per sound file.
   */
  static Player[] Ado = new Player[8];
  
  static langData ld;

  private static Command cmdExit;
	private static Command cmdBack;
  private static Command cmdRetry;
  private static Command cmdSelect;
	
	static boolean exitFlg = false;
	
	FigureLayout layout;

	Effect3D effect;

  static int[] iMssnCur = new int[2];
  
  static Vector3D vecWork0 = new Vector3D();
  static Vector3D vecWork1 = new Vector3D();
  static Vector3D vecWork2 = new Vector3D();
  static Vector3D vecWork3 = new Vector3D();

	
	/**
	 * Index 0, so the first entry of strLangFile.
	 */
	static int iLanguage = LANG_ENG;
	
	 //セーブデータ用
  boolean newFile; 
  RecordStore rs_game;
  GameData gd;
	String file;

	//機体データ=================================================
  static int iPrePlane;
  static int iPreMode;
  static Plane Pln;

  static Mission Mssn;
  static int iPreMission;
  /**
   * Both arrays start full of nulls, and the entries are filled in later.
   */
  static Plane[] PlaneData = new Plane[PDT_CNT];  
  static Mission[] MissionData = new Mission[MISSION_KIND];
  static int[] iArm;
  static Vector3D[] vecArm;
  static int[] iDamage;
  static Vector3D[] vecDamage;
  
  //選択メニュー用======================================================
  static int iMainCur = 0;
  /**
   * One clear flag per plane data entry.
   */
  static int[] iClearFlag = new int[PDT_CNT];

  //ミッションフライト用======================================================
  static int iPoint;
  static int iResult;
  static int iPlayHP;
  static boolean blPlayDamage;
  static int iCrash3Time;
  static int iEventObjCnt;
  static int iPlayerGunCnt;
  static int iMissileCnt;
  static int iEnemyArmCnt;
  static int iGunInter;
  static int iMissileInter;
  static int iPreLockOn;
  static int iVibrateTime;
  static int iSetArm;
  static int iRemEnemy;
  static int iTime;
  static int iMsgCnt;

  //ミッションモード終了用
  static int preMode;
  static int progress;


  //エンディング
  static int iEndCur;
  
  static boolean errorFlg = false;
  static boolean iFromEndFlag = true;

  /**
   * In fixed point, 4096 is 1.0, so _look0 is the unit +Z vector and _up0 is the unit +Y vector.
   */
  static Vector3D _zero = new Vector3D(0, 0, 0);
  static Vector3D _look0 = new Vector3D(0, 0, 4096);
  static Vector3D _up0 = new Vector3D(0, 4096, 0);
  static Vector3D _look = new Vector3D();
  static Vector3D _up = new Vector3D();

  static Vector3D _vwPos = new Vector3D();
  static Vector3D _vwRot = new Vector3D();

  static Vector3D _plPos0 = new Vector3D();
  static Vector3D _plRot0 = new Vector3D();
  static Vector3D _plPos = new Vector3D();
  static Vector3D _plPos_ = new Vector3D();
  static Vector3D _plRot = new Vector3D();
  static Vector3D _plMov = new Vector3D();
  
  static int _plSpeed = 0;
  static int _plThrot = 0;
  static int _plFall = 0;

  static AffineTrans _bgMat = new AffineTrans();
  static AffineTrans _vwMat = new AffineTrans();
  static AffineTrans _plMat = new AffineTrans();
  static AffineTrans _grMat = new AffineTrans();

	static Vector3D _vec = new Vector3D();
  static Vector3D _vec2 = new Vector3D();
  static Vector3D _vec3 = new Vector3D();

  static AffineTrans _mat = new AffineTrans();
  static AffineTrans _mat2 = new AffineTrans();

  //Work
  static AffineTrans mtxWork0 = new AffineTrans();
  static AffineTrans mtxWork1 = new AffineTrans();
  static AffineTrans mtxWork2 = new AffineTrans();
  static AffineTrans mtxWork3 = new AffineTrans();

  /**
   * All sixteen values fall in 0..8, matching the nine slots of _bgv1.
   */
  final static int _idxlist[] = { 0,4,8, 7,7,8, 6,3,4, 1,5,8, 8,5,2, 6 };

  /**
   * Both arrays hold null references until each slot is given a Vector3D.
   */
  static Vector3D _bgv0[] = new Vector3D[4];
  static Vector3D _bgv1[] = new Vector3D[9];

  String ss[];
	Light light;  //Light data

}
