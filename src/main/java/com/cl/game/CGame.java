/*
 * Keeps all game-wide state in statics and drives it from one canvas: the menu, scene, level and
 * shop screens, play across floors and rounds, tools, music switches, and saving progress to the
 * record store. Data is loaded in two steps. In the constructor, loadGameData reads the class
 * table, animations and map tables once. When a level starts, loadLevel reads that level's map and
 * objects into objList and keeps the hero apart as curHero. Screens change only through setState,
 * which drops the previous screen's buttons and images before loading the next. The last block
 * holds script, trailer and save-slot helpers.
 */
package com.cl.game;

import android.os.Handler;
import android.os.Looper;

import com.cl.sms.SmsSDK;
import com.elrezo.houzidmx.CATMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas. One tick runs every FPS_RATE ms on the main looper: input has already been
 * handed in by the pointer callbacks, the current state does its logic, then the screen is
 * repainted. The states are switch-driven; AGameUI frames are drawn over them and take the
 * touches while one is open.
 */
public class CGame extends Canvas implements Runnable {
	public static final byte ST_MENU = 2; // 主菜单
	public static final byte ST_SCENE = 3; // 选择场景
	public static final byte ST_LEVEL = 4; // 选择关卡
	public static final byte ST_PLAY = 5; // 游戏中
	public static final byte ST_SHOP = 9; // 商店

	public static final int SCENE_NUM = 5;

	// 主菜单按钮，两列四行
	static final String[] MENU_BUTTONS = { "bt_start", "bt_shop", "bt_set", "bt_help",
			"bt_about", "bt_rank", "bt_more", "bt_exit" };
	static final short[][] MENU_POS = { { 150, 125 }, { 330, 125 }, { 150, 175 },
			{ 330, 175 }, { 150, 225 }, { 330, 225 }, { 150, 275 }, { 330, 275 } };

	// 关卡格子：左上角、间距、大小
	static final short[] LEVEL_GRID = { 90, 110, 80, 60 };

	// 游戏界面的按钮区域 {x,y,w,h}：暂停(455,20)，音乐(380,20)，四个道具图标底部对齐于 x 150,220,290,360
	static final short[] HUD_PAUSE = { 435, 0, 40, 40 };
	static final short[] HUD_MUSIC = { 360, 0, 40, 40 };
	static final short[][] HUD_TOOLS = { { 125, 270, 50, 50 }, { 195, 270, 50, 50 },
			{ 265, 270, 50, 50 }, { 335, 270, 50, 50 } };

	// 商店：四只猫、四种道具、四个金币包，各占一行
	static final short[] SHOP_COLS = { 150, 230, 310, 390 };
	static final short[] SHOP_ROWS = { 85, 170, 255 };
	static final int[] SHOP_JIN = { SmsSDK.TYPE_BUY_JIN0, SmsSDK.TYPE_BUY_JIN1,
			SmsSDK.TYPE_BUY_JIN2, SmsSDK.TYPE_BUY_JIN3 };
	static final String[] SHOP_JIN_TEXT = { "+10", "+250", "+600", "+1500" };
	static final String[] CAT_NAMES = { "九命猫", "运财猫", "加菲猫", "沉静猫" };

	// 加菲猫用一次道具，效果多保持的过层次数
	static final int GARFIELD_TOOL_TIME = 1;

	static final String RMS_NAME = "catJumpData";

	public static CGame myGame;
	public static boolean isMusicOn;
	public static boolean isSoundOn;

	/**
	 * Milliseconds between ticks; run adds FPS_SLOWLY_RATE to it, so any nonzero slow rate
	 * stretches every tick, and setEffectShakeScreen divides by it to turn ms into ticks.
	 */
	public static long FPS_RATE = 50;
	public static long FPS_SLOWLY_RATE;
	public static int gameTime;

	/**
	 * Starts at -1 so the constructor's setState(ST_MENU) does not see a previous play state.
	 */
	byte state = -1;
	private Handler handler;
	private static Image bgImg;
	private static MenuItem[] buttons;
	private static Image[] stateImages;
	private static String shopMessage;
	private static int curMusicId = -1;
	/**
	 * Two effect slots; startEff takes the first one that is empty or no longer showing, and drops
	 * the effect when both are busy.
	 */
	private static ActionEff[] effs = new ActionEff[2];

	// 进度
	public static int curScene, curLevel;
	public static int[] openLevelNum = new int[SCENE_NUM]; // 每个场景已开启的关卡数
	static int[][] maxScore; // 每关最少死亡次数，-1 为未过关
	static int[][] starMaxNum; // 每关最多星数
	static boolean[] catOwned = { true, false, false, false };

	// 对象与类
	public static XObject[] objList;
	public static XHero curHero;
	public static XHero[] heros;
	public static Animation[] animations;
	public static byte[] classFlags;
	public static short[] classAnimationIDs;
	public static short[] classAIIDs;
	public static int pActorInScreen;
	public static short[] actorInScreen;
	public static boolean bHeroIsMars;

	// 地图
	public static int mapMLGCount;
	public static byte[][] map_relation;

	// 特效
	public static boolean onlyDrawSomeBody;
	public static boolean attackPause;
	private static XObject[] drawSomebody;
	private static int shakeRange;
	private static int shakeTime;

	/**
	 * The order matters: AGameUI exists before any frame is set, openLevelNum defaults to 1 before
	 * readRMS can replace it, and loadGameData runs before any level is loaded. The handler is
	 * created last because only run, showNotify and hideNotify use it.
	 */
	public CGame() {
		myGame = this;
		new AGameUI();
		MusicSound.initAllMusicSound();
		for (int i = 0; i < openLevelNum.length; i++) {
			openLevelNum[i] = 1;
		}
		loadGameData();
		readRMS();
		setFullScreenMode(true);
		setState(ST_MENU);
		handler = new Handler(Looper.getMainLooper());
	}

	// ////////////////////////////// 主循环

