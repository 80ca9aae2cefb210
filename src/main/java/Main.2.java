import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class Main extends Canvas implements CommandListener
{
  /**
   * Static, so each constructor call overwrites it and all instances share the last one.
   */
  private static AeroMission3D parent;
	public static boolean fullScreen = true; //フルスクリーンモード
	public boolean keyOn = false;

	/**
	 * Fixed at 176x220 whatever the real canvas size is.
	 */
	Image offscreen = Image.createImage( 176, 220 );

	//=========================
	//Mainクラス変数
	//ゲームモード進行
	static int iMode;
	//フォント
	static Font SmallFont, LargeFont;
	//作業用変数
    static int iWork0;
    //Optionメニュー選択項目
    static int iOption = 0;

    static String[][] strHelp;

  private static int keyCode = 0;

	//Commandオブジェクト
	private static Command cmdExit,cmdBack,cmdRetry,cmdSelect;

  //フィギュアレイアウト
  FigureLayout layout = layout = new FigureLayout();

  //エフェクトクラスインスタンス
  Effect3D effect = new Effect3D();

	/**
	 * Indexed by iPrePlane, so a plane is 0 or 1. The same holds for iClearFlag.
	 */
	static int[] iMssnCur = new int[2];

  boolean newFile = false;

  //=
  //セーブデータ用変数
  RecordStore rs_game = null;
  GameData gd = null;
  String file = "gameDB";

  static int iPrePlane;
  static int iPreMission;
  static int[] iClearFlag = new int[2];
    static int iEndCur;
  static int preMode;

  String[] ss = new String[6];
  Light light = new Light();

  //Graphics3D用描画コマンド配列
  static int[] _bgCmds = {-33554431, -2046820352, 67383296, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE};
  static int[] _cwCmds = new int[108];
  static int[] _cwCmds0 = {-33554431, -2046820351, 85987392};
  /**
   * The eight values before the end match one block of _cwCmdsTexture. Integer.MIN_VALUE is the
   * Graphics3D end-of-command marker and must stay the last entry.
   */
  static int[] _cwCmds1 = {2400, 2400, 0, 0, 0, 63, 63, 0, Integer.MIN_VALUE};
  /**
   * Entries 2..4 hold the same values as iMissileCmdVertex, and 5..12 the same as
   * iMissileCmdTexture.
   */
  static int[] iMissileCmd = {-2046820349, 83955776, 0, 0, 0, 600, 600, 0, 0, 0, 63, 63, 0};
  /**
   * Entries 1..6 hold the same values as iGunCmdVertex, and the last one is iGunCmdColor.
   */
  static int[] iGunCmd = {33620992, 0, 0, 0, 0, 0, 0, 16776960};
  /**
   * Entries 2..4 hold the same values as iDamageCmdVertex, and 5..12 the same as
   * iDamageCmdTexture.
   */
  static int[] iDamageCmd = {-2046820350, 83955776, 0, 0, 0, 3000, 3000, 0, 0, 0, 63, 63, 0};
  static int[] iPlayerDownCmd = {-2046820350, 83955776, 0, 0, 0, 240, 240, 0, 64, 0, 127, 63, 3};
  static int[] _bgCmdsVertex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  static int[] _bgCmdsNormal = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  static int[] _bgCmdsTexture = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0};
  static int[] _bgCmdsColor = new int[0];
  static int[] _cwCmdsVertex = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
          0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  static int[] _cwCmdsNormal = new int[0];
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
  static int[] _cwCmdsColor = new int[0];
  static int[] iMissileCmdVertex = {0, 0, 0};
  static int[] iMissileCmdNormal = new int[0];
  static int[] iMissileCmdTexture = {600, 600, 0, 0, 0, 63, 63, 0};
  static int[] iMissileCmdColor = new int[0];
  static int[] iGunCmdVertex = {0, 0, 0, 0, 0, 0};
  static int[] iGunCmdNormal = new int[0];
  static int[] iGunCmdTexture = new int[0];
  static int[] iGunCmdColor = {16776960};
  static int iDamageCmdCommand = 83890240;
  static int[] iDamageCmdVertex = {0, 0, 0};
  static int[] iDamageCmdNormal = new int[0];
  static int[] iDamageCmdTexture = {3000, 3000, 0, 0, 0, 63, 63, 0};
  static int[] iDamageCmdColor = new int[0];
  static int[] iPlayerDownCmdVertex = {0, 0, 0};
  static int[] iPlayerDownCmdNormal = new int[0];
  static int[] iPlayerDownCmdTexture = {240, 240, 0, 64, 0, 127, 63, 0};
  static int[] iPlayerDownCmdColor = new int[0];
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

  Graphics3D g3 = new Graphics3D();
  /**
   * Must come after offscreen, because field initializers run in textual order. Every 2D draw
   * through g lands in the 176x220 offscreen image, not on the screen.
   */
  Graphics g = offscreen.getGraphics();

  //=============
  //コンストラクタ
  public Main( AeroMission3D parent )
  {
    System.out.println( "### Main constructor ###" );

    //parentインスタンス(AeroMission3D)をMainクラスにコピー
    Main.parent = parent;

    //コマンド関数のクラスを指定
    setCommandListener(this);
    // fullScreen is static and read only here, so changing it later does not affect a canvas that
    // already exists.
    setFullScreenMode(fullScreen);  //フルスクリーン

  }

  public void commandAction( Command com, Displayable dis )
  {
    System.out.println( "commandAction" );
    // Exit moves to mode 27 with the current mode kept in preMode and the end cursor set to 1.
    if( com == cmdExit )
    {
      iEndCur = 1;
      preMode = iMode;
      iMode = 27;
    }
    else if( com == cmdBack )
    {
      // Back from any of these modes lands in mode 4. Some of them first do their own cleanup
      // below.
      if( iMode == 9 
       || iMode == 11
       || iMode == 29
       || iMode == 23
       || iMode == 15
       || iMode == 13 )
      {
        if( iMode == 11 ){
          gd.setOption( iOption );
          try{
            // false means the store is not created. If it is missing, the exception is caught and
            // only logged, and save is not reached.
            rs_game = RecordStore.openRecordStore(file, false);
            save(gd);
          }
          catch (Exception e){
            System.out.println("ERROR(save iOption)> " + e.getMessage() );
          }
          finally {
            // Closing runs whether or not the save worked. rs_game is then nulled so no later code
            // holds a closed store.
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
        else if( iMode == 23 ){
          // Style 1 is Font.STYLE_BOLD. The same bold monospace small/medium pair is set on every
          // path that leaves these screens.
          SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
          LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
          InitScene();
        }
        else if( iMode == 13 ){
          // Releases this class's reference to the help text before leaving the help mode.
          strHelp = null;
          SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
          LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
        }
        else if( iMode == 15 ){
        }
        iMode = 4;
      }
      else if( iMode == 21 ){
        SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
        LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
        InitScene();
        iMode = 14;
      }
      else if( iMode == 17 ){
        iMode = 14;
      }
    }
    else if( com == cmdRetry )
    {
      // Retry resets the fonts, rebuilds the scene and restarts from mode 16, whatever the current
      // mode.
      SmallFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_SMALL);
      LargeFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);

      InitScene();
      iMode = 16;
    }
    else if( com == cmdSelect )
    {
      if( iMode == 15 ){
        // Only records the chosen plane. The mode stays 15.
        iPrePlane = iWork0;
      }
      else if( iMode == 17 ){
        // A mission can be chosen only up to the cleared count for the current plane. A larger
        // iWork0 is ignored and the mode stays 17.
        if( iClearFlag[iPrePlane] >= iWork0 ){
          iMssnCur[iPrePlane] = iWork0;
          iPreMission = iWork0;
          iMode = 22;
        }
      }
    }
  }

  //=================
  //キーイベント関数
  protected void keyPressed( int key )
  {
    System.out.println( "key: "+key );
    // Stays -1 when no mapped key matched, and that is what accessData receives.
    int keyCodeR=-1;
    keyOn = true;
    // keyOn is already set when key 0 returns here, but no bit changes.
    if( key == 0 )
      return;
    
    int gameAction = 0;
    // getGameAction throws IllegalArgumentException for an invalid key code. Here it is swallowed,
    // so gameAction stays 0, which equals none of UP, DOWN, LEFT, RIGHT or FIRE.
    try{ gameAction = getGameAction( key ); }
    catch(Exception e){}

    // Negative codes are device-specific keys, matched by game action or by raw code; positive
    // codes are characters. Each flag is bit n, where n is the keyCodeR value, e.g. '5' sets
    // 0x0800 = 1 << 11 and keyCodeR 11. Bits 4 and 5 are never set.
    if( key < 0 )
    {
      // These checks are not exclusive: a key matching several sets all their bits, and keyCodeR
      // keeps the last match.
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
    accessData( 1, keyCodeR );
  }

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
    if( key == 0 )
      return;
    
    // Not wrapped as in keyPressed, so an exception from getGameAction leaves this method.
    int gameAction = getGameAction( key );
    if( key < 0 )
    {
      if( gameAction == UP ){
        // Release flips each bit with ^= rather than clearing it, so keyCode stays correct only
        // while every release follows a press of the same key that set that bit.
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

}
