import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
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
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that runs the whole game loop. iMode selects the screen. Even setup modes run for one
 * frame, prepare state, then hand over to the interactive mode that follows them.
 */
class Main extends Canvas implements CommandListener
{
	
	private static AeroMission3D parent = null;
	public static boolean fPainting = false;
	
	/**
	 * The model order matches Fig and the first seven textures. Fig[i] is given Tex[i] after
	 * loading.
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
	
	static final String []strMissionFile ={"PMM0","PMM1","PMM2",};
	static final String []strPDTFile ={"PO01","JO01",};
	
	static final String []strLangFile ={"english","french","spanish","german","italian",};
	
	static final String []strSndFile =
	{
		"FB00","FJ01",
		"FJ02","FSE04",
		"FSE03","FSE02",
		"FSE01","FO",
	};
	
	static int iMode = 0;
	int iOrgX = 0, iOrgY = 0;
	static Font SmallFont, LargeFont;
	int iSmallFontWidth, iSmallFontHeight, iLargeFontWidth, iLargeFontHeight;
	static Random Rand;
	
	static int iWork0, iWork1, iWork2, iWork3, iWork4, iWork5, iWork6, iWork7;
	static int []iArrayWork2;
	
	static int iBtnPre, iBtnTrg, iFrameRate = 30, iProgressTime;
	static long lLastTime;
	static int iBtnRep, iBtnRepCnt;
	
	static Texture Tex[] = new Texture[11];
	static Figure Fig[] = new Figure[7];
	
	static Image Img[] = new Image[19];
	
	static int iOption = 0;
	
	/**
	 * Indexed by plane (0..1), then mission (0..2).
	 */
	static int iHiScore[][] = new int [2][3];
	
	static String strHelp[][];
	
	private static int keyCode = 0;
	
	static String strMsg = null;

	static Player Ado[] = new Player[8];
	
	static langData ld;
	private static Command cmdExit,cmdBack,cmdRetry,cmdSelect;
	static boolean exitFlg = false;
	
	static int[] iMssnCur = new int [2];
	
	static Vector3D vecWork0 = new Vector3D(), vecWork1 = new Vector3D(), vecWork2 = new Vector3D(), vecWork3 = new Vector3D(); 
	
	static int iLanguage = 0;
	
	boolean newFile = false;
	RecordStore rs_game;
	GameData gd;
	String file;


	static int iPrePlane, iPreMode;
	static Plane Pln;

	static Mission Mssn;
	static int iPreMission;
	
	static Plane []PlaneData = new Plane [2];
	static Mission []MissionData = new Mission [3];
	
	static int [] iArm;
	static Vector3D [] vecArm;
	static int [] iDamage;
	static Vector3D [] vecDamage;
	
	static int iMainCur = 0;
	/**
	 * Per plane, the number of missions cleared, from 0 to 3.
	 */
	static int [] iClearFlag = new int [2];
	
	static int iPoint, iResult, iPlayHP;
	static boolean blPlayDamage;
	static int iCrash3Time, iEventObjCnt;
	static int iPlayerGunCnt, iMissileCnt, iEnemyArmCnt;
	static int iGunInter, iMissileInter, iPreLockOn;
	static int iVibrateTime, iSetArm, iRemEnemy, iTime, iMsgCnt;
	static int iEndCur, preMode, progress;
	static boolean errorFlg = false;
	static boolean iFromEndFlag = true;
	
	static Vector3D _zero = new Vector3D(0, 0, 0);
	static Vector3D _look0 = new Vector3D(0, 0, 4096);
	static Vector3D _up0 = new Vector3D(0, 4096, 0);
	static Vector3D _vwPos = new Vector3D();
	static Vector3D _vwRot = new Vector3D();
	static Vector3D _plPos = new Vector3D();
	static Vector3D _plPos_ = new Vector3D();
	static Vector3D _plRot = new Vector3D();
	static Vector3D _plMov = new Vector3D();
	static int _plSpeed = 0;
	static int _plThrot = 0;
	static int _plFall = 0;
	static AffineTrans _bgMat = new AffineTrans();
	static Vector3D _vec = new Vector3D();
	static Vector3D _vec2 = new Vector3D();
	static Vector3D _vec3 = new Vector3D();
	static AffineTrans _mat2 = new AffineTrans();
	static AffineTrans mtxWork0 = new AffineTrans();
	static AffineTrans mtxWork2 = new AffineTrans();
	static Vector3D []_bgv0 = new Vector3D [4];
	static Vector3D []_bgv1 = new Vector3D [9];
	String []ss;
	static int []_cwCmds = new int [108];
	static int []_cwCmds0 = {-33554431, -2046820351, 85987392};
	static int []_cwCmds1 = {2400, 2400, 0, 0, 0, 63, 63, 0, Integer.MIN_VALUE};
	
	public void run()
	{
		// Centres the fixed 176x220 layout: a screen 240 wide gives (240-176)>>1 = 32.
		iOrgX = (getWidth() - 176) >> 1;
		iOrgY = (getHeight() - 220) >> 1;
		
		SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		
		iSmallFontWidth = SmallFont.stringWidth("H");
		iSmallFontHeight = SmallFont.getHeight();
		iLargeFontWidth = LargeFont.stringWidth("H");
		iLargeFontHeight = LargeFont.getHeight();
		
		// If the medium font is no wider than the small one, the large font is used so the two
		// sizes stay distinct.
		if(iSmallFontWidth == iLargeFontWidth)
		{
			LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_LARGE);
			iLargeFontWidth = LargeFont.stringWidth("H");
			iLargeFontHeight = LargeFont.getHeight();
		}	
		
		iMode = 0;
		repaint();

		accessData(0, 0);
		accessData(3, 0);