	public void run() {
		tick();
		repaint();
		serviceRepaints();
		// Removing pending callbacks first keeps exactly one tick queued, even when showNotify has
		// just posted one.
		handler.removeCallbacks(this);
		handler.postDelayed(this, FPS_RATE + FPS_SLOWLY_RATE);
	}

	protected void showNotify() {
		// Restarts the loop at once when the canvas is shown.
		handler.removeCallbacks(this);
		handler.post(this);
		// 暂停界面要等玩家点继续才恢复音乐
		if (!(state == ST_PLAY && !isFrame(AGameUI.FRAME_gameUI))) {
			openMusic();
		}
	}

	protected void hideNotify() {
		handler.removeCallbacks(this);
		// Leaving the screen during play opens the pause frame, so the game does not run on when
		// the canvas returns.
		if (state == ST_PLAY && isFrame(AGameUI.FRAME_gameUI)) {
			AGameUI.setFrame(AGameUI.FRAME_pause);
		}
		MusicSound.pauseMusic();
	}

	void tick() {
		gameTime++;
		switch (state) {
		case ST_PLAY:
			doPlay();
			break;
		}
		// Called after the state's logic, so doPlay reads the key state the callbacks left since
		// the previous tick.
		Key.updateKey();
	}

	protected void paint(Graphics g) {
		switch (state) {
		case ST_MENU:
		case ST_SCENE:
		case ST_SHOP:
			g.drawImage(bgImg, 0, 0, Graphics.TOP | Graphics.LEFT);
			MenuItem.paint(g, buttons);
			if (state == ST_SHOP) {
				drawShop(g);
			}
			break;

		case ST_LEVEL:
			g.drawImage(bgImg, 0, 0, Graphics.TOP | Graphics.LEFT);
			MenuItem.paint(g, buttons);
			drawLevel(g);
			break;

		case ST_PLAY:
			drawPlay(g);
			break;
		}
		// AGameUI frames are painted over every state, and the tool and life counts are drawn
		// after them so they sit on top of the HUD.
		AGameUI.paint(g);
		if (state == ST_PLAY && isFrame(AGameUI.FRAME_gameUI)) {
			drawToolNum(g);
		}
	}

