import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Main extends Canvas implements CommandListener {

    //=============================================================
    //  [Main]
    //=============================================================
    public static boolean fPainting = false;        //描画中フラグ

    public boolean keyOn = false;

    //[畫面緩衝]
    Image offscreen = Image.createImage(176, 220);    //緩衝畫面
    //[畫面模式]
    static int iMode;
    // [オリジン(実機によって位置が違う&縦位置とか)]
    int iOrgX, iOrgY;
    //[フォント]
    static Font SmallFont;                          //小フォント
    static Font LargeFont;                          //大フォント
    int iSmallFontWidth;                            //小フォント幅
    int iSmallFontHeight;                           //小フォント高さ
    int iLargeFontWidth;                            //大フォント幅
    int iLargeFontHeight;                           //大フォント高さ
    static int iWork0, iWork1, iWork2, iWork3, iWork4, iWork5, iWork6, iWork7;
    //[配列]
    static int[] iArrayWork = new int[4096];        //配列ワーク
    static int[] iArrayWork2;                       //配列ワーク2
    //[3Dフィギュア]
    static Figure[] Fig = new Figure[7];
    //[ハイスコア]
    // [飛行機][難度]
    // 0:ビギナー
    // 1:通常
    // 2:エキスパート
    static int[][] iHiScore = new int[2][3];


    //=============================================================
    //  [Loading]
    //=============================================================
    //[画像]
    static Image[] Img = new Image[19];


    //=============================================================
    //  [タイトル]
    //=============================================================
    //[オプション]
    // 0+:Sound
    // 1+:Elevator
    // 2+:Vibration
    static int iOption = 0;
    //[HELP]
    static String[][] strHelp;
    String[] ss;

    //=============================================================
    //  [キー設定]
    //=============================================================
    boolean firstFlg = true;
    static String strMsg = null;
    //[Language]
    static langData ld;
    // ========== exit flg ==========
    static boolean exitFlg = false;


    // ============ 3d ==============
    // layout
    FigureLayout layout;
    //light
    Light light;
    //effect
    Effect3D effect;
    static Vector3D vecWork0 = new Vector3D();
    static Vector3D vecWork1 = new Vector3D();

    //=============================================================
    //  [Language]
    //=============================================================
    // 0:English
    // 1:French
    // 2:Spanish
    // 3:German
    // 4:Italian
    static int iLanguage = 0;


    //=============================================================
    //  [Mission]
    //=============================================================
    static int iPrePlane;
    static int iPreMode;
    static Plane Pln;
    static Mission Mssn;


    //=============================================================
    //  [飛行機データ]
    //=============================================================

    // 0+:飛行機二つ分
    static Plane[] PlaneData = new Plane[2];


    //=============================================================
    //  [Game]
    //=============================================================
    //[Missile*13]
    // 0+:種類
    // 1+:flag
    static int[] iArm;
    static Vector3D[] vecArm;
    //[Damage*16]
    // 0+:種類
    // 1+:カウンタ
    static int[] iDamage;
    static Vector3D[] vecDamage;
    //[Point]
    static int iPoint;
    //[Play HP]
    static int iPlayHP;
    static boolean blPlayDamage;
    //[墜落時間]
    static int iCrash3Time;
    //[Missiles]
    static int iMissileCnt;
    //[Missile Interval]
    static int iMissileInter;
    // [前レーダーロックオン数]
    static int iPreLockOn;
    // [武器選択] 0:Guns 1:Missiles
    static int iSetArm;
    // [TIME]
    static int iTime;
    // [Messageカウンタ]
    static int iMsgCnt;

    // [LOADING]
    static int progress;


    static Vector3D _vwPos = new Vector3D();
    static Vector3D _vwRot = new Vector3D();
    static Vector3D _plPos = new Vector3D();
    static Vector3D _plRot = new Vector3D();
    static int _plSpeed = 0;


    // AffineTrans
    static AffineTrans _bgMat = new AffineTrans();
    static AffineTrans _vwMat = new AffineTrans();
    static AffineTrans _plMat = new AffineTrans();
    static AffineTrans _mat2 = new AffineTrans();
    static AffineTrans mtxWork0 = new AffineTrans();

    /**
     * 108 words. The sky pass copies all but the first and last into iArrayWork.
     */
    static int[] _cwCmds = new int[108];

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
     * Entries 2..5 are rewritten while crashing. The texture values here match
     * iPlayerDownCmdTexture: 0xF0 = 240, 0x40 = 64, 0x7F = 127.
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
    static int[] _bgCmdsNormal = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    static int[] _bgCmdsTexture = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int[] _bgCmdsColor = new int[]{};

    // === Clouds ===
    static int[] _cwCmdsNormal = new int[]{};
    static int[] _cwCmdsColor = new int[]{};


    // === Missile ===
    static int[] iMissileCmdVertex = new int[]{0, 0, 0};
    static int[] iMissileCmdNormal = new int[]{};
    /**
     * Matches the texture entries of iMissileCmd: 600 = 0x258 and 0x3f = 63. Change both tables
     * together.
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
     * Same colour as entry 7 of iGunCmd.
     */
    static int[] iGunCmdColor = new int[]{
            0x00ffff00,
    };

    // === Damage ===
    static int iDamageCmdCommand = 0x05001040;
    static int[] iDamageCmdVertex = new int[]{0, 0, 0};
    static int[] iDamageCmdNormal = new int[]{};
    /**
     * Starting values match iDamageCmd, where 0xbb8 = 3000. Slots 0, 1, 3 and 5 are rewritten per
     * particle.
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
    static int[] iPlayerDownCmdTexture = new int[]{
            0xf0, 0xf0, 0,
            0x40,
            0, 0x7f, 0x3f, 0
    };
    static int[] iPlayerDownCmdColor = new int[]{};


    // == Texture ==
    static Texture[] _texs2 = new Texture[4];


    // Graphics3D
    Graphics3D g3;               //3D


    //描画
    Graphics g;                                     //グラフィックス
    /**
     * Draws one frame into g, then copies offscreen to the canvas. Modes 23 and 24 draw the flight
     * view and HUD. The listed menu modes draw a 3D sky and the selected plane beneath their own
     * layout. Modes 19, 0, 27 and 25 are the ending, loading, blank and error screens.
     */
    public void paint(Graphics graphics) {
        fPainting = true;
        // The first paint clears the canvas once, shifted by the origin offsets.
        if (firstFlg) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(-iOrgX, -iOrgY, 176, 220);
            firstFlg = false;
        }
        // The buffer is cleared and the clip reset every frame because the HUD and help page leave
        // their own clips set.
        g.setFont(LargeFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);
        g.setClip(0, 0, 176, 220);
        if ((iMode != 23) && (iMode != 24)) {
            if ((iMode == 2) || (iMode == 3) || (iMode == 21) || (iMode == 4) || (iMode == 5) || (iMode == 6)
                    || (iMode == 7) || (iMode == 28) || (iMode == 29) || (iMode == 12) || (iMode == 13)
                    || (iMode == 10) || (iMode == 11) || (iMode == 8) || (iMode == 9) || (iMode == 14)
                    || (iMode == 15) || (iMode == 16) || (iMode == 17)) {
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
                    // On a failed render the context is released, disposed and replaced by a new
                    // Graphics3D bound to g. The finally block then releases the new instance, so
                    // bind and release stay paired on every path. Each handler prints its own tag,
                    // which tells the draw calls apart in the log.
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
                layout.setPerspective(1, 30000, 0x2ab);

                // 空を先に、次にプレイヤ機を描画
                boolean flipFlag = false;
                // Two passes. flipFlag is false on the first, so the sky is drawn before the
                // plane.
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
                        // Light is switched off again so the next sky pass renders without it.
                        effect.setLight(null);
                    } else {
                        // 空の描画
                        int iArrayWorkPointer = 0;

                        iArrayWork[iArrayWorkPointer++] = 0xfe000001;
                        // Copies words 1..106 of the 108-word _cwCmds, leaving out its first and
                        // last word. The header sits in slot 0, so the terminator lands in slot
                        // 107.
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
                if (iMode == 21) {
                    int metric = 0;
                    // "@" in a language string means there is no second line. When a second line
                    // exists, everything below moves up 10 pixels to make room.
                    if (ld.rotate2.equals("@") == false) metric = 10;
                    g.setColor(0, 0, 0);
                    // Two passes. i = 1 draws a black shadow one pixel down and right; i = 0 draws
                    // the same text on top after the colour turns white.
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
                        // Stats are 12-bit fixed point, and * 56 >> 12 maps them onto the 56-pixel
                        // bar. The rank letter uses the same cut points as the bar colours: above
                        // 49 is S, above 38 is A, above 27 is B, otherwise C. Example: 3000 * 56
                        // >> 12 = 41, which is rank A. This letter reads iWork6 while the bar
                        // below reads iWork2. The other rows pair iWork7 with iWork3, iWork4 with
                        // iWork0, and iWork5 with iWork1.
                        if (iWork6 * 56 >> 12 > 49) strRank = "S";
                        else if (iWork6 * 56 >> 12 > 38) strRank = "A";
                        else if (iWork6 * 56 >> 12 > 27) strRank = "B";
                        else strRank = "C";
                        g.drawString(strRank, 103 + i, 220 - iSmallFontHeight - metric + i, Graphics.BASELINE | Graphics.LEFT);

                        if (i == 0) {
                            g.drawRect(111, 220 - iSmallFontHeight - metric - 10, 57, 9);
                            // The bar fills in capped segments: 0..27 blue, 27..38 green, 38..49
                            // yellow, 49..56 red. Example: 2048 gives 28 pixels, which is 27 blue
                            // plus 1 green. Values past 4096 are clipped at 56. It is drawn only
                            // on the front pass, so the bar has no shadow.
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
                        if ((Pln.bFlag & 1) != 0) strWeapon += " " + ld.gun;
                        if ((Pln.bFlag & 2) != 0) strWeapon += " " + ld.missile2;
                        g.drawString(strWeapon, i + 2, (220 - iSmallFontHeight - metric - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 1 - iSmallFontHeight + 2) + i, Graphics.BASELINE | Graphics.LEFT);


                        g.setColor(255, 255, 255);
                    }
                }
                if (iMode == 3) {
                    // 表題
                    g.drawImage(Img[16], 88, 0, Graphics.TOP | Graphics.HCENTER);
                    // 説明
                    g.setColor(255, 255, 255);
                    String str = ld.pushButton;
                    // Text is wrapped word by word when it plus a 4-pixel margin does not fit the
                    // 176-pixel width. Once no space is left, indexOf returns -1. substring(0, 0)
                    // then adds nothing and the loop ends, leaving the last word in strValue.
                    if (LargeFont.stringWidth(str) + 4 >= 176) {
                        String strValue = str;
                        int x = 0, y = 110 + 12;
                        String strTmp = "";
                        boolean break_flg = false;
                        while (true) {
                            int pos = strValue.indexOf(' ');
                            // A line is closed only when adding the next word would overflow it.
                            // That word stays in strValue for the following line.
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
                                        // Shift binds looser than +, so this is (176 + i) >> 1.
                                        // That gives 88 for both i = 1 and i = 0, so the shadow
                                        // moves only downward.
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
                        // The remaining text goes on the current line if it fits, otherwise on one
                        // more line below.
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
                    g.setColor(0);
                    for (int i = 1; i >= 0; i--) {
                        g.drawString("(C)2004 Example Co", i + 176 >> 1, i + 220 - 18, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(255, 255, 255);
                    }
                }
                if ((iMode >= 5) && (iMode <= 7)) {
                    //フォント
                    g.setFont(LargeFont);
                    g.setColor(0, 0, 0);
                    for (int j = 1; j >= 0; j--) {
                        for (int i = 0; i < 6; i++) {
                            if (iWork0 == i) {
                                if (j == 0) g.setColor(255, 0, 0);
                                // Item positions come from iArrayWork2 in pairs. The odd entry is
                                // a Y value in 12-bit fixed point, hence >> 12. ss needs at least
                                // six entries here.
                                g.drawString(" < " + ss[i] + " > ", j + 88, j + (iArrayWork2[(i * 2) + 1] >> 12), Graphics.HCENTER | Graphics.TOP);
                                // After the highlighted item, the colour for the rest of the pass
                                // is restored: black on the shadow pass, white on the front pass.
                                if (j == 1) g.setColor(0, 0, 0);
                                else g.setColor(255, 255, 255);
                            } else {
                                g.drawString(ss[i], j + 88, j + (iArrayWork2[(i * 2) + 1] >> 12), Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                        g.setColor(255, 255, 255);
                    }
                } else if		 //ランゲージ選択
                        (iMode == 29) {
                    // Language
                    g.setColor(255, 255, 255);
                    String lang = ld.sel_lang;
                    g.drawString(lang, 176 - LargeFont.stringWidth(ld.sel_lang) >> 1, 4, Graphics.TOP | Graphics.LEFT);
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
                                // Rows are iLargeFontHeight + 8 apart, starting one line below
                                // iTopY. The names follow the iLanguage order 0..4.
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
                    if (iMode == 15) {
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
                        // With a second propeller line, the first row grows by 15 pixels and the
                        // second row moves down by the same amount.
                        if (ld.propeller2.equals("@") == false) other_heigh = 15;
                        //選択背景
                        g.setColor(0, 191, 0);
                        // The highlight for the first row includes the extra height; the highlight
                        // for the second row starts below it.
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
                    if (iMode == 9) {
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
                        // Two buttons of iBtnSize, each followed by an iSmallFontWidth gap,
                        // centred as a pair. Example: font width 6 gives (176 - 108) >> 1 = 34.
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
                        if (iMode == 17) {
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
                            // iWork0 is the highlighted difficulty row, 0..2.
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
                            if (iMode == 13) {
                                // The help page is drawn only while keyOn is set.
                                if (keyOn == true) {
                                    //背景
                                    g.setColor(0, 64, 128);
                                    int i;
                                    // Diagonal stripes on every other y, from (0, y - 176) to
                                    // (176, y). 396 = 220 + 176, so the stripes cover the whole
                                    // 176x220 area.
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
                                    // Page markers: "@0" to "@3" draw picture groups, "@4" draws a
                                    // red triangle, and "@" ends the indent. A picture sets iSpace
                                    // so the following text starts beside it. fSpaceFlag keeps
                                    // that indent line after line until "@".
                                    for (i = 0; i < (strHelp[iWork2].length); i++) {
                                        if (strHelp[iWork2][i].equals("@0")) {
                                            g.drawImage(Img[4], 2, iTopY + 25 - 5, Graphics.TOP | Graphics.LEFT);
                                            iSpace = Img[4].getWidth() + 2;
                                            fSpaceFlag = true;
                                            // Together with the 12 added after every entry, this
                                            // moves the next line up 6 pixels.
                                            iTopY -= 18;
                                        } else if (strHelp[iWork2][i].equals("@1")) {
                                            // Absolute position below the "@0" picture. The clip
                                            // keeps the second image inside the first.
                                            iTopY = (25 + Img[4].getHeight()) + 10;
                                            g.setClip(2, iTopY + 25, Img[2].getWidth(), Img[2].getHeight());
                                            g.drawImage(Img[2], 2, iTopY + 25, Graphics.TOP | Graphics.LEFT);
                                            g.drawImage(Img[3], 2 + (Img[2].getWidth() >> 1), iTopY + 25 + (Img[2].getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                                            // The clip is restored here with the origin offsets,
                                            // unlike the (0, 0) clip used elsewhere in paint.
                                            g.setClip(-iOrgX, -iOrgY, 176, 220);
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
                                            // Cancels the 12 added after each entry, so the
                                            // triangle takes no line of its own.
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
                                                // iLeft grows by each word drawn. On a wrap it
                                                // resets to 5, so wrapped lines start at x = 10 +
                                                // iSpace.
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
                                        iTopY += 12;
                                        // Without fSpaceFlag the indent applies to one line only.
                                        if (fSpaceFlag == false) iSpace = 0;
                                    }
                                    //ページ
                                    g.setColor(0);
                                    for (int j = 1; j >= 0; j--) {
                                        // Page number is 1-based, followed by the total number of
                                        // pages.
                                        g.drawString(" " + (iWork2 + 1) + " / " + strHelp.length + " ", j + 176 >> 1, j + 220 - iSmallFontHeight, Graphics.TOP | Graphics.HCENTER);
                                        g.setColor(255, 255, 255);
                                    }
                                    //準備OK
                                    keyOn = true;
                                }
                            } else
                            //効果音選択
                                if (iMode == 11) {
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
                                    if (ld.turn_over2.equals("@") == false) other_heigh = 15;
                                    // Rows are height + iLargeFontHeight apart, plus 16 pixels per
                                    // row. The elevator row grows by other_heigh and pushes the
                                    // vibration row down by the same amount.
                                    for (int i = 0; i < 3; i++) {
                                        //バイブレーション設定
                                        if (i == 2) {
                                            if (iWork0 == i) {
                                                g.setColor(0, 191, 0);
                                                g.fillRect(iTopX, 32 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight - 1 + other_heigh, width_1, height);
                                                g.fillRect(iTopX + (((iOption & (1 << i)) != 0) ? 0 : width_1), 32 + iTopY + (i * (height + iLargeFontHeight)) + iSmallFontHeight + other_heigh - 1, width_2, height);
                                            }
                                            g.setColor(223, 0, 0);
                                            // A clear bit of iOption puts the red mark in the left
                                            // column (ON / normal); a set bit puts it in the right
                                            // column (OFF / reversed). Bit 0 is sound, bit 1
                                            // elevator, bit 2 vibration. The selected row is
                                            // filled green first, so its unmarked cell shows
                                            // green.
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
            } else if (iMode == 19) {
                // エンディング
                g.setColor(0, 0, 0);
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
                    // iWork0 of 0 selects the first ending text; any other value selects the
                    // second.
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
            } else if (iMode == 0) {
                // ローディング
                g.setFont(LargeFont);
                g.setColor(255, 255, 255);
                g.drawString("Loading, ", 38, 110 - iLargeFontHeight - 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("please wait..", 38 + iLargeFontWidth * 5, 110 + iLargeFontHeight - 20, Graphics.BASELINE | Graphics.LEFT);
                g.setColor(255, 255, 255);
                // The bar interior runs from x 40 to 140, so a progress of 0..100 stays inside the
                // 103-pixel frame.
                g.drawRect(38, 130, 103, 11);
                g.fillRect(40, 132, progress, 8);
            } else if (iMode == 27) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 176, 220);
            } else if (iMode == 25) {
                // エラー画面
                g.setColor(0, 0, 0);
                g.fillRect(-iOrgX, -iOrgY, 176, 220);
                g.setColor(255, 255, 255);
                // ld is still null when the error comes before language data is loaded, so fixed
                // English text is shown instead.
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
            } else if ((iMode != 1) && (iMode != 16) && (iMode != 22) && (iMode != 4) && (iMode != 14)) {
                // 不明なモード
                System.out.println("@MD ERR iMode: " + iMode);
                g.setColor(0, 0, 0);
                g.fillRect(-iOrgX, -iOrgY, 176, 220);
                g.setColor(255, 255, 255);
                g.drawString(ld.error_occured, 176 - LargeFont.stringWidth(ld.error_occured) >> 1, 220 + iLargeFontHeight >> 1, Graphics.TOP | Graphics.LEFT);
                // Switching to mode 25 makes the next paint show the error screen with its quit
                // button. Modes 1, 16 and 22 draw nothing extra here. Modes 4 and 14 are already
                // matched by the 3D-background list, so they never reach this test.
                iMode = 25;
            } else {
                System.out.println("@MD_TITLE iMode: " + iMode);
            }

        } else {
            // ゲーム画面
            //背景
            vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
            // The light direction is (0, -4096, 0) put through the view matrix, so it turns with
            // the view.
            light.setParallelLightDirection(vecWork0);
            light.setParallelLightIntensity(0x1000);
            light.setAmbientIntensity(0xD99);
            effect.setTransparency(true);

            // center
            layout.setCenter(88, 110);
            // On the flight screen the light is on for the background too. The menu path switches
            // it on only for the plane.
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
            layout.setPerspective(1, 30000, 0x2ab);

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
                // Reached only when the view pitch is outside 2390..3754 and the camera is below
                // 19600. At 4096 units per turn that pitch range is about 210..330 degrees.
                // Outside these conditions the ground is not drawn.
                _mat2.setIdentity();
                // Java % keeps the sign of the dividend, so the offset stays within -4999..4999.
                // The ground figure therefore follows the camera in whole 5000-unit steps and
                // repeats every 5000 units. Example: camera x 12345 gives -2345. Height is not
                // wrapped; it follows the camera with a fixed 500 offset.
                _mat2.m03 = (-_vwPos.x) % 5000;
                _mat2.m13 = -_vwPos.y - 500;
                _mat2.m23 = (-_vwPos.z) % 5000;
                // Puts the camera-relative placement through the view matrix. Enemies and
                // obstacles below are placed the same way.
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
            // One bind covers both passes of the loop below, and the single flush and release
            // after the loop close it. When a render fails, its handler rebinds a fresh Graphics3D
            // to g, so that closing release still finds a bound instance.
            g3.bind(g);
            // 空・エフェクトを先に、次に機体を描画
            boolean flipFlag = false;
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
                        // Each enemy takes 28 ints in iEnemy and two vectors in vecEnemy, the
                        // first vector being its position. Enemies with entry 18 in 1..4 are
                        // drawn. Only 1..3 appear on the radar and count for the nearest-enemy
                        // arrow.
                        if (((Mssn.iEnemy[(i * 28) + 18] >= 1) && (Mssn.iEnemy[(i * 28) + 18] <= 3)) ||
                                (Mssn.iEnemy[(i * 28) + 18] == 4)) {
                            int x = Mssn.vecEnemy[(i * 2) + 0].x - _vwPos.x;
                            int y = Mssn.vecEnemy[(i * 2) + 0].y - _vwPos.y;
                            int z = Mssn.vecEnemy[(i * 2) + 0].z - _vwPos.z;
                            //距離計算
                            long lDistance = ((long) x * x) + ((long) y * y) + ((long) z * z);
                            // 30000 is the same distance as the far plane given to setPerspective.
                            // 30000 * 30000 = 900,000,000 still fits in an int. The squares are
                            // summed in long because one axis of 50000 already gives
                            // 2,500,000,000, which is past the int limit.
                            if (lDistance < (30000 * 30000)) {
                                //マトリックス初期化
                                mtxWork0.setIdentity();

                                // When entry 6 is 1 and entry 12 is nonzero, a half turn (0x800)
                                // about Y comes before the Z, X and Y angles. When entry 6 is 1
                                // and entry 12 is zero, the enemy is drawn unrotated. Other
                                // enemies use only the X and Y angles.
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
                                    // 3 + entry 10 + iPreMode must stay within the 7 slots of Fig.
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
                        // Each obstacle takes 8 ints: position at 0..2, X/Y/Z angles at 3..5, and
                        // figure offset at 6. 3 + that offset must index Fig. The obstacle count
                        // is iHead[3].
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

                    iArrayWork[iArrayWorkPointer++] = 0xfe000001;


                    layout.setAffineTrans(_vwMat);
                    // Clouds are added only at player height 9000 and above.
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
                            // iDamage holds two ints per slot (type, counter), and vecDamage holds
                            // one position per slot. A counter above 0 marks the slot as live.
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
                                    // The particle type selects sprite size and command word. Type
                                    // 1 is 3000 wide, type 0 is 600, type 2 is 400, and type 3 is
                                    // 600 with the second command word. For types 0 and 1, a
                                    // counter above 2 uses texture rows starting at 64, otherwise
                                    // 0. Any other type reuses whatever the previous particle left
                                    // in these shared static arrays.
                                    iDamageCmd[10 - 9] = 0x05011040;
                                    iDamageCmd[10 - 5] = 0x000BB8;
                                    iDamageCmd[10 - 4] = 0x000BB8;
                                    if (iDamage[(ii * 2) + 1] > 2) iDamageCmd[10 - 2] = 64;
                                    else iDamageCmd[10 - 2] = 0;

                                    iDamageCmdCommand = 0x05001040;

                                    // The texture array mirrors entries 5, 6 and 8 of iDamageCmd.
                                    // Change both together.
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
                                // The texture band is 64 rows tall, so its end is start + 63.
                                // Example: start 64 gives end 127.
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
                        // The crash sprite is drawn only on odd values of iCrash3Time, so it
                        // blinks as the count runs.
                        if ((iCrash3Time & 0x01) == 0x01) {
                            //位置設定
                            vecWork0.x = 0;
                            vecWork0.y = 0;
                            // Placed 300 units ahead along the view pitch and yaw; roll is left
                            // out.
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
                        // iArm holds 4 ints per slot, with the type first and the active flag
                        // second. vecArm holds two vectors per slot: the position and the segment
                        // drawn from it. Types 1 and 3 draw as missile sprites; every other type
                        // draws as a gun line.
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
                                // Gun lines are culled by the far end of the segment, not by its
                                // start.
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

                    // Capacity check for iArrayWork, which has 4096 slots. A full frame writes 1
                    // header word, 106 cloud words, 16 damage blocks of 13, 13 crash words, 13
                    // missile blocks of 13 and these 2 closing words: 1 + 106 + 208 + 13 + 169 + 2
                    // = 499. A pointer above 1 means something was appended after the header.
                    if (iArrayWorkPointer > 1) {
                        iArrayWork[iArrayWorkPointer] = 0x82000000;
                        iArrayWorkPointer++;
                        iArrayWork[iArrayWorkPointer] = 0x80000000;
                    }

                }
                // フラグを反転
                flipFlag = !flipFlag;

            }

            g3.flush();
            g3.release(g);

            //=============================================================
            //  [プレイ画面描画]
            //=============================================================

            if (blPlayDamage) {
                // One-frame white flash; the flag is cleared as soon as the flash is drawn.
                g.setColor(0xffffff);
                g.fillRect(0, 0, 176, 220);
                blPlayDamage = false;
            }
            // 方位
            int iWork = (29 + ((-_plRot.y) >> 5)) & 0x7f;
            // Heading strip. yaw >> 5 gives 128 steps per turn of 4096, and & 0x7f wraps the
            // result to 0..127. The window is 70 pixels wide at x 53. When it crosses the wrap it
            // is drawn as two clipped pieces. Example: iWork 100 gives 28 pixels taken from offset
            // 100, then 42 pixels from the start of the strip.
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
                // One pixel per 200 units of height, repeating every 32 pixels because of & 0x1f.
                // The 26-pixel window starting at y 169 is drawn in two clipped pieces when it
                // crosses the repeat.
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
            // Digit images are Img[6..15]. Only the low three digits of the speed are shown, and a
            // negative speed would index below Img[6].
            for (int i = 2; i >= 0; i--) {
                g.drawImage(Img[6 + (iTmpSpeed % 10)], 10 + (i * 14), 187,
                        Graphics.TOP | Graphics.LEFT);
                iTmpSpeed /= 10;
            }
            // 高度表示
            int iTmpHeight = (_plPos.y + 2) / 3;
            // (y + 2) / 3 rounds to the nearest third. Example: height 3000 shows as 01000,
            // zero-padded to five digits.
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
                    // Offsets are scaled down by 10. The world z offset becomes radar x and the
                    // world x offset becomes radar y.
                    int x = (Mssn.vecEnemy[(i * 2) + 0].z - _plPos.z) / 10;
                    int y = (Mssn.vecEnemy[(i * 2) + 0].x - _plPos.x) / 10;
                    long lDistance = (((long) x * x) + ((long) y * y));
                    // Clamped so the cast to int before Util3D.sqrt cannot wrap negative.
                    if (lDistance > 0x7fffffff) lDistance = 0x7fffffff;
                    int iDistance = Util3D.sqrt((int) lDistance) / 187 / 2;
                    // Radar radius is the distance divided by 374, and beyond 8 the excess is
                    // halved. Example: raw 12 becomes 10. Raw 22 becomes 15, which falls through
                    // to the rim-triangle branch.
                    if (iDistance >= 8) iDistance = (iDistance - ((iDistance - 8) >> 1));

                    // 0x400 is a quarter turn of 4096. Subtracting the player yaw keeps the radar
                    // heading-up.
                    int rota = atan2(y, x) - _plRot.y + 0x400;
                    if (iDistance < 15) {
                        x = 16 + ((Util3D.cos(rota) * iDistance) >> 12);
                        y = 16 - ((Util3D.sin(rota) * iDistance) >> 12);

                        // The lock target turns yellow only while missiles are selected and
                        // iMissileInter is 0.
                        if ((i == iPreLockOn) && (iSetArm == 1) && (iMissileInter == 0))
                            g.setColor(0xffff00);
                        else g.setColor(0xff0000);
                        // Scales the 15-step radius to the 22-pixel drawn radius. The centre 16
                        // becomes 16 * 22 / 15 = 23, the same centre the rim triangles use.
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
            // iTime is in milliseconds. Example: 125000 shows 02:05.
            int iOneTime = iTime / 1000;
            String strTime = DigitZero(iOneTime / 60, 2) + ":" + DigitZero(iOneTime % 60, 2);
            g.drawString(strTime, (176 - SmallFont.stringWidth(strTime)) >> 1,
                    3 + Img[2].getHeight() + 4, Graphics.TOP | Graphics.LEFT);

            {
                // width is the right edge of the top panel and id is the margin beside it. The
                // labels below are centred in that right margin.
                int width = (176 + Img[2].getWidth()) >> 1;
                int id = (176 - Img[2].getWidth()) >> 1;

                // 武器表示
                if ((Pln.bFlag & 3) == 3) {
                    // Gun
                    if (iSetArm == 0) {
                        // For language 3 the weapon label sits one small-font line lower.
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

                        // The missile label is red when iMissileCnt and iMissileInter are both 0,
                        // otherwise black.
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

                    // Damage percent comes from the remaining HP. Example: 30 of 120 gives 75,
                    // shown in yellow. The text is white up to 50, yellow up to 80, and red above.
                    // The cap at 99 keeps it to two digits. Pln.iBody must be nonzero.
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

                // iMsgCnt is counted down once per paint, and the message is cleared only when it
                // reaches exactly 0. It must be set to 1 or more whenever strMsg is set.
                if (--iMsgCnt == 0) strMsg = null;

            }

            // 自機に一番近い敵を求める
            int iNearPilarNum = -1;
            long lNearPilarNum = Long.MAX_VALUE;
            for (int i = 0; i < Mssn.iEnemyTotal; i++) {
                if ((Mssn.iEnemy[(i * 28) + 18] >= 1) && (Mssn.iEnemy[(i * 28) + 18] <= 3)) {
                    // The nearest enemy is picked by Mssn.lEnemy, among enemies with state 1..3
                    // only.
                    if (Mssn.lEnemy[(i * 1) + 0] < lNearPilarNum) {
                        lNearPilarNum = Mssn.lEnemy[(i * 1) + 0];
                        iNearPilarNum = i;
                    }
                }
            }
            // 位置設定
            if (iNearPilarNum != -1) {
                vecWork1.x = Mssn.vecEnemy[(iNearPilarNum * 2) + 0].x - _vwPos.x;
                vecWork1.y = Mssn.vecEnemy[(iNearPilarNum * 2) + 0].y - _vwPos.y;
                vecWork1.z = Mssn.vecEnemy[(iNearPilarNum * 2) + 0].z - _vwPos.z;
                // A zero offset has no direction, so an enemy exactly at the camera position gets
                // no arrow.
                if ((vecWork1.x != 0) || (vecWork1.y != 0) || (vecWork1.z != 0)) {
                    // unit() scales the vector to length 4096, the same length as the view vector
                    // built next. Their dot product therefore peaks at 4096 * 4096 = 16,777,216.
                    // The test against 13953925 is a ratio of about 0.83, roughly 34 degrees off
                    // the view axis. The edge arrow is drawn only when the nearest enemy lies
                    // outside that cone.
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
                            + (vecWork1.z * vecWork0.z)) < 13953925) {
                        //マトリックス設定
                        mtxWork0.setIdentity();
                        //Y軸回転
                        MatRotY(mtxWork0, -_vwRot.y);
                        //X軸回転
                        MatRotX(mtxWork0, -_vwRot.x);
                        vecWork1 = mtxWork0.transform(vecWork1);

                        int iTopX[] = new int[]{0, 8, 8};
                        int iTopY[] = new int[]{0, -7, 7};

                        // Angle in 4096 units, wrapped to 0..4095 by & 0xfff.
                        int iAngleDown = (atan2(vecWork1.y, vecWork1.x) - _vwRot.z) & 0xfff;

                        // The arrow sits on an ellipse with radii 73 by 91 around the screen
                        // centre (88, 110).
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
                // The crosshair is shown only when the plane has a gun or missiles (bit 0 or 1 of
                // bFlag).
                g.drawImage(Img[17], 88, 110, Graphics.VCENTER | Graphics.HCENTER);
            }

        }

        // 反映
        graphics.drawImage(offscreen, getWidth() >> 1, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        //exit
        if (exitFlg == true) {

            // On exit g3 is disposed after the last frame is copied out, and any failure here is
            // swallowed.
            System.out.println("@Pa exit");
            if (g3 != null) {
                try {
                    System.out.println("@Pa g3_dispose");
                    g3.dispose();

                } catch (Exception e) {
                }
            }
        }


        // Set on entry to paint and cleared only here, after the frame has been copied out.
        fPainting = false;
    }



}
