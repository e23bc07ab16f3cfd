/*
 * Static helpers shared by the game: image loading and region drawing, translucent fills, outlined
 * and wrapped text with colour tags and auto-scrolling, inclusive box tests, 256-step angles,
 * random numbers, and length-prefixed array saves. Text runs through wrap, which splits at '&' and
 * at the box width, then drawText, which clips to the box, places each line by anchor, draws it
 * plain or tag-coloured, and restores the caller's clip. time_scroll, time_no_scroll and the
 * fillPolygon pixel cache are shared static state, so two auto-scrolling texts in one frame would
 * advance the same counters.
 */
package com.cl.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
工具类：数学、碰撞、存档、文字和图片绘制
*/
public final class Tools
{
	//自动滚动文字的状态，GameUI 换存档栏时清 0
	public static int				time_scroll;
	public static int				time_no_scroll;
	
	// Ticks drawScrollStringAuto waits before scrolling, and again at the end before it restarts.
	private static final int		SCROLL_PAUSE		= 20;
	
	// Created here, so the field initialisers of other classes (AFirework) can use it at once.
	private static final Random		random				= new Random();
	
	// The ARGB pixels fillPolygon blends, kept while size and colour stay the same.
	private static int[]			fillPixels			= new int[0];
	private static int				fillArgb;
	
	private Tools()
	{
	}
	
	//==============
	//图片
	
	/**
	 * Loads "/name.png" from the assets. A missing image prints its name and gives null.
	 */
	public static Image loadImage(String name)
	{
		try
		{
			// Names are given without a leading slash or extension; both are added here.
			return Image.createImage("/" + name + ".png");
		}
		catch (IOException e)
		{
			System.out.println("Tools.loadImage: missing /" + name + ".png");
			return null;
		}
	}
	
	/**
	 * The region (sx,sy,w,h) of img at (x,y), with a Sprite transform.
	 */
	public static void drawImage(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int anchor, int trans)
	{
		g.drawRegion(img, sx, sy, w, h, trans, x, y, anchor);
	}
	