		for( ; ; )
		{
			long lCrtTime = System.currentTimeMillis();
			Thread.yield();
			
			// frame time in 1/4096 s units, 409 (about 0.1 s) when waiting or when the clock goes back
			if(accessData(2, 0) != 1)
			{
				// Spins until at least 100 ms have passed since the last frame, which holds the
				// loop to about 10 frames per second.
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
						// Worked value: 150 ms elapsed gives 150 * 4096 / 1000 = 614. The smallest
						// value this branch can give is 409, at exactly 100 ms.
						iProgressTime = (int)(lElapsed * 4096 / 1000);
						break;
					}
					iProgressTime = 409;
					Thread.yield();
					lCrtTime = System.currentTimeMillis();
				}
			}else
				iProgressTime = 409;
			
			lLastTime = lCrtTime;
			
			if(iMode == 1)
			{
				iFrameRate = 10;
				_texs2[0] = Tex[7];
				InitScene();
				iWork0 = 20;
				iMode = 2;
			}else if(iMode == 4)
			{
				iFrameRate = 30;
				_texs2[0] = Tex[7];
				if(iFromEndFlag == true) {
					InitScene();
					iFromEndFlag = false;
				}
				
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
				// Six (x, y) pairs in 1/4096 fixed point, one per menu item. x starts at the right
				// edge of the layout.
				iArrayWork2 = new int [12];
				
				for(int i = 0; i < 12; i += 2)
					iArrayWork2[i] = (iOrgX + 176) * 4096;
				
				// The block of six rows and five 6-pixel gaps is centred: a 16-pixel font gives
				// (220-126)>>1 = 47.
				int iCrtY = (220 - (iLargeFontHeight * 6 + 30)) >> 1;
				for(int i = 1; i < 12; i += 2)
				{
					iArrayWork2[i] = iCrtY * 4096;
					iCrtY += iLargeFontHeight + 6;
				}
				iWork0 = -1;
				iWork1 = 0;
				iWork2 = 0;
				
				// ss must already hold at least six entries.
				ss[0] = ld.flight;
				ss[1] = ld.hi_score;
				ss[2] = ld.option;
				ss[3] = ld.help;
				ss[4] = ld.language;
				ss[5] = ld.end;
				iMode = 5;
			}else if(iMode == 8)
			{
				iWork0 = iPrePlane;
				iMode = 9;
			}else if(iMode == 10)
			{
				iWork0 = 0;
				iMode = 11;
			}else if(iMode == 12)
			{
				iFrameRate = 15;
				iWork0 = 0;
				iWork1 = 0;
				iWork2 = 0;
				
				iMode = 13;
				
				// Each inner array is one help page. Mode 13 pages through them with clamping, not
				// wrapping.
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
			}else if(iMode == 14) {
				_texs2[0] = Tex[7];
				iFrameRate = 30;
				iWork0 = iPrePlane;
				iMode = 15;
			}else if(iMode == 20) {
				iFrameRate = 10;
				_texs2[0] = Tex[7];
				Pln = PlaneData[iPrePlane];
				
				iWork3 = 0;
				iWork2 = 0;
				iWork1 = 0;
				iWork0 = 0;
				// Each stat is clamped to its range and scaled to 0..4096. A body of 160 gives 60,
				// then 60 * 4096 / 100 = 2457.
				iWork6 = Pln.iBody - 100;		if(iWork6 < 0) iWork6 = 0;		if(iWork6 > 100) iWork6 = 100;		iWork6 = iWork6 * 4096 / 100;
				iWork7 = Pln.bGunStr + Pln.bMissStr / 2 - 0;		if(iWork7 < 0) iWork7 = 0;		if(iWork7 > 35) iWork7 = 35;		iWork7 = iWork7 * 4096 / 35;
				iWork4 = Pln.iSpeed[3] - 150;	if(iWork4 < 0) iWork4 = 0;		if(iWork4 > 100) iWork4 = 100;		iWork4 = iWork4 * 4096 / 100;
				iWork5 = Pln.iSense[0] + Pln.iSense[2] - 200;		if(iWork5 < 0) iWork5 = 0;		if(iWork5 > 100) iWork5 = 100;		iWork5 = iWork5 * 4096 / 100;
				InitScene();
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
				iMode = 21;
			}else if(iMode == 16) {
				_texs2[0] = Tex[7];
				
				if(iFromEndFlag == true) {
					InitScene();
					iFromEndFlag = false;
				}
				iFrameRate = 30;
				iPreMode = iPrePlane;
				Pln = PlaneData[iPrePlane];
				iWork0 = iMssnCur[iPrePlane];//ミッションカーソルの追加
				iMode = 17;
			}else if(iMode == 28) {
				iWork0 = gd.getLanguage();
				iMode = 29;
			}else if(iMode == 22) {
				iFrameRate = 10;
				SmallFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
				LargeFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
				
				if(iPreMode == 0)
					Mssn = MissionData[0 + iPreMission];
				else
					Mssn = MissionData[0 + iPreMission];
				
				_texs2[0] = Tex[7];
				
				// セーブ
				gd.setPrePlane(iPrePlane);
				// Opened without create, so this only saves if the store already exists; any
				// failure is just logged. rs_game is closed and nulled in finally so the next save
				// opens it afresh.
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
				

				// iResult 3 means the mission is still in progress. 0, 1 and 2 are ground crash,
				// object collision and destroyed, and they index the failure messages at the end
				// of the mission.
				iPoint = 0;
				iResult = 3;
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
				// The camera starts 1300 units behind the plane.
				_vwPos.z = _plPos.z - 1300;
				iPlayHP = Pln.iBody;
				blPlayDamage = false;
				iCrash3Time = 0;
				iEventObjCnt = 0;
				Mssn.strMsg[0] = ld.msg1;
				Mssn.strMsg[1] = ld.msg3;
				Mssn.strMsg[2] = ld.msg4;
				Mssn.strMsg[3] = ld.msg9;
				Mssn.strMsg[4] = ld.msg10;
				Mssn.strMsg[5] = ld.msg2;
				for(int i = 0; i < 13; i++)
					iArm[i*4+1] = 0;
				iPlayerGunCnt = 0;
				iMissileCnt = 0;
				iEnemyArmCnt = 0;
				
				iGunInter = 0;
				iMissileInter = 0;
				iPreLockOn = -1;
				
				iVibrateTime = 0;
				if((Pln.bFlag & 2) != 0)
					iSetArm = 1;
				else
					iSetArm = 0;
				iRemEnemy = Mssn.iEnemyTotal;
				for(int i = 0; i < 16; i++)
					iDamage[i*2+1] = 0;
				
				// Each enemy owns 28 ints in iEnemy and two vectors in vecEnemy: position, then a
				// 4096-length heading.
				for(int i = 0; i < Mssn.iEnemyTotal; i++)
				{
					// A non-negative y means a fixed spawn point. Otherwise the enemy spawns at a
					// random distance below iEnemy[+0], which must be non-zero because it is used
					// as a modulus. It gets a random heading and, for type 1 only, a random pitch.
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
						// Spawns are never placed below the player's height, and non-type-1
						// enemies stay level with the player.
						if(vecWork0.y < 0 || Mssn.iEnemy[i*28+6] != 1)		vecWork0.y = 0;
						Mssn.vecEnemy[i*2+0].y = vecWork0.y + _plPos.y;
						Mssn.vecEnemy[i*2+0].z = vecWork0.z + _plPos.z;
					}
					int dx = Mssn.vecEnemy[i*2+0].x - _plPos.x, dy = Mssn.vecEnemy[i*2+0].y - _plPos.y, dz = Mssn.vecEnemy[i*2+0].z - _plPos.z;
					// Squared distance is kept in a long because it overflows an int: dx of 50000
					// alone gives 2500000000. A negative result can only come from long overflow,
					// and it is then treated as the farthest possible distance.
					Mssn.lEnemy[i*1+0] = (long)(dx) * dx + (long)(dy) * dy + (long)(dz) * dz;
					if(Mssn.lEnemy[i*1+0] < 0)
						Mssn.lEnemy[i*1+0] = Long.MAX_VALUE;
					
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
					// Turn limits per frame come from the enemy's skill value: slot 7 equal to 10
					// gives 40 for the Z turn and 30 for the X twist, out of 4096 per full turn.
					Mssn.iEnemy[i*28+13] = Mssn.iEnemy[i*28+7] * 4;
					Mssn.iEnemy[i*28+14] = Mssn.iEnemy[i*28+7] * 3;
					Mssn.iEnemy[i*28+20] = 0;
					Mssn.iEnemy[i*28+26] = 0;
					Mssn.iEnemy[i*28+19] = Mssn.iEnemy[i*28+8];
					Mssn.iEnemy[i*28+24] = 0;
					// Only the first iEnemyMaxDisp enemies start active (state 1). The rest wait
					// in state 0 until a kill brings one in.
					if(i < Mssn.iEnemyMaxDisp)
						Mssn.iEnemy[i*28+18] = 1;
					else
						Mssn.iEnemy[i*28+18] = 0;
				}
				
				// iTime loses 100 each frame, so iHead[0] of 60 gives 60000, which lasts 600
				// frames.
				iTime = Mssn.iHead[0] * 1000;
				strMsg = null;
				iMsgCnt = 0;
				if(Mssn.iHead[5] >= 0)
				{
					strMsg = Mssn.strMsg[Mssn.iHead[5]];
					iMsgCnt = 20;
				}
				
				// Starting above 100 puts the plane in the air at throttle 2.
				if(_plPos.y > 100)	{	_plThrot = 2;		_plSpeed = Pln.iSpeed[_plThrot];	}
				
				SetView();
				
				iMode = 23;
			}else if(iMode == 18) {
				int i;
				for(i = 0; i < 2; i++) {
					if(iClearFlag[i] != 3)
						break;
				}
				if(i == 2)
					iWork0 = 1;
				else
					iWork0 = 0;
				iMode = 19;
			}
			
			// Key repeat. A fresh press sets iBtnRep and waits 4096 (one second in frame-time
			// units). While the key is held, iBtnPre is re-reported every 512. At 409 per frame
			// the first repeat comes on the 11th frame, then every 2nd frame.
			iBtnTrg = accessData(0, 0);
			iBtnPre = keyCode;
			if((iBtnRep = iBtnTrg) != 0)
				iBtnRepCnt = 4096;
			else if((iBtnRepCnt -= iProgressTime) <= 0)
			{
				iBtnRep = iBtnPre;
				iBtnRepCnt = 512;
			}
			
			// This local copy keeps the mode as it was at the top of the frame. If any branch
			// below changes Main.iMode, the final check skips painting and loops straight back, so
			// the new mode's setup block runs before it is ever drawn.
			int iMode = Main.iMode;
			if(exitFlg == true)
			{
				exitFlg = false;
				parent.doExit();
				return;
			}
			if(Main.iMode != 23 && Main.iMode != 24)
			{
				// menu screens: slowly circle the camera around the scene
				if(Main.iMode == 2 || Main.iMode == 3 || Main.iMode == 21 || Main.iMode == 4 || Main.iMode == 5
						|| Main.iMode == 6 || Main.iMode == 7 || Main.iMode == 14 || Main.iMode == 15
						|| Main.iMode == 16 || Main.iMode == 17 || Main.iMode == 12 || Main.iMode == 13
						|| Main.iMode == 10 || Main.iMode == 11 || Main.iMode == 8 || Main.iMode == 9
						|| Main.iMode == 28 || Main.iMode == 29)
				{
					// Orbit camera: the plane sits 1300 from the origin, rotated by the view
					// angles. Yaw advances 12 per frame (342 frames per turn), pitch bobs by plus
					// or minus 512 and roll follows at minus half the pitch.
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
					if(Main.iMode != 21)
					{
						_vwRot.y += 12;
						_vwRot.x = Util3D.sin(_vwRot.y) >> 3;
						_vwRot.z = -_vwRot.x >> 1;
					}
				}
			}else
			{
				// The previous position is kept so that object collisions are tested along the
				// whole step.
				_plPos_.x = _plPos.x;
				_plPos_.y = _plPos.y;
				_plPos_.z = _plPos.z;
				
				int iTargetSpeed = 0;
				if(_plThrot > 0)
				{
					_plFall = 0;
					// The pitch term adds or removes at most 10 from the throttle speed.
					iTargetSpeed = Pln.iSpeed[_plThrot] + (Util3D.sin(_plRot.x) * 10 >> 12);	
				}else if(_plPos.y >= 0 && (iResult == 3 || iResult == 2) && (_plSpeed <= Pln.iStall || _plFall > 0))
				{
					// Adding 4095 before the shift rounds up, so a stalled nose keeps dropping by
					// at least 1 per frame until it points straight down.
					_plRot.x += (20 * Util3D.cos(_plRot.x) + 4095) >> 12;
					int i = Util3D.sin(_plRot.x);
					if(i > 0)
					{
						// _plFall grows by up to 2 per frame and the target speed is capped at
						// 200. When the nose is not below the horizon, _plFall stays 1 so the
						// falling state continues.
						_plFall += (i * 2 + 4095) >> 12;
						iTargetSpeed = _plFall;
						if(iTargetSpeed > 200)		iTargetSpeed = 200;
					}else
						_plFall = 1;
				}
				
				int i;
				// Speed moves toward the target by at most iAccel per frame.
				if((i = iTargetSpeed - _plSpeed) > 0)
					_plSpeed += Math.min(i, Pln.iAccel);
				else if(i < 0)
					_plSpeed -= Math.min(-i, Pln.iAccel);
				
				_plMov.z = _plSpeed * 6;
				_plMov.x = 0;
				_plMov.y = 0;
				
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
				// Touching the ground ends the mission; iTime is set to 0. During a mission the
				// result is a crash, with vibration unless option bit 4 is set (300 ms per unit,
				// so 6 gives 1800 ms).
				if(_plPos.y <= 0)
				{
					_plPos.y = 0;
					_plSpeed = 1;
					_plThrot = 0;
					_plFall = 0;
					iTime = 0;
					if(Main.iMode == 23) {
						if((iOption & 4) == 0) {
							iVibrateTime = 6;
							Display.getDisplay(parent).vibrate(iVibrateTime * 300);
						}
						iResult = 0;
					}
				}else if(_plPos.y > 300000 - 3)
				{
					_plPos.y = 300000 - 3;
					_plRot.x = 0;
				}
				
				//msl(slot) march
				for(int j = 0; j < 13; j++)
				{
					if(iArm[j*4+1] > 0)
					{
						// Shots that fall below -100 get life 1, so they expire on this frame's
						// decrement.
						if(vecArm[j*2+0].y < -100)
							iArm[j*4+1] = 1;
						
						if(iArm[j*4+0] == 1 || iArm[j*4+0] == 3)
						{
							// Enemy missiles, and player missiles with a target, home. Their
							// direction is then rescaled from the 4096-length unit to speed 1200
							// or 1500.
							if(iArm[j*4+0] == 3 || iArm[j*4+2] != -1)
							{
								vecArm[j*2+1].unit();
								if(iArm[j*4+0] == 3)
								{
									homingMissile(_plPos, vecArm[j*2+0], vecArm[j*2+1], 1200, 350);
									vecArm[j*2+1].x = (vecArm[j*2+1].x * 1200) >> 12;
									vecArm[j*2+1].y = (vecArm[j*2+1].y * 1200) >> 12;
									vecArm[j*2+1].z = (vecArm[j*2+1].z * 1200) >> 12;
								}else//player
								{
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
							
							// The live counters drop when a slot's life runs out. The fire limits
							// depend on these counts staying exact.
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
				for(int j = 0; j < 16; j++)
					if(iDamage[j*2+1] > 0)
						iDamage[j*2+1]--;
				
				for(int e = 0; e < Mssn.iEnemyTotal; e++)
				{
					if((Mssn.iEnemy[e*28+18] >= 1 && Mssn.iEnemy[e*28+18] <= 3) || (Mssn.iEnemy[e*28+18] == 4))
					{
						if(Mssn.iEnemy[e*28+6] == 1)
						{
							if(Mssn.iEnemy[e*28+12] != 0)
							{
								// iPreMode 1 makes enemies 1.5 times as fast as the mission value:
								// 100 becomes 150.
								int v = (int)((double)Mssn.iEnemy[e*28+12] * (1.0 + 0.5 * iPreMode));	int iTwistPitch = 0, iTwistRoll = 0;
								if(Mssn.iEnemy[e*28+18] == 1)
								{
									vecWork1.x = Mssn.vecEnemy[e*2+0].x - _plPos.x;
									vecWork1.y = Mssn.vecEnemy[e*2+0].y - _plPos.y;
									vecWork1.z = Mssn.vecEnemy[e*2+0].z - _plPos.z;
									if(vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0)
										vecWork1.y = 1;
									vecWork1.unit();
									
									// t is the dot product of two 4096-length vectors, so it is a
									// cosine scaled by 16777216. -15529580 is about -0.926, so the
									// test passes only when the enemy's heading points almost
									// straight back at the player.
									int t = vecWork1.x * Mssn.vecEnemy[e*2+1].x + vecWork1.y * Mssn.vecEnemy[e*2+1].y + vecWork1.z * Mssn.vecEnemy[e*2+1].z;
									
									boolean sw = false;
									// The lock-on reaction is checked once per lock: bit 4 stays
									// set while the lock holds. An enemy with skill 8 or more then
									// has a 3% chance to start an evasive roll (state 2), with its
									// loop progress reset.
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
									
									if(t < -15529580)
									{
										sw = true;
										// 121000000 is 11000 squared. The same squared-distance
										// limit also gates enemy fire below.
										if(Mssn.lEnemy[e*1+0] <= 121000000L)
										{
											// On the first close head-on frame there is a 5% roll
											// to set bit 2. Without bit 2 the enemy is slowed to
											// the player's movement speed (speed times 6) while it
											// stays head-on.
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
										
										// Angles wrap at 4096. A difference of -2048 or less is
										// taken modulo 4096, so the turn goes the short way round
										// and never by more than the slot-13 limit in one frame.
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
										
										mtxWork0.setIdentity();
										MatRotZ(mtxWork0, -iTwistPitch);
										vecWork0 = mtxWork0.transform(vecWork1);
										iPitchDest = atan2(vecWork0.y, vecWork0.z);
										if(iPitchDest > 2048)				iTwistRoll = 0;
										else if(iPitchDest > 64)			iTwistRoll = -(iPitchDest > Mssn.iEnemy[e*28+14] ? Mssn.iEnemy[e*28+14] : iPitchDest);
									}
									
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
									// Loop: progress in slot 25 grows by the twist rate each
									// frame. A rate of 30 completes the 4096 turn in 137 frames,
									// then the enemy returns to pursuit.
									if((Mssn.iEnemy[e*28+25] += Mssn.iEnemy[e*28+14]) >= 4096)	Mssn.iEnemy[e*28+18] = 1;
								}else
								{
									// State 4 is shot down and falling. After 30 frames it
									// explodes (effect type 1), plays sound 3 and becomes state 5.
									// The continue skips movement for that frame.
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
										playSE(3);
										Mssn.iEnemy[e*28+18] = 5;
										continue;
									}
									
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
								
								// At 10 HP or less the flight path jitters by up to plus or minus
								// 64 on both axes. The smoke counter restarts from 0 to -6 so the
								// puffs are unevenly spaced.
								if(Mssn.iEnemy[e*28+18] >= 1 && Mssn.iEnemy[e*28+18] <= 3)
								{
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
								
								// Twists are applied in the enemy's local frame, then yaw, pitch
								// and roll are read back with atan2. Each step undoes the previous
								// rotation, in the reverse of the Z, X, Y order used to rebuild
								// the heading, so changing the order corrupts the angles.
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
								
								Mssn.iEnemy[e*28+22] = atan2(vecWork2.x, vecWork2.z);
								mtxWork2.setIdentity();
								MatRotY(mtxWork2, -Mssn.iEnemy[e*28+22]);
								vecWork2 = mtxWork2.transform(vecWork2);
								vecWork3 = mtxWork2.transform(vecWork3);
								
								Mssn.iEnemy[e*28+21] = atan2(-vecWork2.y, vecWork2.z);
								mtxWork2.setIdentity();
								MatRotX(mtxWork2, -Mssn.iEnemy[e*28+21]);
								vecWork3 = mtxWork2.transform(vecWork3);
								
								Mssn.iEnemy[e*28+23] = atan2(-vecWork3.x, vecWork3.y);
								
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
								
								// Adding 2048 before the shift rounds the heading-times-speed
								// product to the nearest unit instead of truncating it.
								Mssn.vecEnemy[e*2+0].x += (Mssn.vecEnemy[e*2+1].x * v + 2048) >> 12;
								Mssn.vecEnemy[e*2+0].y += (Mssn.vecEnemy[e*2+1].y * v + 2048) >> 12;
								Mssn.vecEnemy[e*2+0].z += (Mssn.vecEnemy[e*2+1].z * v + 2048) >> 12;
								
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
							// Type 2 yaws 20 per frame while moving forward, so it flies a full
							// circle every 205 frames.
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
							int dx = Mssn.vecEnemy[e*2+0].x - _plPos.x, dy = Mssn.vecEnemy[e*2+0].y - _plPos.y, dz = Mssn.vecEnemy[e*2+0].z - _plPos.z;
							Mssn.lEnemy[e*1+0] = (long)(dx) * dx + (long)(dy) * dy + (long)(dz) * dz;
							if(Mssn.lEnemy[e*1+0] < 0)
								Mssn.lEnemy[e*1+0] = Long.MAX_VALUE;
							
							if(dx == 0 && dy == 0 && dz == 0)
								dy = 1;
							
							if(Mssn.iEnemy[e*28+20] > 0)
								Mssn.iEnemy[e*28+20]--;
							
							// Enemies fire only with skill above 2, when not type 0, with the
							// cooldown expired, with fewer than 8 enemy shots alive, within 11000
							// units, and while the mission is in progress.
							if(Mssn.iEnemy[e*28+7] > 2 && Mssn.iEnemy[e*28+6] != 0 && Mssn.iEnemy[e*28+20] == 0 && iEnemyArmCnt < 8 && Mssn.lEnemy[e*1+0] <= 121000000L && iResult == 3)
							{
								boolean sw = false;
								if(Mssn.iEnemy[e*28+6] == 2)
									sw = true;
								else
								{
									vecWork1.x = dx;
									vecWork1.y = dy;
									vecWork1.z = dz;
									vecWork1.unit();
									
									int t = vecWork1.x * Mssn.vecEnemy[e*2+1].x + vecWork1.y * Mssn.vecEnemy[e*2+1].y + vecWork1.z * Mssn.vecEnemy[e*2+1].z;
									if(t < -15529580)
										sw = true;
								}
								if(sw == true)
								{
									int dest = 0;
									// Enemy shots are capped at 8, live gun rounds at 4 and
									// missiles at 1, which adds up to the 13 slots. As long as
									// those counters match the live slots, this search finds a
									// free slot before reaching 13.
									for(dest = 0; dest < 13; dest++)	if(iArm[dest*4+1] == 0)	break;
									
									vecArm[dest*2+0].x = Mssn.vecEnemy[e*2+0].x;
									vecArm[dest*2+0].y = Mssn.vecEnemy[e*2+0].y;
									vecArm[dest*2+0].z = Mssn.vecEnemy[e*2+0].z;
									iEnemyArmCnt++;
									
									// Turret-type enemies, and all enemies when iPreMode is 0,
									// fire plain bullets. Type 2 aims at the player at speed 1200.
									// Type 1 fires along its heading at 1800 plus its own speed.
									if(Mssn.iEnemy[e*28+6] == 2 || iPreMode == 0)
									{
										iArm[dest*4+0] = 2;
										iArm[dest*4+3] = Mssn.iEnemy[e*28+17];
										if(Mssn.iEnemy[e*28+6] == 2)
										{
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
											Mssn.iEnemy[e*28+20] = 10;
											iArm[dest*4+1] = 10;
											vecArm[dest*2+1].x = (Mssn.vecEnemy[e*2+1].x * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
											vecArm[dest*2+1].y = (Mssn.vecEnemy[e*2+1].y * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
											vecArm[dest*2+1].z = (Mssn.vecEnemy[e*2+1].z * (1800 + Mssn.iEnemy[e*28+12])) >> 12;
										}
									}else
									{
										iArm[dest*4+1] = 30;
										iArm[dest*4+3] = Mssn.iEnemy[e*28+17] * 2;
										
										// Values 61 to 99 of 0..99 mean a 39% chance of a homing
										// missile with a 53-frame cooldown. Otherwise a bullet
										// fires with a 13-frame cooldown.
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
				if(Main.iMode == 23)
				{
					if(_plSpeed > 0)
					{
						for(int j = 0; j < Mssn.iHead[3]; j++)
						{
							vecWork0.x = Mssn.iObj[j*8+0];
							vecWork0.y = Mssn.iObj[j*8+1];
							vecWork0.z = Mssn.iObj[j*8+2];
							if(collision(_plPos, _plPos_, vecWork0, Mssn.iObj[j*8+7]))
							{
								_plThrot = 0;		_plSpeed = 0;
								iTime = 0;
								iResult = 1;
								break;
							}
						}
					}
					
					for(int a = 0; a < 13; a++)
					{
						if(iArm[a*4+1] > 0)
						{
							// Shots are tested along the segment from last frame's position to
							// this one, so fast shots cannot skip through a target.
							vecWork0.x = vecArm[a*2+0].x - vecArm[a*2+1].x;
							vecWork0.y = vecArm[a*2+0].y - vecArm[a*2+1].y;
							vecWork0.z = vecArm[a*2+0].z - vecArm[a*2+1].z;
							
							if(iArm[a*4+0] == 0 || iArm[a*4+0] == 1)
							{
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
												Mssn.iEnemy[j*28+19] -= Pln.bGunStr;
											}else
											{
												iMissileCnt--;
												Mssn.iEnemy[j*28+19] -= Pln.bMissStr;
											}
											
											if(Mssn.iEnemy[j*28+19] <= 0)
											{
												int k;
												playSE(3);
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
												// Once the number of flagged event enemies destroyed
												// reaches iHead[7], iRemEnemy is forced to 0, which
												// ends the mission.
												if(Mssn.iEnemy[j*28+16] == 1)
												{
													if(++iEventObjCnt >= Mssn.iHead[7])
														iRemEnemy = 0;
												}
												
												// bring in the next waiting enemy
												for(k = j; k < Mssn.iEnemyTotal; k++)
													if(Mssn.iEnemy[k*28+18] == 0 && Mssn.iEnemy[k*28+19] > 0)
														break;
												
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
												playSE(4);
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
											// A projectile stops at its first hit, so it can
											// damage only one enemy.
											break;
										}
									}
								}
							}else
							{
								if(collision(vecArm[a*2+0], vecWork0, _plPos, Mssn.iPlayColli))
								{
									iArm[a*4+1] = 0;
									iEnemyArmCnt--;
									iPlayHP -= iArm[a*4+3];
									// On a kill, iCrash3Time holds the end of the mission for 20
									// frames.
									if(iPlayHP <= 0) {
										iTime = 0;
										iResult = 2;
										iCrash3Time = 20;
										iVibrateTime = 6;
									}else
										iVibrateTime = 2;
									if((iOption & 4) == 0)
										Display.getDisplay(parent).vibrate(iVibrateTime * 300);
									blPlayDamage = true;
								}
							}
						}
					}
					
					iPreLockOn = -1;
					// 625000001 is 25000 squared plus one, so the lock range is 25000 units
					// inclusive. minDist shrinks as closer candidates are found, so the lock goes
					// to the nearest enemy in the cone.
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
							// The player's nose vector and the direction to the enemy are both
							// 4096 long. 13953925 / 16777216 is about 0.832, so only enemies
							// inside that cone ahead of the nose can be locked.
							if(t > 13953925)
							{
								iPreLockOn = j;
								minDist = Mssn.lEnemy[j*1+0];
							}
						}
					}
					
					// Switching weapons needs both flag bits: bit 1 is the gun and bit 2 the
					// missile.
					if(isPush(iBtnTrg, 131072) && (Pln.bFlag & 3) == 3)
						iSetArm = iSetArm ^ 1;
					if(iGunInter > 0)			iGunInter--;
					if(iMissileInter > 0)		iMissileInter--;
					if(iSetArm == 0)
					{
						// The gun reads the held state (iBtnPre), so holding the key fires every 3
						// frames, with at most 4 rounds alive. Rounds inherit the plane's movement
						// plus 1800 along the nose.
						if(isPush(iBtnPre, 65536) && iGunInter == 0 && (Pln.bFlag & 1) != 0 && iPlayerGunCnt < 4)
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
							
							playSE(6);
						}
					}else
					{
						// The missile needs a fresh press, allows only one alive and has a
						// 50-frame cooldown. Its target is the current lock, and -1 means no
						// target.
						if(isPush(iBtnTrg, 65536) && iMissileInter == 0 && (Pln.bFlag & 2) != 0 && iMissileCnt == 0)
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
							
							playSE(5);
						}
					}
					
					_vec.x = 0;		_vec.y = 0;		_vec.z = 0;
					if(_plSpeed > 0)
					{
						if(_plPos.y > 0)
						{							
							if(isPush(iBtnPre, 8196))
								_vec.z = -Pln.iSense[2];
							else if(isPush(iBtnPre, 32776))
								_vec.z = Pln.iSense[2];
						}
						
						if(isPush(iBtnPre, 16386))
							_vec.x = -Pln.iSense[0];
						else if(isPush(iBtnPre, 2049))
							_vec.x = Pln.iSense[0];
						
						if((iOption & 2) != 0)
							_vec.x = -_vec.x;
					}
					// The throttle keys pick index 0..3 of iSpeed.
					if(isPush(iBtnTrg, 64)){		_plThrot = 0;						}
					else if(isPush(iBtnTrg, 128)){				_plThrot = 1;						}
					else if(isPush(iBtnTrg, 256)){				_plThrot = 2;						}
					else if(isPush(iBtnTrg, 512)){				_plThrot = 3;						}
					
					if(_plFall > 0)		_vec.x = 0;
					
					// Stick input is applied in the plane's local frame and the angles are
					// re-extracted, in the same way as for enemy steering.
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
				// Banking turns the plane: a 90-degree bank (sin 4096) yaws it by 24 units per
				// frame.
				if(_plSpeed > 0 || _plFall > 0)		_plRot.y -= (Util3D.sin(_plRot.z) * 6) >> 10;
				
				SetView();
				SetViewMat();
				SetPlaneMat();
				CalcBG();
				CalcClowd();
				
				if(Main.iMode == 23)
					if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
						commandAction(cmdRetry, this);
			}
			
			if(Main.iMode == 23)
			{
				if(iCrash3Time > 0)			iCrash3Time--;
				
				iTime -= 100;
				// The mission ends once the crash delay is over and time or enemies have run out,
				// and only when no message is pending.
				if(iCrash3Time <= 0 && (iTime <= 0 || iRemEnemy <= 0))
				{
					iTime = 0;
					if(strMsg == null)
					{
						if(iResult != 3)
						{
							String [] msg = {ld.crash, ld.collision, ld.miss_failed,};
							iPoint = 0;
							strMsg = msg[iResult];
							playSE(3);
						}else
						{
							// Success needs at least 70 points. Failure results zero the score.
							if(iPoint < 0)	iPoint = 0;
							if(iPoint >= 70)	strMsg = ld.mission_clear;
							else			strMsg = ld.miss_failed;
							strMsg += (DigitSpace(iPoint, 3) + " " + ld.point);
						}
						iMsgCnt = 50;
						Main.iMode = 24;
					}
				}
			}else if(Main.iMode == 24)
			{
				// Makes the next menu entry rebuild the scene.
				iFromEndFlag = true;
				
				// Results are processed only after the end message has cleared.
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
					if(iPoint >= 70)
					{
						// A clear counts only for the furthest unlocked mission. The third clear
						// on a plane leads to the ending screen (mode 18).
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
							
							if(iClearFlag[iPrePlane] == 3)	Main.iMode = 18;
							else	Main.iMode = 16;
						}else	Main.iMode = 16;
					}else	Main.iMode = 16;
				}
			}else if(Main.iMode == 2)
			{
				if(--iWork0 == 0)
					Main.iMode = 3;
			}else if(Main.iMode == 3)
			{
				if(iBtnTrg != 0)
				{
					if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
						commandAction(cmdExit, this);
					else
						Main.iMode = 4;
				}
			}else if(Main.iMode == 5)
			{
				int i = iArrayWork2[0];
				iWork0 = iMainCur;
				Main.iMode = 6;
				
				for(int j = 0; j < 12; j += 2)
					iArrayWork2[j] = i;
			}else if(Main.iMode == 6)
			{
				// The main menu has six items and the cursor wraps in both directions.
				if(isPush(iBtnRep, 1))		{	if(--iWork0 < 0)	iWork0 = 5;			}
				if(isPush(iBtnRep, 2))	{	if(++iWork0 > 5)	iWork0 = 0;			}
				
				if(isPush(iBtnTrg, 65536) || isPush(iBtnTrg, 524288))
				{
					iMainCur = iWork0;
					iWork0 = -1;		iWork1 = 0;
					Main.iMode = 7;
				}
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdExit, this);
			}else if(Main.iMode == 7)
			{
				if(iMainCur == 0)	Main.iMode = 14;
				else if(iMainCur == 1)		Main.iMode = 8;
				else if(iMainCur == 2)			Main.iMode = 10;
				else if(iMainCur == 3)		Main.iMode = 12;
				else if(iMainCur == 4)		Main.iMode = 28;
				else 
				{
					iEndCur = 1;
					preMode = Main.iMode;
					Main.iMode = 27;
				}
			}else if(Main.iMode == 15)
			{
				if(isPush(iBtnTrg, 1))				{	if(--iWork0 < 0)	iWork0 = 1;		}
				if(isPush(iBtnTrg, 2))			{	if(++iWork0 > 1)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, 65536) || isPush(iBtnTrg, 524288))
				{
					iPrePlane = iWork0;
					Main.iMode = 16;
				}else if(isPush(iBtnTrg, 131072))
				{
					iPrePlane = iWork0;
					Main.iMode = 20;
				}
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 21)
			{
				// The bars fill by 96 per frame, so a full bar takes 43 frames.
				if((iWork2 += 96) > iWork6)		iWork2 = iWork6;
				if((iWork3 += 96) > iWork7)		iWork3 = iWork7;
				if((iWork0 += 96) > iWork4)		iWork0 = iWork4;
				if((iWork1 += 96) > iWork5)		iWork1 = iWork5;
				
				if(isPush(iBtnPre, 1))		_vwRot.x += 64;
				if(isPush(iBtnPre, 2))		_vwRot.x -= 64;
				if(isPush(iBtnPre, 8))		_vwRot.y += 64;
				if(isPush(iBtnPre, 4))		_vwRot.y -= 64;
				
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 17)
			{
				if(isPush(iBtnTrg, 1))		{	if(--iWork0 < 0)	iWork0 = 2;		}
				if(isPush(iBtnTrg, 2))	{	if(++iWork0 > 2)	iWork0 = 0;		}
				
				iClearFlag[iPrePlane] = 0;
				if(isPush(iBtnTrg, 65536) || isPush(iBtnTrg, 524288))
				{
					iMssnCur[iPrePlane] = iWork0;
					iPreMission = iWork0;
					Main.iMode = 22;
				}
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 9)
			{
				if(isPush(iBtnRep, 4))	{		if(--iWork0 < 0)	iWork0 = 1;		}
				if(isPush(iBtnRep, 8))	{		if(++iWork0 > 1)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 11)
			{
				if(isPush(iBtnTrg, 1))		{	if(--iWork0 < 0)	iWork0 = 2;		}
				if(isPush(iBtnTrg, 2))	{	if(++iWork0 > 2)	iWork0 = 0;		}
				
				// Each option is one bit: the item index selects bit 1, 2 or 4.
				if(isPush(iBtnRep, 12))
					iOption ^= (1 << iWork0);
				
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 29)
			{
				if(isPush(iBtnTrg, 1))		{	if(--iWork0 < 0)	iWork0 = 4;		}
				if(isPush(iBtnTrg, 2))	{	if(++iWork0 > 4)	iWork0 = 0;		}
				
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
				
				// Confirming a language saves it, reloads its strings and rebuilds the commands,
				// because their labels come from ld.
				if(isPush(iBtnRep, 65536) || isPush(iBtnRep, 524288)) 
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
					
					// langData takes 101 strings read in order with readUTF, so the .bin file must
					// hold them in the constructor's argument order. A short file throws, ld stays
					// null, and the commands below are left null.
					ByteArrayInputStream bais = new ByteArrayInputStream(b0);
					DataInputStream dis = new DataInputStream(bais);
					try {
						ld = null;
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
			}else if(Main.iMode == 13)
			{
				if(isPush(iBtnTrg, 8) || isPush(iBtnTrg, 2))	 {		if(++iWork2 > strHelp.length - 1)	iWork2 = strHelp.length - 1;		}
				if(isPush(iBtnTrg, 4) || isPush(iBtnTrg, 1))	 {		if(--iWork2 < 0)	iWork2 = 0;		}
				// Loops 0..4095 in 16 frames.
				if((iWork1 += 256) >= 4096)		iWork1 -= 4096;
				if(isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					commandAction(cmdBack, this);
			}else if(Main.iMode == 19)
			{
				if(isPush(iBtnTrg, 65536) || isPush(iBtnTrg, 524288) || isPush(iBtnTrg, 1048576) || isPush(iBtnTrg, 262144))
					Main.iMode = 4;
			}else if(Main.iMode == 27)
			{
				exitFlg = true;
				// Waits until fPainting clears, so figures and textures are not disposed during a
				// draw.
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
					if(Tex[i] != null)
					{
						System.out.println("@exit_dispose: _texs2[" + i + "]");
						try {
							_texs2[i].dispose();
						} catch(Exception e) {}
					}
				}
				// Only sounds 3 to 6 are loaded, so only those players are closed.
				for(int i = 3; i < 7; i++) {
					System.out.println("@exit_dispose: Ado[" + i + "]");
					try {
						Ado[i].close();
					} catch(Exception e) {
					}
				}
			}else if(Main.iMode == 0)
			{
				System.out.println(" --------- MD_LOADING ----------");
				progress = 0;
				System.out.println("---------------------> load GameData");
				// Save data is read only while iLanguage is 0. When a language file is missing,
				// iLanguage is advanced and mode 0 re-runs, and this guard stops the record store
				// from being opened again on the retry.
				if(iLanguage == 0) {
					try {
						try {
							// Opening without create fails when no store exists yet. In that case
							// a new store is created and seeded with a default GameData as record
							// 1, so reading record 1 below always has a record.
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
		            
					// A missing language file moves on to the next language and retries the whole
					// load. After all five have failed, the error screen (mode 25) is shown.
					if(istream == null)
					{
						System.out.println(strLangFile[iLanguage]+".bin is error");
						iLanguage++;
						if(iLanguage >= 5) Main.iMode = 25;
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
				
				progress = 10;
				if (errorFlg) {
					iWork0 = 0;
					Main.iMode = 25;
					continue;
				}
				
				InputStream inn0 = null;
				try
				{
					System.out.println("--------------> load GIF");
					// Images 0..15 load here and 16..18 later, so strImgFile needs 19 names.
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
						
						// PDT layout, big-endian: flag byte, number byte, 20 name bytes, gun and
						// missile strength bytes, 4 speed ints, 3 sense ints, then accel, stall
						// and body ints, 64 bytes in all.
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
						
						// The name is bytes 2 to 21, decoded with the platform default encoding
						// and trimmed of padding.
						pl.strName = new String(b, 2, 20).trim();
					}
					progress = 30;
					System.out.println("-----------> load MissionData");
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
						// Progress reaches 90 after the last texture and is set to 100 once
						// loading completes.
						progress = 40 + (i * 5);
					}
					Main.iMode = 1;
					progress = 100;
				} catch(Exception z) {
					System.out.println("ERROR: " + z.toString());
					iWork0 = 0;
					Main.iMode = 25;
				}
				cmdExit = new Command(ld.end, Command.SCREEN, 0);
				cmdBack = new Command(ld.back, Command.SCREEN, 7);	// 戻る
				cmdRetry = new Command(ld.retry, Command.SCREEN, 7);	// ﾘﾄﾗｲ
				cmdSelect = new Command(ld.select, Command.SCREEN, 7);	// SELECT
				
				if(Main.iMode == 1)
				{
					Rand = new Random(System.currentTimeMillis());
					for(int i = 0; i < 4; i++)
						_bgv0[i] = new Vector3D();
					for(int i = 0; i < 9; i++)
						_bgv1[i] = new Vector3D();
					
					_bgv0[0].x = -164;	_bgv0[0].y = 164;
					_bgv0[1].x = -164;	_bgv0[1].y = -164;
					_bgv0[2].x = 164;	_bgv0[2].y = -164;
					_bgv0[3].x = 164;	_bgv0[3].y = 164;
					
					// _cwCmds is 3 header ints, 96 random ints and 9 trailing ints, 108 in all.
					System.arraycopy(_cwCmds0, 0, _cwCmds, 0, _cwCmds0.length);
					System.arraycopy(_cwCmds1, 0, _cwCmds, 99, _cwCmds1.length);
					for(int i = 0; i < 96; i++)
					{
						// Math.abs of a value modulo 32768 lies in 0..32767, so the result lies in
						// -16384..16383.
						_cwCmds[3+i] = Math.abs(Rand.nextInt() % 32768) - 16384;
						_cwCmdsVertex[i] = _cwCmds[3+i];
					}
					
					// 13 slots: 4 ints and 2 vectors (position, velocity) each
					iArm = new int [52];
					vecArm = new Vector3D [26];
					for(int i = 0; i < 26; i++)
						vecArm[i] = new Vector3D();
					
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
					
					_texs2[1] = Tex[10];
					_texs2[2] = Tex[8];
					_texs2[3] = Tex[9];
					_bgMat.lookAt(_zero, _look0, _up0);
				}
				
				accessData(0, 0);
				accessData(3, 0);
			}else if(Main.iMode == 25) {
				if(isPush(iBtnTrg, 3)) {
					iWork0 = 1;
				}
				if(isPush(iBtnTrg, 65536) || isPush(iBtnTrg, 524288))
					exitFlg = true;
			}

			// The mode changed this frame, so skip painting and run the new mode's one-frame setup
			// block first.
			if(Main.iMode != iMode)	continue;
			
			repaint();
			serviceRepaints();
			// Collected every frame.
			System.gc();
		}
	}
}