	protected void pointerPressed(int x, int y) {
		// An open frame takes all presses; menu buttons get them only when no frame is open.
		if (!AGameUI.frameIsNone()) {
			AGameUI.pointPressed(x, y);
		} else if (buttons != null) {
			MenuItem.pointPressed(buttons, x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		if (!AGameUI.frameIsNone()) {
			// Read before AGameUI handles the release, which may switch frames, so the game
			// buttons follow the frame that was open when the finger lifted.
			boolean hud = isFrame(AGameUI.FRAME_gameUI);
			AGameUI.pointReleased(x, y);
			// 游戏界面的按钮由这里处理
			if (hud) {
				gameUIReleased(x, y);
			}
			return;
		}
		// -1 when no button was hit; the level and shop handlers still test the tap against their
		// grids in that case.
		int index = buttons == null ? -1 : MenuItem.pointReleased(buttons, x, y);
		if (index != -1) {
			MusicSound.playSound(MusicSound.SOUND_button);
		}
		switch (state) {
		case ST_MENU:
			menuReleased(index);
			break;

		case ST_SCENE:
			sceneReleased(index);
			break;

		case ST_LEVEL:
			levelReleased(index, x, y);
			break;

		case ST_SHOP:
			shopReleased(index, x, y);
			break;
		}
	}

	protected void keyPressed(int keyCode) {
		Key.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		Key.keyReleased(keyCode);
	}

	static boolean isFrame(int frame) {
		return AGameUI.getFrame() == frame;
	}

	// ////////////////////////////// 状态

	public void setState(byte s) {
		// Only leaving play closes the frame. Moving from play to play, as nextLevel does, keeps
		// it for startGame to reset.
		if (state == ST_PLAY && s != ST_PLAY) {
			AGameUI.setFrame(AGameUI.FRAME_NONE);
		}
		if (buttons != null) {
			MenuItem.Release(buttons);
			buttons = null;
		}
		// Cleared on every change. bgImg is not, and ST_SCENE and ST_LEVEL load no background of
		// their own, so they show the one the previous state loaded.
		stateImages = null;
		shopMessage = null;
		state = s;
		switch (state) {
		case ST_MENU:
			bgImg = Tools.loadImage("menu_bg");
			buttons = new MenuItem[MENU_BUTTONS.length];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = MenuItem.initWithImg(Tools.loadImage(MENU_BUTTONS[i]));
				buttons[i].setPosition(MENU_POS[i][0], MENU_POS[i][1]);
			}
			playMusic(MusicSound.MUSIC_menubg);
			break;

		case ST_SCENE:
			buttons = new MenuItem[SCENE_NUM + 1];
			for (int i = 0; i < SCENE_NUM; i++) {
				buttons[i] = MenuItem.initWithImg(Tools.loadImage("bt_scene" + i));
				// Three buttons on the top row at x 100, 240 and 380 (y 110), and two below at x
				// 170 and 310 (y 190).
				buttons[i].setPosition(i < 3 ? 100 + i * 140 : 170 + (i - 3) * 140, i < 3 ? 110 : 190);
			}
			// The back button takes index SCENE_NUM, the index sceneReleased checks.
			buttons[SCENE_NUM] = initBackButton();
			break;

		case ST_LEVEL:
			// The back button is index 0; the level cells are not buttons but are hit-tested
			// through getLevelRect.
			buttons = new MenuItem[] { initBackButton() };
			stateImages = new Image[] { Tools.loadImage("level_open"), Tools.loadImage("level_lock") };
			break;

		case ST_SHOP:
			bgImg = Tools.loadImage("menu_bg");
			buttons = new MenuItem[] { initBackButton() };
			// Slots 0-3 are the cats, 4-7 the tool icons and 8-11 the coin packs, matching
			// drawShop's i, i+4 and i+8.
			stateImages = new Image[12];
			for (int i = 0; i < 4; i++) {
				stateImages[i] = Tools.loadImage("shop_cat" + i);
				stateImages[i + 4] = Tools.loadImage("ui_img" + (i + 4));
				stateImages[i + 8] = Tools.loadImage("shop_jin" + i);
			}
			playMusic(MusicSound.MUSIC_menubg);
			break;
		}
	}

	private static MenuItem initBackButton() {
		MenuItem back = MenuItem.initWithImg(Tools.loadImage("bt_back"));
		back.setPosition(50, 300);
		return back;
	}

	private void menuReleased(int index) {
		switch (index) {
		case 0:
			setState(ST_SCENE);
			break;
		case 1:
			setState(ST_SHOP);
			break;
		case 2:
			AGameUI.setFrame(AGameUI.FRAME_set);
			break;
		case 3:
			AGameUI.setFrame(AGameUI.FRAME_help);
			break;
		case 4:
			AGameUI.setFrame(AGameUI.FRAME_about);
			break;
		case 5:
			AGameUI.setFrame(AGameUI.FRAME_rank);
			break;
		case 6:
			CATMIDlet.moreGame();
			break;
		case 7:
			CATMIDlet.exitGame();
			break;
		}
	}

	private void sceneReleased(int index) {
		if (index == SCENE_NUM) {
			setState(ST_MENU);
		} else if (index >= 0) {
			curScene = index;
			setState(ST_LEVEL);
		}
	}

	private void levelReleased(int index, int x, int y) {
		if (index == 0) {
			setState(ST_SCENE);
			return;
		}
		// A tap on a locked cell, one at or past openLevelNum, is consumed without starting
		// anything.
		for (int i = 0; i < LEVEL_NUM[curScene]; i++) {
			if (Tools.isPointInRect_XYWH(x, y, getLevelRect(i))) {
				// 超过已开启数的关卡是锁着的
				if (i < openLevelNum[curScene]) {
					MusicSound.playSound(MusicSound.SOUND_button);
					curLevel = i;
					startGame();
				}
				return;
			}
		}
	}

	private static short[] getLevelRect(int i) {
		// LEVEL_GRID[2] is used as the spacing both across and down, four cells per row: cell 5 is
		// at x 90 + 80 = 170, y 110 + 80 = 190, size 60 by 60.
		return new short[] { (short) (LEVEL_GRID[0] + (i % 4) * LEVEL_GRID[2]),
				(short) (LEVEL_GRID[1] + (i / 4) * LEVEL_GRID[2]), LEVEL_GRID[3], LEVEL_GRID[3] };
	}

	private void drawLevel(Graphics g) {
		g.setFont(dConfig.F_LARGE);
		g.setColor(0xffffff);
		g.drawString("场景" + (curScene + 1), 240, 60, Graphics.HCENTER | Graphics.BOTTOM);
		for (int i = 0; i < LEVEL_NUM[curScene]; i++) {
			short[] r = getLevelRect(i);
			boolean open = i < openLevelNum[curScene];
			g.drawImage(stateImages[open ? 0 : 1], r[0], r[1], Graphics.TOP | Graphics.LEFT);
			if (open) {
				g.setColor(0x202020);
				g.drawString(String.valueOf(i + 1), r[0] + r[2] / 2, r[1] + r[3] / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				if (starMaxNum[curScene][i] > 0) {
					g.setColor(0xffff00);
					g.setFont(dConfig.F_SMALL_DEFAULT);
					g.drawString(starMaxNum[curScene][i] + "星", r[0] + r[2] / 2, r[1] + r[3],
							Graphics.HCENTER | Graphics.TOP);
					g.setFont(dConfig.F_LARGE);
				}
			}
		}
	}

	// ////////////////////////////// 游戏

	static void startGame() {
		// loadLevel runs first so objList and curHero exist before the first play tick and before
		// initRound uses the hero. setFrame comes after setState, because a play-to-play change
		// keeps the old frame, such as the grade frame.
		loadLevel(curScene, curLevel);
		myGame.setState(ST_PLAY);
		initRound();
		AGameUI.setFrame(AGameUI.FRAME_gameUI);
		playMusic(MusicSound.MUSIC_scenebg + curScene);
		MusicSound.playSound(MusicSound.SOUND_level);
	}

	private static void initRound() {
		curHero.setFlag(XObject.FL_DO_LOGIC);
		curHero.setFlag(XObject.FL_VISIBLE);
		curHero.setState(XObject.ST_OBJ_STOP);
		curHero.setFace(XObject.DIR_RIGHT);
		// Each round is a 320-pixel band of the map, the screen height: round 2 puts the camera at
		// y 640.
		XCamera.setCameraXY((short) 0, (short) (curHero.curRound * 320));
		for (int i = 0; i < effs.length; i++) {
			effs[i] = null;
		}
	}

	private static void doPlay() {
		// 暂停或结算界面打开时，游戏停止
		if (AGameUI.frameIsNone()) {
			AGameUI.setFrame(AGameUI.FRAME_gameUI);
		}
		if (!isFrame(AGameUI.FRAME_gameUI)) {
			return;
		}
		if (shakeTime > 0) {
			shakeTime--;
		}
		// attackPause freezes only the level objects; the hero always acts and animates.
		if (!attackPause) {
			for (int i = 0; i < objList.length; i++) {
				XObject obj = objList[i];
				if (obj != null && obj.checkFlag(XObject.FL_DO_LOGIC)) {
					obj.action();
					obj.updateAnimation();
				}
			}
		}
		curHero.action();
		curHero.updateAnimation();

		// 第一层走出右边进入第二层，第二层走出左边进入下一轮
		if (curHero.curFloor == 0 && curHero.getX() >= 530) {
			curHero.setBornPoint(1);
			curHero.setFace(XObject.DIR_LEFT);
		} else if (curHero.curFloor == 1 && curHero.getX() <= -50) {
			if (curHero.curRound + 1 < roundNum) {
				curHero.curRound++;
				curHero.setBornPoint(0);
				curHero.setFace(XObject.DIR_RIGHT);
				XCamera.setCameraXY((short) 0, (short) (curHero.curRound * 320));
			} else {
				// 最后一轮结束：结算
				AGameUI.setFrame(AGameUI.FRAME_grade);
				playMusic(MusicSound.MUSIC_success);
				myGame.saveRMS();
			}
		}
	}

	private static void drawPlay(Graphics g) {
		int dx = 0;
		if (shakeTime > 0) {
			// shakeTime drops once per play tick in doPlay, so the offset changes sign every tick;
			// only the map and objects are shifted, not the effects or HUD.
			dx = (shakeTime & 1) == 0 ? shakeRange : -shakeRange;
		}
		g.translate(dx, 0);
		drawMap(g);
		g.translate(-dx, 0);
		// Covers the map with black and redraws only the chosen objects, at positions relative to
		// the camera.
		if (onlyDrawSomeBody && drawSomebody != null) {
			g.setColor(0);
			g.fillRect(0, 0, 480, 320);
			for (int i = 0; i < drawSomebody.length; i++) {
				XObject obj = drawSomebody[i];
				if (obj != null && obj.checkFlag(XObject.FL_VISIBLE)) {
					obj.paint(g, obj.getX() - XCamera.getCameraX(), obj.getY() - XCamera.getCameraY());
				}
			}
		}
		for (int i = 0; i < effs.length; i++) {
			if (effs[i] != null) {
				effs[i].paint(g);
			}
		}
	}

	private static void drawToolNum(Graphics g) {
		g.setFont(dConfig.F_SMALL_DEFAULT);
		g.setColor(0xffffff);
		for (int i = 0; i < 4; i++) {
			// Each count is right-aligned at the right edge of its HUD_TOOLS rectangle, 175, 245,
			// 315 and 385, on the screen's bottom edge.
			g.drawString("x" + XHero.curTools[i], i * 70 + 175, 320, Graphics.RIGHT | Graphics.BOTTOM);
		}
		g.drawString(String.valueOf(curHero.additionalLifes), 40, 300, Graphics.LEFT | Graphics.VCENTER);
		g.drawString(curHero.dieTimesTotal + "", 50, 25, Graphics.LEFT | Graphics.VCENTER);
	}

	/**
	 * AGameUI's game frame leaves its taps to the game: pause, music, the four tools, and
	 * anywhere else a jump.
	 */
	private static void gameUIReleased(int x, int y) {
		if (Tools.isPointInRect_XYWH(x, y, HUD_PAUSE)) {
			MusicSound.playSound(MusicSound.SOUND_button);
			AGameUI.setFrame(AGameUI.FRAME_pause);
			MusicSound.pauseMusic();
			return;
		}
		if (Tools.isPointInRect_XYWH(x, y, HUD_MUSIC)) {
			switchMusic();
			return;
		}
		for (int i = 0; i < HUD_TOOLS.length; i++) {
			if (Tools.isPointInRect_XYWH(x, y, HUD_TOOLS[i])) {
				useTool(i);
				return;
			}
		}
		// These key bits are set for every tap outside the buttons, even when the jump below is
		// refused.
		Key.m_fastCurrentKey |= 0x4080;
		// 在地面上才能跳
		if (curHero.getState() == XObject.ST_OBJ_MOVE
				&& curHero.getY() >= curHero.bornPoint[curHero.curFloor][1] + curHero.curRound * 320) {
			curHero.setYSpeed(curHero.getJumpSpeed());
			MusicSound.playSound(MusicSound.SOUND_jump);
		}
	}

	static void useTool(int tool) {
		// With none left the tap does nothing, not even the sound; otherwise one is spent before
		// its effect is set.
		if (XHero.getToolsNum(tool) <= 0) {
			return;
		}
		XHero.setToolsNum(tool, XHero.getToolsNum(tool) - 1);
		switch (tool) {
		case XHero.TOOLS_hammer:
			curHero.isInvincibility = true;
			break;
		case XHero.TOOLS_medicine:
			curHero.isContractible = true;
			break;
		case XHero.TOOLS_shoes:
			curHero.isSlowly = true;
			break;
		case XHero.TOOLS_notepad:
			curHero.additionalLifes++;
			break;
		}
		// Every tool use by the Garfield cat sets toolAddTime, whichever tool it was.
		if (XHero.type == XHero.TYPE_Garfield) {
			curHero.toolAddTime = GARFIELD_TOOL_TIME;
		}
		MusicSound.playSound(MusicSound.SOUND_button);
	}

	public static void startEff(int id, int x, int y, int t) {
		for (int i = 0; i < effs.length; i++) {
			if (effs[i] == null || !effs[i].isShowAct) {
				// The effect image is loaded again on each call.
				effs[i] = new ActionEff(Tools.loadImage("eff" + id), 4);
				effs[i].setXY(x, y);
				effs[i].setTransform(t);
				effs[i].setActStart();
				return;
			}
		}
	}

	static void restartGame() {
		// Unlike startGame, the map and objects are not reloaded; each object is recovered in
		// place and made active and visible again.
		for (int i = 0; i < objList.length; i++) {
			XObject obj = objList[i];
			if (obj != null) {
				obj.recovery();
				obj.setState(XObject.ST_OBJ_STOP);
				obj.setFlag(XObject.FL_DO_LOGIC);
				obj.setFlag(XObject.FL_VISIBLE);
			}
		}
		curHero.recovery();
		initRound();
		AGameUI.setFrame(AGameUI.FRAME_gameUI);
		playMusic(MusicSound.MUSIC_scenebg + curScene);
	}

	static void nextLevel() {
		curLevel++;
		// 一个场景的最后一关之后是下一个场景的第一关
		if (curLevel >= LEVEL_NUM[curScene]) {
			curLevel = 0;
			curScene = (curScene + 1) % SCENE_NUM;
		}
		startGame();
	}

	static void openNextLevel() {
		// Opens the level after the current one, which makes the count curLevel + 2, and never
		// lowers it. From level 0 of a two-level scene the count becomes 2; from level 1 nothing
		// changes, so this never opens the next scene's first level.
		if (openLevelNum[curScene] < curLevel + 2 && curLevel + 1 < LEVEL_NUM[curScene]) {
			openLevelNum[curScene] = curLevel + 2;
		}
	}

	static void setMaxScore(int deaths) {
		// -1 means no clear yet, so the first clear always counts; afterwards only fewer deaths
		// replace it. Nothing is saved here.
		if (maxScore[curScene][curLevel] < 0 || deaths < maxScore[curScene][curLevel]) {
			maxScore[curScene][curLevel] = deaths;
		}
	}

	/**
	 * The best so far, this run included: the grade frame shows it before exitGrade stores it.
	 */
	static int getMaxScore() {
		int best = maxScore[curScene][curLevel];
		if (best < 0 || curHero.dieTimesTotal < best) {
			best = curHero.dieTimesTotal;
		}
		return best;
	}

	static void setStarMaxNum(int stars) {
		if (stars > starMaxNum[curScene][curLevel]) {
			starMaxNum[curScene][curLevel] = stars;
		}
		myGame.saveRMS();
	}

	// ////////////////////////////// 音乐

	static void playMusic(int id) {
		// Asking again for the track already loaded only replays it, and only with music on. A
		// different id stops the old player first.
		if (curMusicId == id && MusicSound.curMusic != null) {
			if (isMusicOn) {
				MusicSound.replayMusic();
			}
			return;
		}
		if (MusicSound.curMusic != null) {
			MusicSound.stopMusic();
		}
		// The id is recorded even with music off, so openMusic can start it once music is turned
		// on.
		curMusicId = id;
		if (isMusicOn) {
			MusicSound.playMusic(id, -1);
		}
	}

	static void openMusic() {
		// curMusicId stays -1 until playMusic first runs, so this does nothing before then.
		if (curMusicId >= 0) {
			playMusic(curMusicId);
		}
	}

	static void switchMusic() {
		isMusicOn = !isMusicOn;
		if (isMusicOn) {
			openMusic();
		} else if (MusicSound.curMusic != null) {
			MusicSound.stopMusic();
		}
		myGame.saveRMS();
	}

	static void switchSound() {
		isSoundOn = !isSoundOn;
		myGame.saveRMS();
	}

	// ////////////////////////////// 商店

	private void shopReleased(int index, int x, int y) {
		if (index == 0) {
			setState(ST_MENU);
			return;
		}
		for (int row = 0; row < SHOP_ROWS.length; row++) {
			for (int i = 0; i < SHOP_COLS.length; i++) {
				// Each item is hit by a 56-pixel square centred on its cell: column 150, row 85
				// covers x 122..178 and y 57..113.
				if (Tools.isPointInRect(x, y, SHOP_COLS[i] - 28, SHOP_ROWS[row] - 28, SHOP_COLS[i] + 28,
						SHOP_ROWS[row] + 28)) {
					MusicSound.playSound(MusicSound.SOUND_button);
					switch (row) {
					case 0:
						buyCat(i);
						break;
					case 1:
						buyTool(i);
						break;
					case 2:
						SmsSDK.into_MessageDialog(SHOP_JIN[i], true);
						break;
					}
					return;
				}
			}
		}
	}

	/**
	 * An owned cat is chosen again without paying; the nine-lives cat is owned from the start.
	 */
	static boolean buyCat(int type) {
		// Choosing an owned cat costs nothing and only switches XHero.type; the price is checked
		// before any coins are taken.
		if (!catOwned[type]) {
			if (!XHero.checkMoney(XHero.getPrice(0, type))) {
				shopMessage = "金币不足";
				return false;
			}
			XHero.addMoney(-XHero.getPrice(0, type));
			catOwned[type] = true;
		}
		XHero.type = type;
		shopMessage = CAT_NAMES[type];
		myGame.saveRMS();
		return true;
	}

	static boolean buyTool(int tool) {
		// Unlike cats, tools can be bought any number of times; each purchase adds one.
		if (!XHero.checkMoney(XHero.getPrice(1, tool))) {
			shopMessage = "金币不足";
			return false;
		}
		XHero.addMoney(-XHero.getPrice(1, tool));
		XHero.setToolsNum(tool, XHero.getToolsNum(tool) + 1);
		shopMessage = "购买成功";
		myGame.saveRMS();
		return true;
	}

	private void drawShop(Graphics g) {
		g.setFont(dConfig.F_MIDDLE);
		g.setColor(0xffff00);
		g.drawString("金币：" + XHero.getCurrentMoney(), 240, 8, Graphics.HCENTER | Graphics.TOP);
		g.setFont(dConfig.F_SMALL_DEFAULT);
		for (int i = 0; i < 4; i++) {
			int x = SHOP_COLS[i];
			g.drawImage(stateImages[i], x, SHOP_ROWS[0], Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(stateImages[i + 4], x, SHOP_ROWS[1], Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(stateImages[i + 8], x, SHOP_ROWS[2], Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xffffff);
			// In use wins over owned, and owned over the price.
			String cat = XHero.type == i ? "使用中" : catOwned[i] ? "已拥有" : String.valueOf(XHero.getPrice(0, i));
			g.drawString(cat, x, SHOP_ROWS[0] + 30, Graphics.HCENTER | Graphics.TOP);
			g.drawString(XHero.getPrice(1, i) + " x" + XHero.curTools[i], x, SHOP_ROWS[1] + 30,
					Graphics.HCENTER | Graphics.TOP);
			g.drawString(SHOP_JIN_TEXT[i], x, SHOP_ROWS[2] + 30, Graphics.HCENTER | Graphics.TOP);
		}
		if (shopMessage != null) {
			g.setColor(0xffffff);
			g.drawString(shopMessage, 240, 34, Graphics.HCENTER | Graphics.TOP);
		}
	}

	// ////////////////////////////// 存档

	/**
	 * Coins, tools, the cat and the owned cats, the open levels, each level's best and stars, and
	 * the music and sound switches, in record 1 of RMS_NAME.
	 */
	public void saveRMS() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// The write order here must match readRMS field for field, or the next start reads
			// shifted data.
			dos.writeInt(XHero.moneyTotal);
			Tools.saveArrayInt1(XHero.curTools, dos);
			dos.writeInt(XHero.type);
			for (int i = 0; i < catOwned.length; i++) {
				dos.writeBoolean(catOwned[i]);
			}
			Tools.saveArrayInt1(openLevelNum, dos);
			for (int i = 0; i < SCENE_NUM; i++) {
				Tools.saveArrayInt1(maxScore[i], dos);
				Tools.saveArrayInt1(starMaxNum[i], dos);
			}
			dos.writeBoolean(isMusicOn);
			dos.writeBoolean(isSoundOn);
			byte[] data = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
			// The store is empty on the first save, so record 1 is created; after that, record 1
			// is overwritten in place.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void readRMS() {
		// Defaults come first, sized from LEVEL_NUM, so a missing store keeps them. A read that
		// fails part-way keeps the fields read before the failure and the defaults for the rest.
		maxScore = new int[SCENE_NUM][];
		starMaxNum = new int[SCENE_NUM][];
		for (int i = 0; i < SCENE_NUM; i++) {
			maxScore[i] = new int[LEVEL_NUM[i]];
			starMaxNum[i] = new int[LEVEL_NUM[i]];
			for (int j = 0; j < LEVEL_NUM[i]; j++) {
				maxScore[i][j] = -1;
			}
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, false);
			if (rs == null) {
				return;
			}
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			XHero.moneyTotal = dis.readInt();
			XHero.curTools = Tools.readArrayInt1(dis);
			XHero.type = dis.readInt();
			for (int i = 0; i < catOwned.length; i++) {
				catOwned[i] = dis.readBoolean();
			}
			// These arrays are replaced by ones whose lengths come from the record, not from
			// LEVEL_NUM.
			openLevelNum = Tools.readArrayInt1(dis);
			for (int i = 0; i < SCENE_NUM; i++) {
				maxScore[i] = Tools.readArrayInt1(dis);
				starMaxNum[i] = Tools.readArrayInt1(dis);
			}
			isMusicOn = dis.readBoolean();
			isSoundOn = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////// 特效

	public static void setEffectShakeScreen(byte range, int time) {
		shakeRange = range;
		// Converts ms to ticks with integer division: 500 ms at 50 ms per tick gives 10 ticks, and
		// anything under 50 ms gives none.
		shakeTime = (int) (time / FPS_RATE);
	}

	public static void setEffectOnlyDrawSomebodyOn(XObject[] objs, byte mode) {
		onlyDrawSomeBody = true;
		drawSomebody = objs;
	}

	public static void setEffectOnlyDrawSomebodyOff() {
		onlyDrawSomeBody = false;
		drawSomebody = null;
	}

	static void drawPublicFrame(Graphics g, int frame, int x, int y) {
		drawPublicFrame(g, (byte) 0, frame, x, y, false);
	}

	/**
	 * Frames of the shared UI sprite, animation 0.
	 */
	static void drawPublicFrame(Graphics g, byte set, int frame, int x, int y, boolean flip) {
		if (animations[set] != null) {
			animations[set].drawFrame(g, frame, 0, x, y, flip);
		}
	}

	static void drawImage(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int anchor, int trans) {
		Tools.drawImage(g, img, sx, sy, w, h, x, y, anchor, trans);
	}

	static short CombineShort(byte hi, byte lo) {
		// Masking both bytes stops sign extension: hi 0x12 and lo 0xF0 give 0x12F0, where an
		// unmasked lo of -16 would set every high bit.
		return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
	}

	// ////////////////////////////// 数据加载（gamedata.bin、animation.bin、map.bin、scenes.bin）

	/** Levels per scene; level l of scene s is map getMapID(s, l) and record getMapID(s, l) of scenes.bin. */
	static final byte[] LEVEL_NUM = { 2, 2, 2, 2, 2 };
	/** The hero's actor id: getObject gives curHero for it, and objList[0] stays empty. */
	static final int HERO_ACTOR_ID = 0;
	/** Spare objList slots for runtime objects (getExtendActorID). */
	static final int EXTEND_ACTOR_NUM = 8;
	/** classAIIDs: the Java class of a level object. */
	static final int AI_HERO = 0;
	static final int AI_BUILDING = 1;
	static final int AI_PLANK = 2;
	static final int AI_GOODS = 3;
	/** Rounds of the loaded level, and the number of maps in map.bin. */
	static int roundNum;
	static int mapCount;

	static int getMapID(int scene, int level) {
		// Levels are numbered across scenes: scene 2, level 1 gives 2 + 2 + 1 = 5.
		int id = level;
		for (int i = 0; i < scene; i++) {
			id += LEVEL_NUM[i];
		}
		return id;
	}

	/**
	 * Reads a whole asset into memory, so that skip() skips exactly.
	 */
	static DataInputStream getFileStream(String name) throws IOException {
		InputStream in = MIDlet.openResource(name);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
	}

	/**
	 * Once at start: the class table and map counts (gamedata.bin: byte classCount, byte[] flags,
	 * short[] animation ids, short[] AI ids, byte mapCount, short mapMLGCount), the animations
	 * (animation.bin: short count, then the Animation records) and Map's global tables.
	 */
	static void loadGameData() {
		// On a later call the maps and tiles of the earlier load are released before the tables
		// are rebuilt.
		if (Map.mapMLGs != null) {
			// 再次加载：先释放旧的地图、图块和缓冲
			Map.destroy(-1);
		}
		try {
			DataInputStream dis = getFileStream("gamedata.bin");
			int n = dis.readByte();
			classFlags = new byte[n];
			classAnimationIDs = new short[n];
			classAIIDs = new short[n];
			dis.readFully(classFlags);
			for (int i = 0; i < n; i++) {
				classAnimationIDs[i] = dis.readShort();
			}
			for (int i = 0; i < n; i++) {
				classAIIDs[i] = dis.readShort();
			}
			mapCount = dis.readByte();
			mapMLGCount = dis.readShort();
			dis.close();
			dis = getFileStream("animation.bin");
			animations = new Animation[dis.readShort()];
			for (int i = 0; i < animations.length; i++) {
				animations[i] = Animation.read(dis);
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map.initGlobalData(mapCount);
		Map.mapMLGs = new ContractionMLG[mapMLGCount];
		// 每关只缓存自己的地图
		map_relation = new byte[mapCount][];
		for (int i = 0; i < mapCount; i++) {
			map_relation[i] = new byte[] { (byte) i };
		}
		Map.initObjDrawTable();
	}

	/**
	 * Loads a level: its map (the other maps are released first, so the map items and MLGs are
	 * read again when the scene changes), its objects from scenes.bin (per level: byte rounds,
	 * byte object count, per object byte length and the baseInfo shorts) into objList by actor id,
	 * the cat as curHero and heros[0], and the camera.
	 */
	static void loadLevel(int scene, int level) {
		int map = getMapID(scene, level);
		Map.destroy(map);
		Map.loadLevel(map);
		Map.setCurrent(map);
		short[][] infos = null;
		try {
			DataInputStream dis = getFileStream("scenes.bin");
			// The first byte is skipped; records are then parsed in order up to the wanted one,
			// and each overwrites roundNum and infos. Map 5 parses six records and keeps the last.
			dis.readByte();
			for (int l = 0; l <= map; l++) {
				roundNum = dis.readByte();
				infos = new short[dis.readByte()][];
				for (int i = 0; i < infos.length; i++) {
					infos[i] = new short[dis.readByte()];
					for (int j = 0; j < infos[i].length; j++) {
						infos[i][j] = dis.readShort();
					}
				}
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the level has no objects, while roundNum keeps the last value read, if
			// any.
			infos = new short[0][];
		}
		// Actor ids index objList directly. Ids up to 12 give 13 + 8 = 21 slots, and the slots
		// after 12 are left for getExtendActorID.
		int maxID = HERO_ACTOR_ID;
		for (int i = 0; i < infos.length; i++) {
			maxID = Math.max(maxID, infos[i][XObject.INFO_OBJ_ACTOR_ID]);
		}
		objList = new XObject[maxID + 1 + EXTEND_ACTOR_NUM];
		for (int i = 0; i < infos.length; i++) {
			// createObject gives null for the hero AI and unknown ids, so those entries are left
			// out.
			XObject obj = createObject(classAIIDs[infos[i][XObject.INFO_OBJ_CLASS_IDX]]);
			if (obj != null) {
				obj.init(infos[i]);
				obj.setFlag(XObject.FL_DO_LOGIC | XObject.FL_VISIBLE);
				objList[infos[i][XObject.INFO_OBJ_ACTOR_ID]] = obj;
			}
		}
		// 主角：不在 objList 中，getObject(HERO_ACTOR_ID) 返回它
		int heroClass = 0;
		for (int i = 0; i < classFlags.length; i++) {
			if ((classFlags[i] & XObject.FL_CLASS_IS_HERO) != 0) {
				heroClass = i;
				break;
			}
		}
		curHero = new XHero();
		curHero.init(new short[] { (short) heroClass, HERO_ACTOR_ID,
				(short) (XObject.FL_flipX | XObject.FL_DO_LOGIC | XObject.FL_VISIBLE), 0, 50, -1,
				classAnimationIDs[heroClass], 0, 0, 0, 0, 0, 0, 0, -1, XObject.DIR_RIGHT });
		heros = new XHero[] { curHero };
		// A 480 by 320 viewport bounded by the whole map, with no followed object; the camera is
		// then moved per round by initRound.
		XCamera.initCamera((short) 0, (short) 0, (short) 480, (short) 320);
		XCamera.setCameraDefaultBox(0, 0, Map.getMapWidth(), Map.getMapHeight());
		XCamera.setCamera(null, false);
		XCamera.setCameraXY((short) 0, (short) 0);
	}

	static XObject createObject(int ai) {
		switch (ai) {
		case AI_BUILDING:
			return new XBuilding();
		case AI_PLANK:
			return new XPlank();
		case AI_GOODS:
			return new XGoods();
		default:
			return null;
		}
	}

	static XObject getObject(int actorID) {
		if (actorID == HERO_ACTOR_ID) {
			return curHero;
		}
		if (objList == null || actorID < 0 || actorID >= objList.length) {
			return null;
		}
		return objList[actorID];
	}

	/**
	 * A free objList slot for a runtime object, or -1.
	 */
	static int getExtendActorID() {
		// Searches from the top down and never returns HERO_ACTOR_ID, whose slot stays empty.
		for (int i = objList.length - 1; i > HERO_ACTOR_ID; i--) {
			if (objList[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The level at the camera: the visible objects and the hero through Map's draw table, over the
	 * map's ground.
	 */
	static void drawMap(Graphics g) {
		Map.clearObjDrawTable();
		for (int i = 0; i < objList.length; i++) {
			insertDrawObject(objList[i]);
		}
		insertDrawObject(curHero);
		// The camera is clamped at 0 so the map is never asked for negative coordinates.
		int x = Math.max(0, XCamera.getCameraX());
		int y = Math.max(0, XCamera.getCameraY());
		Map.updateBuffer(x, y, false);
		Map.paint(g, x, y);
	}

	private static void insertDrawObject(XObject obj) {
		// Objects are keyed by actor id in Map's draw table, so the hero's id 0 cannot clash with
		// an objList entry.
		if (obj != null && obj.checkFlag(XObject.FL_VISIBLE) && !obj.checkFlag(XObject.FL_DIED)) {
			Map.insertDrawObject(obj.baseInfo[XObject.INFO_OBJ_ACTOR_ID], Map.NODE_TYPE_OBJ, obj.getX(), obj.getY(),
					obj.getLayer());
		}
	}

	// ////////////////////////////// 旧引擎的脚本、过场、任务与存档位（本游戏的关卡数据不用它们）

	public static short[] systemVariates = new short[32];
	public static short[] systemTasks = new short[0];
	public static String[] strSM = new String[0];
	static String[] strings = new String[0];
	static final int[] CSS_COLORS = { 0xffffff, 0xffff00, 0xff0000, 0x00ff00 };
	// [指令][参数] = 参数的字节数：10 对话，16 设置系统变量，26 延时
	static final byte[][] SCRIPT_CONDUCT_TABLE = { {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
			{ 1, 1, 1, 1, 2 }, {}, {}, {}, {}, {}, { 1, 1, 2 }, {}, {}, {}, {}, {}, {}, {}, {}, {},
			{ 2 } };

	public static byte[][][] m_trailers = new byte[0][][];
	static short[] trailerCameraIDs = new short[0];
	public static int m_currentTrailerIndex = -1;
	public static int m_currentTrailerFrame;
	public static int m_currentTrailerFrameX3;
	public static int m_currentTrailerCameraActorID;
	public static XSystemObject m_currentTrailerCamera;

	public static boolean[] hasRecord = new boolean[2];
	static String[] recordInfo = { "未使用", "未使用" };
	public static short[] SCREEN_LB = { 0, 290, 60, 30 };
	public static short[] SCREEN_RB = { 420, 290, 60, 30 };

	/**
	 * Same scan as XShowHeadDialog.scanScript, without its position gates.
	 */
	static void scanScript(XObject o) {
		if (o.currentConditions == null) {
			return;
		}
		// Each scan starts at scanStartSubScriptID. A match makes the next scan start just after
		// it, wrapping to 0 after the last one, so with 3 conditions a match at 2 restarts at 0. A
		// scan that starts part-way does not check the entries before its start, and with no match
		// it resets to 0.
		for (int i = o.scanStartSubScriptID; i < o.currentConditions.length; i++) {
			o.curScriptConditions = o.currentConditions[i];
			o.conditionIndex = 1;
			if (checkCondition(o)) {
				o.scanStartSubScriptID = (short) ((i + 1) % o.currentConditions.length);
				o.isInScriptRunning = true;
				return;
			}
		}
		o.scanStartSubScriptID = 0;
	}

	/**
	 * The conditions after conditionIndex are pairs (system variable, value); all must hold.
	 */
	static boolean checkCondition(XObject o) {
		byte[] c = o.curScriptConditions;
		// conditionIndex is set to 1 by the scan, so byte 0 is skipped; a trailing odd byte is not
		// read.
		for (int i = o.conditionIndex; i + 1 < c.length; i += 2) {
			if (systemVariates[c[i]] != c[i + 1]) {
				return false;
			}
		}
		return true;
	}

	static int GetTrailerIDByCameraID(int cameraActorID) {
		for (int i = 0; i < trailerCameraIDs.length; i++) {
			if (trailerCameraIDs[i] == cameraActorID) {
				return i;
			}
		}
		return -1;
	}

	static String getString(int textID) {
		return textID < strings.length ? strings[textID] : "";
	}

	static short[] getSignInfo(int textID) {
		return new short[0];
	}

	static int getColor(int cssID) {
		// Ids wrap over the four colours: cssID 5 gives index 1, 0xffff00.
		return CSS_COLORS[cssID % CSS_COLORS.length];
	}

	static Font getFont(int cssID) {
		return cssID == 0 ? dConfig.F_SMALL_DEFAULT : dConfig.F_MIDDLE;
	}

	static void setFontBI(Graphics g, Font f, int cssID) {
		g.setFont(f);
	}

	// 任务状态：99 未交，100 完成，1..98 进行中
	static int[] getActiveTaskId() {
		return getTaskIds(1, 98);
	}

	static int[] getSubTaskId() {
		return getTaskIds(100, 100);
	}

	private static int[] getTaskIds(int min, int max) {
		int n = 0;
		// A full-size buffer first, then a copy trimmed to the count: states {5, 100, 99} give
		// active ids {0} and sub ids {1}.
		int[] ids = new int[systemTasks.length];
		for (int i = 0; i < systemTasks.length; i++) {
			if (systemTasks[i] >= min && systemTasks[i] <= max) {
				ids[n++] = i;
			}
		}
		int[] result = new int[n];
		System.arraycopy(ids, 0, result, 0, n);
		return result;
	}

	static void checkRMS() {
		for (int i = 0; i < hasRecord.length; i++) {
			checkRMS(i);
		}
	}

	// 存档位 0、1 对应记录 1、2
	static void checkRMS(int recordID) {
		hasRecord[recordID] = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(dConfig.GAME_NAME + "_Name", false);
			if (rs != null) {
				// Slot recordID uses record recordID + 1, so a slot exists only if the store has
				// more than recordID records; a missing store is caught below.
				byte[] data = rs.getNumRecords() > recordID ? rs.getRecord(recordID + 1) : null;
				hasRecord[recordID] = data != null;
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		recordInfo[recordID] = hasRecord[recordID] ? "已使用" : "未使用";
	}

	static String[] getRecordInfo() {
		return recordInfo;
	}

	static boolean saveToRMS(String name, int recordID) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			curHero.getSaveInfo(dos);
			byte[] data = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// Here recordID is the record id itself. Empty records are added until it exists, so
			// recordID 2 on an empty store adds two before setRecord.
			while (rs.getNumRecords() < recordID) {
				rs.addRecord(null, 0, 0);
			}
			rs.setRecord(recordID, data, 0, data.length);
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	static boolean readFromRMS(String name, int recordID) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			// Any failure, including a missing store or record, returns false and leaves the hero
			// as it was before parseSaveInfo.
			byte[] data = rs.getRecord(recordID);
			rs.closeRecordStore();
			curHero.parseSaveInfo(new DataInputStream(new ByteArrayInputStream(data)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