	/**
	 * digits is a strip of the ten glyphs 0..9, each width/10 wide. block = {type, x, y, w, h}: the
	 * number is centred in x,y,w,h. Characters other than digits are skipped.
	 */
	public static void drawImageNumber(Graphics g, Image digits, String num, int[] block)
	{
		// Glyph width is a tenth of the strip: a strip 100 wide gives 10-pixel digits.
		int gw = digits.getWidth() / 10;
		int gh = digits.getHeight();
		int count = 0;
		for (int i = 0; i < num.length(); i++)
		{
			if (Character.isDigit(num.charAt(i)))
				count++;
		}
		// Only digits count toward the width. "42" in a block 60 wide starts at block x + (60 -
		// 20) / 2 = x + 20.
		int x = block[1] + (block[3] - count * gw) / 2;
		int y = block[2] + (block[4] - gh) / 2;
		for (int i = 0; i < num.length(); i++)
		{
			char c = num.charAt(i);
			if (c < '0' || c > '9')
				continue;
			g.drawRegion(digits, (c - '0') * gw, 0, gw, gh, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			x += gw;
		}
	}
	
	//==============
	//填充
	
	public static void fillRect(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}
	
	/**
	 * Fills x,y,w,h with a translucent ARGB colour (0x90000000 dims the screen). MIDP setColor
	 * drops alpha, so the fill is blended with drawRGB.
	 */
	public static void fillPolygon(Graphics g, int x, int y, int w, int h, int argb)
	{
		if (w <= 0 || h <= 0)
			return;
		// The buffer is rebuilt only when its length or colour changes. A 10x20 fill reuses a
		// 20x10 buffer, which is correct because every pixel holds the same value.
		if (fillPixels.length != w * h || fillArgb != argb)
		{
			fillPixels = new int[w * h];
			fillArgb = argb;
			for (int i = 0; i < fillPixels.length; i++)
				fillPixels[i] = argb;
		}
		// Scan length w matches the fill width, and true makes drawRGB blend by each pixel's
		// alpha.
		g.drawRGB(fillPixels, 0, w, x, y, w, h, true);
	}
	
	//==============
	//文字
	
	/**
	 * s in color with an outline in outline one pixel left, right, up and down. outline -1 draws
	 * none.
	 */
	public static void drawArtFont(Graphics g, String s, int x, int y, int anchor, int color, int outline)
	{
		if (s == null)
			return;
		// The outline goes down first so the main text lands on top of it.
		if (outline >= 0)
		{
			g.setColor(outline);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x, y + 1, anchor);
			g.drawString(s, x, y - 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}
	
	/**
	 * Wraps s into the box x,y,w,h ('&' breaks a line) and draws it clipped to the box, shifted
	 * down by off (0 or negative to scroll). anchor places each line: LEFT, HCENTER or RIGHT of
	 * the box. Returns the height of the whole text.
	 */
	public static int drawScrollString(Graphics g, String s, int off, int x, int y, int w, int h, int anchor, int color, int outline)
	{
		return drawText(g, s, off, x, y, w, h, anchor, color, outline, false);
	}
	
	public static int drawScrollString(Graphics g, String s, int off, short[] block, int anchor, int color, int outline)
	{
		return drawText(g, s, off, block[0], block[1], block[2], block[3], anchor, color, outline, false);
	}
	
	/**
	 * As drawScrollString in the current colour, with colour tags: "[RRGGBB]" switches the colour
	 * and "[]" goes back to the first one. Tags take no width.
	 */
	public static int drawScrollString__(Graphics g, String s, int off, int x, int y, int w, int h, int anchor)
	{
		// The current colour is both the start colour and the one "[]" goes back to; outline -1
		// draws no outline.
		return drawText(g, s, off, x, y, w, h, anchor, g.getColor(), -1, true);
	}
	
	/**
	 * Text that fits the block stands still. Longer text waits SCROLL_PAUSE calls, scrolls up one
	 * pixel per call to its end, waits again and starts over. time_no_scroll and time_scroll keep
	 * the state; setting both to 0 restarts.
	 */
	public static void drawScrollStringAuto(Graphics g, String s, short[] block, int anchor, int color, int outline)
	{
		// over is how far the wrapped text passes the block: 5 lines of height 14 in a 50-high
		// block give 70 - 50 = 20.
		int over = wrap(g.getFont(), s, block[2], false).size() * lineHeight() - block[3];
		if (over <= 0)
		{
			// Text that fits keeps both counters at 0, so a later long text starts with the full
			// pause.
			time_no_scroll = 0;
			time_scroll = 0;
		}
		else if (time_no_scroll < SCROLL_PAUSE)
		{
			time_no_scroll++;
		}
		else if (time_scroll < over)
		{
			time_scroll++;
		}
		else if (++time_no_scroll >= SCROLL_PAUSE * 2)
		{
			time_no_scroll = 0;
			time_scroll = 0;
		}
		// The negative offset moves the lines up by time_scroll pixels inside the clipped block.
		drawText(g, s, -time_scroll, block[0], block[1], block[2], block[3], anchor, color, outline, false);
	}
	
	/**
	 * A modal box centred on the 480x320 screen: msg wrapped in it, the soft-key labels left and
	 * right (either may be null) in its bottom corners. The callers read the keys themselves.
	 */
	public static void promptString(Graphics g, String msg, String left, String right, int color, int outline)
	{
		// Text wraps at 344, leaving 8 pixels each side inside the 360-wide box.
		int w = 360;
		int lh = lineHeight();
		int lines = Math.max(1, wrap(g.getFont(), msg, w - 16, false).size());
		// The text lines plus one line for the soft-key labels plus 16 of padding: 2 lines of
		// height 14 give 28 + 14 + 16 = 58, so y = (320 - 58) / 2 = 131.
		int h = lines * lh + lh + 16;
		int x = (dConfig.S_WIDTH - w) / 2;
		int y = (dConfig.S_HEIGHT - h) / 2;
		// The whole screen is dimmed before the box is drawn over it.
		fillPolygon(g, 0, 0, dConfig.S_WIDTH, dConfig.S_HEIGHT, 0x80000000);
		fillRect(g, x, y, w, h, outline);
		// The inner fill is inset by 2, leaving a 2-pixel border in the outline colour.
		fillRect(g, x + 2, y + 2, w - 4, h - 4, 0x2A1A0C);
		// The text area is only lines * lh high, so the clip keeps the message out of the label
		// row.
		drawText(g, msg, 0, x + 8, y + 6, w - 16, lines * lh, Graphics.TOP | Graphics.HCENTER, color, outline, false);
		if (left != null)
			drawArtFont(g, left, x + 6, y + h - 4, Graphics.BOTTOM | Graphics.LEFT, color, outline);
		if (right != null)
			drawArtFont(g, right, x + w - 6, y + h - 4, Graphics.BOTTOM | Graphics.RIGHT, color, outline);
	}
	
	// One text line: SF_HEIGHT + 2, the step GameUI scrolls prompts by.
	private static int lineHeight()
	{
		return dConfig.SF_HEIGHT + 2;
	}
	
	private static int drawText(Graphics g, String s, int off, int x, int y, int w, int h, int anchor, int color, int outline, boolean tags)
	{
		if (s == null)
			return 0;
		Font f = g.getFont();
		Vector lines = wrap(f, s, w, tags);
		int lh = lineHeight();
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// clipRect intersects with the caller's clip; the saved clip is put back at the end so
		// later drawing is not clipped to this box.
		g.clipRect(x, y, w, h);
		for (int i = 0; i < lines.size(); i++)
		{
			int ly = y + off + i * lh;
			// Lines wholly above or below the box are skipped instead of being drawn and clipped.
			if (ly + lh < y || ly > y + h)
				continue;
			String line = (String) lines.elementAt(i);
			int lw = textWidth(f, line, tags);
			// HCENTER is tested before RIGHT; any other anchor starts the line at x.
			int lx = (anchor & Graphics.HCENTER) != 0 ? x + (w - lw) / 2 : (anchor & Graphics.RIGHT) != 0 ? x + w - lw : x;
			if (tags)
			{
				// color takes the colour in force at the line's end and is passed as first for the
				// next line.
				color = drawTagged(g, f, line, lx, ly, color, g.getColor());
			}
			else
			{
				drawArtFont(g, line, lx, ly, Graphics.TOP | Graphics.LEFT, color, outline);
			}
		}
		g.setClip(cx, cy, cw, ch);
		return lines.size() * lh;
	}
	
	// Returns the colour in force at the end, so a tag carries over to the next line.
	private static int drawTagged(Graphics g, Font f, String line, int x, int y, int first, int cur)
	{
		g.setColor(cur);
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			// A '[' with no later ']' is drawn as an ordinary character.
			int end = c == '[' ? line.indexOf(']', i) : -1;
			if (end > 0)
			{
				String tag = line.substring(i + 1, end);
				try
				{
					// A tag that is not hex leaves the colour unchanged, but the tag is still
					// skipped.
					g.setColor(tag.length() == 0 ? first : Integer.parseInt(tag, 16));
				}
				catch (NumberFormatException e)
				{
				}
				i = end;
				continue;
			}
			g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
			x += f.charWidth(c);
		}
		return g.getColor();
	}
	
	// Splits s at '&' and where a line would pass w. Tags stay in the line text.
	private static Vector wrap(Font f, String s, int w, boolean tags)
	{
		Vector lines = new Vector();
		if (s == null)
			return lines;
		StringBuffer line = new StringBuffer();
		int lw = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// '&' ends the line even when it is empty, so "a&&b" gives the lines "a", "" and "b".
			if (c == '&')
			{
				lines.addElement(line.toString());
				line.setLength(0);
				lw = 0;
				continue;
			}
			// Tags are kept whole and take no width, so a wrap never splits inside one.
			int end = tags && c == '[' ? s.indexOf(']', i) : -1;
			if (end > 0)
			{
				line.append(s.substring(i, end + 1));
				i = end;
				continue;
			}
			int cw = f.charWidth(c);
			// The lw > 0 test keeps a character wider than w on its own line instead of putting an
			// empty line before it.
			if (lw > 0 && lw + cw > w)
			{
				lines.addElement(line.toString());
				line.setLength(0);
				lw = 0;
			}
			line.append(c);
			lw += cw;
		}
		// A trailing '&' adds no empty last line: "a&" gives only "a".
		if (line.length() > 0)
			lines.addElement(line.toString());
		return lines;
	}
	
