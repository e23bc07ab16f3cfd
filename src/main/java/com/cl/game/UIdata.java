/*
 * Lays out and draws the blocks of the RPG-style screens without reading any layout data: every
 * form shares one panel, and blocks 0 and 1 fill it. Blocks 2 and up sit in two columns of ten
 * rows, and getBlock is the only source of their rectangles. The other draw methods use getBlock's
 * rectangles and advance per-block frame counters held in two FORMS x BLOCKS tables. actionTicks
 * grows on every drawBlock and isActionOver reads and resets it. scrollTicks drives the sliding or
 * scrolling text and is cleared by initScroll.
 */
package com.cl.game;

import javax.microedition.lcdui.Graphics;

/*
界面布局：每个界面（form）有编号的块（block），块有矩形、图形和文字
本游戏不打开这些 RPG 界面，所以不读 uires：块 0、1 是面板，其余按两列、每列 10 行排开
*/
public final class UIdata
{
	/**
	 * Panel rectangle as {x, y, w, h}; blocks 0 and 1 return a copy of it unchanged.
	 */
	private static final short[]	PANEL			= { 40, 20, 400, 280 };
	/**
	 * ROWS, ROW_H and COL_W place blocks 2 and up: ten rows of 26 pixels per column, columns 195
	 * pixels apart.
	 */
	private static final int		ROWS			= 10;
	private static final int		ROW_H			= 26;
	private static final int		COL_W			= 195;
	//块动画的长度（帧）
	private static final int		ACTION_LENGTH	= 10;
	/**
	 * Counter tables are sized FORMS x BLOCKS; tick ignores indices outside them.
	 */
	private static final int		FORMS			= 20;
	private static final int		BLOCKS			= 24;
	
	//块动画走到第几帧
	private static int[][]			actionTicks		= new int[FORMS][BLOCKS];
	//块文字滚动了几帧，initScroll 清 0
	private static int[][]			scrollTicks		= new int[FORMS][BLOCKS];
	/**
	 * Colour of an inner outline drawn by the text form of drawBlock; 0 turns the outline off.
	 */
	private static int				bgTextColor;
	
	private UIdata()
	{
	}
	
	/**
	 * {x,y,w,h} of the block, a fresh copy each call.
	 */
	public static short[] getBlock(int form, int block)
	{
		// The form argument never changes the result; only block decides the rectangle.
		if (block <= 1)
			return PANEL.clone();
		int i = block - 2;
		// Worked example: block 13 gives i 11, so column 1 and row 1, x 40+10+195 = 245, y
		// 20+10+26 = 56, size 185 x 24.
		return new short[] { (short) (PANEL[0] + 10 + i / ROWS * COL_W), (short) (PANEL[1] + 10 + i % ROWS * ROW_H), COL_W - 10, ROW_H - 2 };
	}
	
	/**
	 * Returns the count before adding one, so the first call for a block returns 0; out-of-range
	 * indices count nothing and return 0.
	 */
	private static int tick(int[][] ticks, int form, int block)
	{
		if (form < 0 || form >= FORMS || block < 0 || block >= BLOCKS)
			return 0;
		return ticks[form][block]++;
	}
	
	/**
	 * The block's graphic. state -1 is the plain one; a state >= 0 (tab, menu row) marks that
	 * many steps along the top edge. Each call moves the block's animation one frame.
	 */
	public static void drawBlock(Graphics g, int form, int block, int state)
	{
		short[] r = getBlock(form, block);
		tick(actionTicks, form, block);
		// Panels (blocks 0, 1) get the dark fill, every other block the light one.
		Tools.fillRect(g, r[0], r[1], r[2], r[3], block <= 1 ? 0x6A3900 : 0xC8A060);
		g.setColor(0x441C02);
		g.drawRect(r[0], r[1], r[2] - 1, r[3] - 1);
		if (state >= 0)
		{
			g.setColor(0xF9EC08);
			// The marker steps 40 pixels per state; state 2 puts a 36 x 4 bar at x + 84.
			g.fillRect(r[0] + 4 + state * 40, r[1] + 2, 36, 4);
		}
	}
	
	/**
	 * The block with text centred in color; outline -1 draws none, p3 and p4 are unused.
	 */
	public static void drawBlock(Graphics g, int form, int block, int p3, int p4, int color, String text, int outline)
	{
		// Draws the plain graphic first, which also advances the block's animation counter.
		drawBlock(g, form, block, -1);
		short[] r = getBlock(form, block);
		if (bgTextColor != 0)
		{
			g.setColor(bgTextColor);
			g.drawRect(r[0] + 1, r[1] + 1, r[2] - 3, r[3] - 3);
		}
		// Centres the text vertically using the font height from dConfig.SF_HEIGHT.
		Tools.drawArtFont(g, text, r[0] + r[2] / 2, r[1] + (r[3] - dConfig.SF_HEIGHT) / 2, Graphics.TOP | Graphics.HCENTER, color, outline);
	}
	
