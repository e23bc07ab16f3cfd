/*
 * Draws and drives overlay frames over the game: a music and sound toggle, a five-page help
 * viewer, two text frames, a pause frame that slides in with three buttons, a results frame that
 * awards stars and gold over fireworks, and an in-game bar. One instance registers itself in
 * gameUI, and the static paint, pointPressed and pointReleased calls route to whichever frame
 * curFrame names. setCurFrame runs the old frame's exit hook, frees the shared images, buttons and
 * effects, then runs the new frame's init, so every frame refills the same fields. Button hits
 * come from MenuItem and reach each frame's handlers through buttonIndx.
 */
package com.cl.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AGameUI {
	public static final int FRAME_NONE = -1;
	public static final int FRAME_set = 0;
	public static final int FRAME_help = 1;
	public static final int FRAME_about = 2;
	public static final int FRAME_rank = 3;
	public static final int FRAME_pause = 4;
	public static final int FRAME_grade = 5;
	public static final int FRAME_gameUI = 6;

	/**
	 * Set by the constructor; every static method dereferences it, so an instance must exist
	 * before any of them is called.
	 */
	public static AGameUI gameUI;
	public int curGold;
	public int curStar;
	private int curFrame;
	private MenuItem[] frameButtons;
	private Image[] useImages;
	private Image frameBg;
	private int buttonIndx;
	private ActionEff[] frameEffs;
	private int tempY;
	private int page;

	public AGameUI() {
		gameUI = this;
		curFrame = FRAME_NONE;
	}

	public static boolean frameIsNone() {
		return gameUI.curFrame == FRAME_NONE;
	}

	public static int getFrame() {
		return gameUI.curFrame;
	}

	public static void setFrame(int frame) {
		gameUI.setCurFrame(frame);
	}

	/**
	 * Calling this with the current frame still exits and re-inits that frame. FRAME_NONE runs
	 * only the exit steps, which leaves the shared fields null, so show draws nothing.
	 */
	public void setCurFrame(int frame) {
		switch (curFrame) {
		case FRAME_set:
			exitSet();
			break;

		case FRAME_help:
			exitHelp();
			break;

		case FRAME_about:
			exitAbout();
			break;

		case FRAME_rank:
			exitRank();
			break;

		case FRAME_pause:
			exitPause();
			break;

		case FRAME_grade:
			exitGrade();
			break;

		case FRAME_gameUI:
			exitGameUI();
			break;
		}

		exitCommon();

		curFrame = frame;

		switch (curFrame) {
		case FRAME_set:
			initSet();
			break;

		case FRAME_help:
			initHelp();
			break;

		case FRAME_about:
			initAbout();
			break;

		case FRAME_rank:
			initRank();
			break;

		case FRAME_pause:
			initPause();
			break;

		case FRAME_grade:
			initGrade();
			break;

		case FRAME_gameUI:
			initGameUI();
			break;
		}
	}

	/**
	 * Runs on every switch, including to FRAME_NONE, so the previous frame's images and buttons
	 * never carry into the next frame.
	 */
	private void exitCommon() {
		frameBg = null;
		useImages = null;

		if (frameButtons != null) {
			MenuItem.Release(frameButtons);
		}

		if (frameEffs != null) {
			ActionEff.Release(frameEffs);
		}
	}

	public static void paint(Graphics g) {
		// Logic runs before drawing on each paint. The pause frame relies on this order because
		// its buttons first get positions in doPause.
		gameUI.doLogic();
		gameUI.show(g);
	}

	public static void pointPressed(int x, int y) {
		gameUI.doPressed(x, y);
	}

	public static void pointReleased(int x, int y) {
		gameUI.doReleased(x, y);
	}

	/**
	 * buttonIndx is taken from MenuItem before the frame handler runs. The release handlers switch
	 * on the value from MenuItem.pointReleased, and pauseReleased treats -1 as no button hit.
	 */
	private void doPressed(int x, int y) {
		if (frameButtons != null) {
			buttonIndx = MenuItem.pointPressed(frameButtons, x, y);
		}

		switch (gameUI.curFrame) {
		case AGameUI.FRAME_set:
			setPressed(x, y);
			break;

		case AGameUI.FRAME_help:
			helpPressed(x, y);
			break;

		case AGameUI.FRAME_about:
			aboutPressed(x, y);
			break;

		case AGameUI.FRAME_rank:
			rankPressed(x, y);
			break;

		case AGameUI.FRAME_pause:
			pausePressed(x, y);
			break;

		case AGameUI.FRAME_grade:
			gradePressed(x, y);
			break;

		case AGameUI.FRAME_gameUI:
			gameUIPressed(x, y);
			break;
		}
	}

	private void doReleased(int x, int y) {
		if (frameButtons != null) {
			buttonIndx = MenuItem.pointReleased(frameButtons, x, y);
		}

		switch (gameUI.curFrame) {
		case AGameUI.FRAME_set:
			setReleased(x, y);
			break;

		case AGameUI.FRAME_help:
			helpReleased(x, y);
			break;

		case AGameUI.FRAME_about:
			aboutReleased(x, y);
			break;

		case AGameUI.FRAME_rank:
			rankReleased(x, y);
			break;

		case AGameUI.FRAME_pause:
			pauseReleased(x, y);
			break;

		case AGameUI.FRAME_grade:
			gradeReleased(x, y);
			break;

		case AGameUI.FRAME_gameUI:
			gameUIReleased(x, y);
			break;
		}
	}

	private void doLogic() {
		switch (gameUI.curFrame) {
		case AGameUI.FRAME_set:
			doSet();
			break;

		case AGameUI.FRAME_help:
			doHelp();
			break;

		case AGameUI.FRAME_about:
			doAbout();
			break;

		case AGameUI.FRAME_rank:
			doRank();
			break;

		case AGameUI.FRAME_pause:
			doPause();
			break;

		case AGameUI.FRAME_grade:
			doGrade();
			break;

		case AGameUI.FRAME_gameUI:
			doGameUI();
			break;
		}
	}

	private void show(Graphics g) {
		if (curFrame != FRAME_NONE) {
			// Every frame except FRAME_NONE is drawn over a full 480x320 fill of 0x90000000, then
			// over frameBg if that frame loaded one.
			Tools.fillPolygon(g, 0, 0, 480, 320, 0x90000000);

			if (frameBg != null) {
				g.drawImage(frameBg, 240, 160,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		}

		switch (curFrame) {
		case AGameUI.FRAME_set:
			drawSet(g);
			break;

		case AGameUI.FRAME_help:
			drawHelp(g);
			break;

		case AGameUI.FRAME_about:
			drawAbout(g);
			break;

		case AGameUI.FRAME_rank:
			drawRank(g);
			break;

		case AGameUI.FRAME_pause:
			drawPause(g);
			break;

		case AGameUI.FRAME_grade:
			drawGrade(g);
			break;

		case AGameUI.FRAME_gameUI:
			drawGameUI(g);
			break;
		}

		// Buttons are drawn last so they sit above the frame's images.
		if (frameButtons != null) {
			MenuItem.paint(g, frameButtons);
		}
	}

	// //////////////////设置
	private void initSet() {
		useImages = new Image[3];

		for (int i = 0; i < useImages.length; i++) {
			useImages[i] = Tools.loadImage("set_img" + i);
		}

		frameButtons = new MenuItem[1];
		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_back"));
		frameButtons[0].setPosition(50, 300);
	}

	private void exitSet() {
	}

	private void doSet() {
	}

	/**
	 * set_img1 (music) and set_img2 (sound) are drawn centred at 280,145 and 280,200; the left
	 * half of each image shows "on" and the right half "off".
	 */
	private void setPressed(int x, int y) {
		// The hit box covers only the half image that is drawn. A half of width w/2 centred at 280
		// starts at 280 - w/4; for example, a 120-pixel image gives x 250 to 310.
		if (Tools.isPointInRect_XYWH(x, y, new short[] { (short) (280 - useImages[1].getWidth() / 4),
				(short) (145 - useImages[1].getHeight() / 2), (short) (useImages[1].getWidth() / 2),
				(short) useImages[1].getHeight() })) {
			CGame.switchMusic();
		} else if (Tools.isPointInRect_XYWH(x, y, new short[] { (short) (280 - useImages[2].getWidth() / 4),
				(short) (200 - useImages[2].getHeight() / 2), (short) (useImages[2].getWidth() / 2),
				(short) useImages[2].getHeight() })) {
			CGame.switchSound();
		}
	}

	private void setReleased(int x, int y) {
		// Index 0 is this frame's only button; switching to FRAME_NONE frees the frame.
		switch (buttonIndx) {
		case 0:
			setCurFrame(FRAME_NONE);
			break;
		}
	}

	private void drawSet(Graphics g) {
		g.drawImage(useImages[0], 240, 140, Graphics.VCENTER
				| Graphics.HCENTER);
		int w = useImages[1].getWidth() / 2;
		// The source x selects the left half while the flag is on and the right half while it is
		// off, matching the hit boxes in setPressed.
		Tools.drawImage(g, useImages[1], CGame.isMusicOn ? 0 : w, 0, w, useImages[1].getHeight(), 280, 145,
				Graphics.VCENTER | Graphics.HCENTER, 0);
		w = useImages[2].getWidth() / 2;
		Tools.drawImage(g, useImages[2], CGame.isSoundOn ? 0 : w, 0, w, useImages[2].getHeight(), 280, 200,
				Graphics.VCENTER | Graphics.HCENTER, 0);
	}

	// /////////////////////////////帮助

	private void initHelp() {
		// Index 0 is the panel, 1 to 5 are the five pages, and 6 and 7 are the left and right
		// arrows.
		useImages = new Image[8];

		for (int i = 0; i < useImages.length; i++) {
			useImages[i] = Tools.loadImage("help_img" + i);
		}

		frameButtons = new MenuItem[1];
		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_back"));
		frameButtons[0].setPosition(50, 300);
	}

	private void exitHelp() {
		// Reset on exit so the help frame always reopens on its first page.
		page = 0;
	}

	private void doHelp() {
	}

	private void helpPressed(int x, int y) {
		// The tap zones surround the arrows drawn at 445,140 and 35,140. page is kept within 0 to
		// 4, the range drawHelp can index.
		if (Tools.isPointInRect_XYWH(x, y, new short[] { 423, 110, 45, 60 })) {
			if (page < 4) {
				page++;
			}
		} else if (Tools.isPointInRect_XYWH(x, y, new short[] { 13, 110, 45,
				60 })) {
			if (page > 0) {
				page--;
			}
		}
	}

	private void helpReleased(int x, int y) {
		switch (buttonIndx) {
		case 0:
			setCurFrame(FRAME_NONE);
			break;
		}
	}

	private void drawHelp(Graphics g) {
		g.drawImage(useImages[0], 240, 140, Graphics.VCENTER
				| Graphics.HCENTER);
		// page 0 to 4 maps to useImages 1 to 5.
		g.drawImage(useImages[page + 1], 240, 150, Graphics.VCENTER
				| Graphics.HCENTER);

		if (page != 0) {
			g.drawImage(useImages[6], 35, 140, Graphics.VCENTER
					| Graphics.HCENTER);
		}

		if (page != 4) {
			g.drawImage(useImages[7], 445, 140, Graphics.VCENTER
					| Graphics.HCENTER);

		}
	}

	// /////////////////////////////关于

	private void initAbout() {
		frameButtons = new MenuItem[1];
		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_back"));
		frameButtons[0].setPosition(50, 300);
	}

	private void exitAbout() {
	}

	private void doAbout() {
	}

	private void aboutPressed(int x, int y) {
	}

	private void aboutReleased(int x, int y) {
		switch (buttonIndx) {
		case 0:
			setCurFrame(FRAME_NONE);
			break;
		}
	}

	private void drawAbout(Graphics g) {
		// Clears over the shared overlay, so this frame shows only its text on a solid fill.
		clearScreen(g, 0);
		g.setColor(0xff00);
		g.setFont(dConfig.F_LARGE);
		g.drawString("游戏名称：小猪跳跳", 240, 145, Graphics.HCENTER
				| Graphics.BOTTOM);
		g.drawString("游戏类型：休闲娱乐", 240, 175, Graphics.HCENTER
				| Graphics.BOTTOM);

	}

	// /////////////////////////////成就

	private void initRank() {
		frameButtons = new MenuItem[1];
		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_back"));
		frameButtons[0].setPosition(50, 300);
	}

	private void exitRank() {
	}

	private void doRank() {
	}

	private void rankPressed(int x, int y) {
	}

	private void rankReleased(int x, int y) {
		switch (buttonIndx) {
		case 0:
			setCurFrame(FRAME_NONE);
			break;
		}
	}

	private void drawRank(Graphics g) {
		g.setColor(0xff00);
		g.setFont(dConfig.F_LARGE);
		g.drawString("成就", 240, 30, Graphics.HCENTER | Graphics.BOTTOM);
	}

	// /////////////////////////////////游戏界面
	private void initGameUI() {
		frameBg = Tools.loadImage("152");
		useImages = new Image[19];
		frameButtons = new MenuItem[2];

		for (int i = 0; i < useImages.length; i++) {
			useImages[i] = Tools.loadImage("ui_img" + i);
		}

		// Images 14/15 and 12/13 each build a two-image button near the top right; drawGameUI
		// draws images 0 and 2 to 7.
		frameButtons[0] = MenuItem.initWithImg(useImages[14], useImages[15]);
		frameButtons[0].setPosition(455, 20);
		frameButtons[1] = MenuItem.initWithImg(useImages[12], useImages[13]);
		frameButtons[1].setPosition(380, 20);
	}

	private void exitGameUI() {
	}

	private void doGameUI() {
	}

	private void drawGameUI(Graphics g) {
		g.drawImage(useImages[0], 240, 0, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(useImages[2], 25, 25, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(useImages[3], 20, 300, Graphics.VCENTER | Graphics.HCENTER);

		for (int i = 0; i < 4; i++) {
			// Four images spaced 70 apart at x 150, 220, 290 and 360, with their bottoms on the
			// screen's bottom edge.
			g.drawImage(useImages[i + 4], i * 70 + 150, 320, Graphics.HCENTER
					| Graphics.BOTTOM);
		}
	}

	private void gameUIPressed(int x, int y) {
	}

	private void gameUIReleased(int x, int y) {
		buttonIndx += 3;
		buttonIndx -= 3;
	}

	// ////////////////////暂停界面
	private void initPause() {
		useImages = new Image[1];
		frameButtons = new MenuItem[3];

		for (int i = 0; i < useImages.length; i++) {
			useImages[i] = Tools.loadImage("pause_img" + i);
		}

		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_restart"));
		frameButtons[1] = MenuItem
				.initWithImg(Tools.loadImage("bt_back_menu"));
		frameButtons[2] = MenuItem.initWithImg(Tools.loadImage("bt_resume"));
		// Starts one screen height above its resting place; doPause slides it down.
		tempY = -320;
	}

	private void exitPause() {
	}

	private void doPause() {
		// Moves 40 per tick from -320 until it reaches -40, which takes seven ticks. The buttons
		// then rest at x 113, 236 and 359, y 210, and the image at y 120.
		if (tempY < -40) {
			tempY += 40;

			for (int i = 0; i < frameButtons.length; i++) {
				frameButtons[i].setPosition(i * 123 + 113, tempY + 250);
			}
		}
	}

	private void pausePressed(int x, int y) {
		MenuItem.pointPressed(frameButtons, x, y);
	}

	private void pauseReleased(int x, int y) {
		// 0 calls CGame.restartGame, 1 sets the menu state, and 2 only closes. Each case closes
		// the pause frame first.
		switch (buttonIndx) {
		case 0:
			setFrame(FRAME_NONE);
			CGame.restartGame();
			break;

		case 1:
			setFrame(FRAME_NONE);
			CGame.myGame.setState(CGame.ST_MENU);
			break;

		case 2:
			setFrame(FRAME_NONE);
			break;
		}

		// A release on any button, meaning any value other than -1, also calls CGame.openMusic.
		if (buttonIndx != -1) {
			CGame.openMusic();
		}
	}

	private void drawPause(Graphics g) {
		g.drawImage(useImages[0], 240, tempY + 160, Graphics.VCENTER
				| Graphics.HCENTER);
	}

	// //////////////////结算界面
	private void initGrade() {
		// Slots 0 to 10 hold grade_img frames and slots 11 to 15 the extra images drawn by
		// drawGrade.
		frameButtons = new MenuItem[4];
		useImages = new Image[16];

		for (int i = 0; i < 11; i++) {
			useImages[i] = Tools.loadImage("grade_img" + i);
		}

		useImages[11] = Tools.loadImage("book4");
		useImages[12] = Tools.loadImage("scroll0");
		useImages[13] = Tools.loadImage("scroll1");
		useImages[14] = Tools.loadImage("ornament5");
		useImages[15] = Tools.loadImage("ornament6");
		frameButtons[0] = MenuItem.initWithImg(Tools.loadImage("bt_shop"));
		frameButtons[0].setPosition(50, 300);
		frameButtons[1] = MenuItem.initWithImg(Tools
				.loadImage("bt_restart1"));
		frameButtons[1].setPosition(113, 250);
		frameButtons[2] = MenuItem.initWithImg(Tools
				.loadImage("bt_back_menu1"));
		frameButtons[2].setPosition(236, 250);
		frameButtons[3] = MenuItem.initWithImg(Tools.loadImage("bt_next"));
		frameButtons[3].setPosition(360, 250);
		// Fireworks are loaded here and released in exitGrade, so they last as long as this frame.
		AFirework.init();
		AFirework.create(Tools.getRandomIntInRegion(2, 6));

		// Stars come from dieTimesTotal: under 20 gives 3, under 50 gives 2, and anything else
		// gives 1. Each star is worth 50 money. When this condition fails, curStar and curGold keep
		// whatever values they held before.
		if ((XHero.type != XHero.TYPE_calmCat) || (CGame.curLevel < CGame.openLevelNum[CGame.curScene])) {
			if (CGame.curHero.dieTimesTotal < 20) {
				curStar = 3;
			} else if (CGame.curHero.dieTimesTotal < 50) {
				curStar = 2;
			} else {
				curStar = 1;
			}

			curGold = curStar * 50;

			// The compound assignment casts the result back to int and drops any fraction; for
			// example, two stars give 100, which becomes 140.
			if (XHero.type == XHero.TYPE_FortuneCat) {
				curGold *= 1.4;
			}

			// Money is added and the next level opened only when the condition above holds, and
			// this happens again each time initGrade runs.
			XHero.setCurrentMoney(XHero.getCurrentMoney() + curGold);
			CGame.openNextLevel();
		}
	}

	private void exitGrade() {
		AFirework.release();
		// Runs on every exit from this frame and passes the die count and star count to CGame.
		CGame.setMaxScore(CGame.curHero.dieTimesTotal);
		CGame.setStarMaxNum(curStar);
	}

	private void doGrade() {
		// Spawns another 2 to 6 fireworks whenever gameTime is a multiple of 15; any that do not
		// fit the 100-slot pool are dropped.
		if ((CGame.gameTime % 15) == 0) {
			AFirework.create(Tools.getRandomIntInRegion(2, 6));
		}
	}

	private void gradePressed(int x, int y) {
	}

	private void gradeReleased(int x, int y) {
		// 0 sets the shop state, 1 restarts, 2 sets the menu state, and 3 moves to the next level.
		// Each case closes this frame first, which runs exitGrade.
		switch (buttonIndx) {
		case 0:
			setCurFrame(FRAME_NONE);
			CGame.openMusic();
			CGame.myGame.setState(CGame.ST_SHOP);
			break;

		case 1:
			setCurFrame(FRAME_NONE);
			CGame.restartGame();
			break;

		case 2:
			setCurFrame(FRAME_NONE);
			CGame.openMusic();
			CGame.myGame.setState(CGame.ST_MENU);
			break;

		case 3:
			setCurFrame(FRAME_NONE);
			CGame.nextLevel();
			break;
		}
	}

	private void drawGrade(Graphics g) {
		g.drawImage(useImages[11], 240, 236, Graphics.VCENTER
				| Graphics.HCENTER);
		g.drawImage(useImages[13], 240, 60, Graphics.TOP
				| Graphics.HCENTER);
		g.drawImage(useImages[12], 240, 75, Graphics.HCENTER
				| Graphics.BOTTOM);
		g.drawImage(useImages[0], 240, 75, Graphics.HCENTER
				| Graphics.BOTTOM);
		// Fireworks are drawn over the book and scrolls but under the stat rows that follow.
		AFirework.paint(g);
		g.drawImage(useImages[1], 155, 100, Graphics.VCENTER
				| Graphics.HCENTER);
		Tools.drawImageNumber(g, useImages[5],
				String.valueOf(CGame.curHero.dieTimesTotal), new int[] { 1,
						206, 93, 50, 20 });
		g.drawImage(useImages[2], 155, 130, Graphics.VCENTER
				| Graphics.HCENTER);
		Tools.drawImageNumber(g, useImages[6],
				String.valueOf(CGame.getMaxScore()), new int[] { 1, 206, 123,
						50, 20 });
		g.drawImage(useImages[3], 155, 160, Graphics.VCENTER
				| Graphics.HCENTER);
		Tools.drawImageNumber(g, useImages[7], String.valueOf(curGold),
				new int[] { 1, 206, 153, 50, 20 });
		g.drawImage(useImages[4], 155, 190, Graphics.VCENTER
				| Graphics.HCENTER);

		// Three empty-star images go at x 200, 230 and 260, then curStar filled ones are drawn
		// over them; for example, 2 stars shows two filled and one empty.
		for (int i = 0; i < 3; i++) {
			g.drawImage(useImages[9], i * 30 + 200, 190, Graphics.VCENTER
					| Graphics.HCENTER);
		}

		for (int i = 0; i < curStar; i++) {
			g.drawImage(useImages[8], i * 30 + 200, 190, Graphics.VCENTER
					| Graphics.HCENTER);
		}

		Tools.drawImage(g, useImages[10], 0, 0, useImages[10].getWidth(),
				useImages[10].getHeight(), 340, 190, Graphics.VCENTER
						| Graphics.HCENTER, 4);
		g.drawImage(useImages[14], 420, 252, Graphics.HCENTER
				| Graphics.BOTTOM);
		g.drawImage(useImages[15], 430, 320, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	/**
	 * Also resets the clip to the full screen so later drawing is not cut by an earlier clip.
	 */
	public static void clearScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 480, 320);
		g.setClip(0, 0, 480, 320);
	}
}