	private static int textWidth(Font f, String line, boolean tags)
	{
		int w = 0;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			int end = tags && c == '[' ? line.indexOf(']', i) : -1;
			if (end > 0)
			{
				i = end;
				continue;
			}
			w += f.charWidth(c);
		}
		return w;
	}
	
	//==============
	//碰撞，边界都算在内
	
	/**
	 * Edge box {x0,y0,x1,y1}, all edges inside.
	 */
	public static boolean isPointInRect(int x, int y, int x0, int y0, int x1, int y1)
	{
		// All four edges count as inside.
		return x >= x0 && x <= x1 && y >= y0 && y <= y1;
	}
	
	/**
	 * r = {x,y,w,h}, inclusive: {423,110,45,60} takes x 423..468 and y 110..170.
	 */
	public static boolean isPointInRect_XYWH(int x, int y, short[] r)
	{
		return x >= r[0] && x <= r[0] + r[2] && y >= r[1] && y <= r[1] + r[3];
	}
	
	/**
	 * Edge boxes {x0,y0,x1,y1}; boxes that only share an edge intersect.
	 */
	public static boolean isRectIntersect(short[] a, short[] b)
	{
		// Overlap on both axes, edges included: {0,0,10,10} and {10,5,20,15} touch at x 10, so
		// they intersect.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}
	
	/**
	 * The hero box c touches an object by its attack box a or its collision box b. A null box, or
	 * one of zero width or height (an absent {0,0,0,0} box after translation), touches nothing.
	 */
	public static boolean checkRectangleCollision(short[] a, short[] b, short[] c)
	{
		return (hasArea(a) && isRectIntersect(a, c)) || (hasArea(b) && isRectIntersect(b, c));
	}
	
	private static boolean hasArea(short[] box)
	{
		// Equal edges in x or y mean zero width or height.
		return box != null && box[0] != box[2] && box[1] != box[3];
	}
	
	public static void translate2MapCoordinate(short[] box, int x, int y)
	{
		// Shifts the box in place; the compound assignment narrows to short, so values past 32767
		// wrap.
		box[0] += x;
		box[1] += y;
		box[2] += x;
		box[3] += y;
	}
	
	public static void translate2MapCoordinate_Clone(short[] src, short[] dst, int x, int y)
	{
		// Writes into dst and leaves src alone; each sum is cast to short and wraps the same way.
		dst[0] = (short) (src[0] + x);
		dst[1] = (short) (src[1] + y);
		dst[2] = (short) (src[2] + x);
		dst[3] = (short) (src[3] + y);
	}
	
	//==============
	//角度：一圈 256，0 向右，64 向下，128 向左，192 向上
	
	public static int arcTan(int dx, int dy)
	{
		if (dx == 0 && dy == 0)
			return 0;
		// atan2 gives -π..π, scaled to -128..128, and & 0xFF folds negatives into 0..255: dx 0, dy
		// -1 gives -64, which becomes 192 (up, with y growing down).
		return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 0xFF;
	}
	
	public static int lenCos(int len, int ang)
	{
		// The angle converts to radians by π/128: angle 64 gives cos(π/2), which rounds to 0.
		return (int) Math.round(len * Math.cos(ang * Math.PI / 128));
	}
	
	public static int lenSin(int len, int ang)
	{
		return (int) Math.round(len * Math.sin(ang * Math.PI / 128));
	}
	
	public static int getDistance(int dx, int dy)
	{
		// Squares are taken in double so large dx or dy cannot overflow int; the root is
		// truncated, not rounded.
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}
	
	//==============
	//随机数
	
	/**
	 * In [0,n); 0 when n <= 0.
	 */
	public static int getRandomInt(int n)
	{
		// Random.nextInt throws for a bound of 0 or less, hence the guard.
		return n <= 0 ? 0 : random.nextInt(n);
	}
	
	/**
	 * In [min,max], both ends included.
	 */
	public static int getRandomIntInRegion(int min, int max)
	{
		// Swapped bounds still work: (5, 2) gives 2..5.
		if (max < min)
		{
			int t = min;
			min = max;
			max = t;
		}
		return min + random.nextInt(max - min + 1);
	}
	
	//==============
	//数据读写
	
	/**
	 * A big-endian integer of len bytes, sign-extended: {0xFF} reads as -1.
	 */
	public static int readFromByteArray(byte[] d, int off, int len)
	{
		if (len <= 0)
			return 0;
		int v = 0;
		for (int i = 0; i < len; i++)
			v = (v << 8) | (d[off + i] & 0xFF);
		if (len < 4)
		{
			int shift = 32 - 8 * len;
			// Shifting left and then arithmetically right copies the top read bit upward: len 2
			// with {0xFF, 0x80} gives 0xFF80, which becomes -128. With len 4 nothing needs
			// extending, and with more than 4 bytes only the last four remain.
			v = (v << shift) >> shift;
		}
		return v;
	}
	
	// Each array is its int length (-1 for null), then its elements.
	public static void saveArrayShort1(short[] a, DataOutputStream o) throws IOException
	{
		if (a == null)
		{
			// -1 marks null; the readers return null for any negative length.
			o.writeInt(-1);
			return;
		}
		o.writeInt(a.length);
		for (int i = 0; i < a.length; i++)
			o.writeShort(a[i]);
	}
	
	public static short[] readArrayShort1(DataInputStream in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}
	
	public static void saveArrayInt1(int[] a, DataOutputStream o) throws IOException
	{
		if (a == null)
		{
			o.writeInt(-1);
			return;
		}
		o.writeInt(a.length);
		for (int i = 0; i < a.length; i++)
			o.writeInt(a[i]);
	}
	
	public static int[] readArrayInt1(DataInputStream in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readInt();
		return a;
	}
	
	public static void saveArrayShort2(short[][] a, DataOutputStream o) throws IOException
	{
		if (a == null)
		{
			o.writeInt(-1);
			return;
		}
		// The outer length comes first, then each row with its own prefix, so null rows and rows
		// of different lengths come back as they were saved.
		o.writeInt(a.length);
		for (int i = 0; i < a.length; i++)
			saveArrayShort1(a[i], o);
	}
	
	public static short[][] readArrayShort2(DataInputStream in) throws IOException
	{
		int n = in.readInt();
		if (n < 0)
			return null;
		// Rows are left unallocated here because each may be a different length or null.
		short[][] a = new short[n][];
		for (int i = 0; i < n; i++)
			a[i] = readArrayShort1(in);
		return a;
	}
}