	/**
	 * Text in the block. type 1: one line, sliding left when too wide. type 0: wrapped ('&'
	 * breaks), scrolling up when too tall. Both restart at initScroll.
	 */
	public static void drawUIScrText(Graphics g, String s, int form, int block, int color, int outline, int type)
	{
		if (s == null)
			return;
		short[] r = getBlock(form, block);
		int t = tick(scrollTicks, form, block);
		if (type == 1)
		{
			int over = g.getFont().stringWidth(s) - r[2];
			// When the text is wider than the block, x slides one pixel left per call and wraps
			// after over+1 calls; text 230 wide in 185 slides 0 to 45 pixels, then restarts.
			int x = over > 0 ? r[0] - t % (over + 1) : r[0] + r[2] / 2;
			// The caller's clip is saved and put back so the block clip does not cut later
			// drawing.
			int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
			g.clipRect(r[0], r[1], r[2], r[3]);
			Tools.drawArtFont(g, s, x, r[1], Graphics.TOP | (over > 0 ? Graphics.LEFT : Graphics.HCENTER), color, outline);
			g.setClip(cx, cy, cw, ch);
		}
		else
		{
			// Scrolls up by the tick count; once the count passes the value drawScrollString
			// returns, the counter is reset and the text starts again from the top.
			int h = Tools.drawScrollString(g, s, -t, r[0], r[1], r[2], r[3], Graphics.TOP | Graphics.HCENTER, color, outline);
			if (t > h)
				scrollTicks[form][block] = 0;
		}
	}
	
	/**
	 * Text placed in the block by a Graphics anchor (17 = TOP|HCENTER).
	 */
	public static void drawTxt(Graphics g, String s, int form, int block, int anchor, int color, int outline, int type)
	{
		short[] r = getBlock(form, block);
		// Horizontal anchor picks the left edge, centre or right edge; anchor 17 gives the centre
		// x.
		int x = (anchor & Graphics.HCENTER) != 0 ? r[0] + r[2] / 2 : (anchor & Graphics.RIGHT) != 0 ? r[0] + r[2] : r[0];
		// y is already moved for VCENTER or BOTTOM, so the draw call below always anchors at TOP.
		int y = (anchor & Graphics.VCENTER) != 0 ? r[1] + (r[3] - dConfig.SF_HEIGHT) / 2 : (anchor & Graphics.BOTTOM) != 0 ? r[1] + r[3] - dConfig.SF_HEIGHT : r[1];
		Tools.drawArtFont(g, s, x, y, Graphics.TOP | (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)), color, outline);
	}
	
	/**
	 * A number (may hold '+', '-', '/') centred in block. style 1 plain, 2 equal, 3 better.
	 */
	public static void drawImageNumber(Graphics g, String s, short[] block, int style)
	{
		// Style 3 green, 2 yellow, anything else white.
		int color = style == 3 ? 0x3FFC47 : style == 2 ? 0xF9EC08 : 0xFFFFFF;
		Tools.drawArtFont(g, s, block[0] + block[2] / 2, block[1] + (block[3] - dConfig.SF_HEIGHT) / 2, Graphics.TOP | Graphics.HCENTER, color, 0);
	}
	
	public static void drawPropFrame(Graphics g, int framePos, short[] block)
	{
		drawPropFrame(g, framePos, block[0] + block[2] / 2, block[1] + block[3] / 2);
	}
	
	/**
	 * No frame art ships for these screens: a 20x20 icon box centred at x,y.
	 */
	public static void drawPropFrame(Graphics g, int framePos, int x, int y)
	{
		g.setColor(0xF9ECB2);
		g.drawRect(x - 10, y - 10, 20, 20);
	}
	
	public static void initScroll()
	{
		// A new table clears the scroll of every form and block at once.
		scrollTicks = new int[FORMS][BLOCKS];
	}
	
	/**
	 * True once the block's animation has played through; it then starts again.
	 */
	public static boolean isActionOver(int form, int block)
	{
		// Unlike tick, this indexes without a range check: form and block must lie within FORMS
		// and BLOCKS.
		if (actionTicks[form][block] < ACTION_LENGTH)
			return false;
		actionTicks[form][block] = 0;
		return true;
	}
	
	public static void setBgTextColor(int c)
	{
		bgTextColor = c;
	}
}
