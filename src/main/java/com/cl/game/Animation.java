/*
 * Holds one sprite bank parsed from a stream and answers the game's questions about it: which
 * frame and delay a step of an action shows, how a step and tick counter advances, where a frame's
 * collision and attack boxes lie, and what attack data a step carries. read() fills every array,
 * and all other methods only index into them, so they expect read to have run and action and frame
 * ids to be in range. Drawing goes from an action step to a frame, from the frame's pieces to
 * modules, and from a module's slot to one of that slot's image variants, which an optional suit
 * array picks.
 */
package com.cl.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite bank: image slots, modules cut from them, frames made of modules with a collision box
 * and an attack box, and actions made of timed steps. One record of animation.bin is read by
 * read(): the slots (byte count; per slot byte image count, UTF names), the modules (short count;
 * per module byte slot, short x, y, w, h), the frames (short count; per frame short[4] collision
 * box, short[4] attack box, byte piece count, per piece short module, dx, dy and byte flip), the
 * actions (short count; per action short step count, per step the two sequence entries) and the
 * attack frames (short count; per record byte hurtID, skipNum, moveDistance, reserve).
 */
public class Animation
{
	/**
	 * Box types for getBoxesInfo; the value minus one picks which half of a frameBoxes row is
	 * copied.
	 */
	public static final byte	BOX_COLLISION		= 1;
	public static final byte	BOX_ATTACK			= 2;

	/** Steps per action, the start of each action in sequenceDatas, and 2 entries per step. */
	public short[]				actionSequenceCounts;
	public short[]				actionSequenceOffset;
	/** Entry 0: frame id in bits 0-9, delay in ticks in bits 10-14; entry 1: attack frame or -1. */
	public short[]				sequenceDatas;

	public Image[][]			images;				// slot -> image variants (the suit picks one)
	public short[]				modules;			// 5 per module: slot, x, y, w, h
	public short[][]			frameBoxes;			// per frame: collision x0,y0,x1,y1, attack x0,y0,x1,y1
	public short[][]			framePieces;		// per frame, 4 per piece: module, dx, dy, flip
	public byte[]				attackFrames;		// 4 per record: hurtID, skipNum, moveDistance, reserve
	private short[]				defaultSuit;

	public static Animation read(DataInputStream dis) throws IOException
	{
		Animation a = new Animation();
		int i, j;
		a.images = new Image[dis.readByte()][];
		// defaultSuit is sized from the slot count here and nothing writes into it, so every entry
		// stays 0; getDefaultMLGInfo copies it.
		a.defaultSuit = new short[a.images.length];
		for (i = 0; i < a.images.length; i++)
		{
			a.images[i] = new Image[dis.readByte()];
			for (j = 0; j < a.images[i].length; j++)
			{
				a.images[i][j] = Tools.loadImage(dis.readUTF());
			}
		}
		// Five shorts per module, and module k starts at index 5k: module 3 has slot at 15, x at
		// 16, y at 17, w at 18 and h at 19. The slot is read as one byte but kept as a short.
		a.modules = new short[dis.readShort() * 5];
		for (i = 0; i < a.modules.length; i += 5)
		{
			a.modules[i] = dis.readByte();
			for (j = 1; j < 5; j++)
			{
				a.modules[i + j] = dis.readShort();
			}
		}
		int n = dis.readShort();
		a.frameBoxes = new short[n][8];
		a.framePieces = new short[n][];
		for (i = 0; i < n; i++)
		{
			for (j = 0; j < 8; j++)
			{
				a.frameBoxes[i][j] = dis.readShort();
			}
			// Four shorts per piece, so a piece count of 3 gives a 12-entry array; the fourth
			// value, flip, is read as a single byte.
			a.framePieces[i] = new short[dis.readByte() << 2];
			for (j = 0; j < a.framePieces[i].length; j += 4)
			{
				a.framePieces[i][j] = dis.readShort();
				a.framePieces[i][j + 1] = dis.readShort();
				a.framePieces[i][j + 2] = dis.readShort();
				a.framePieces[i][j + 3] = dis.readByte();
			}
		}
		n = dis.readShort();
		a.actionSequenceCounts = new short[n];
		a.actionSequenceOffset = new short[n];
		// The total step count over all actions is only known after reading them all, so entries
		// go into a buffer that starts at 256 and doubles when full (256, 512, ...). It is then
		// trimmed to len, so sequenceDatas has no slack.
		short[] seq = new short[256];
		int len = 0;
		for (i = 0; i < n; i++)
		{
			a.actionSequenceCounts[i] = dis.readShort();
			// Offsets count entries, not steps: if action 0 has 4 steps at offset 0, it fills 8
			// entries and action 1 starts at 8.
			a.actionSequenceOffset[i] = (short) len;
			for (j = 0; j < a.actionSequenceCounts[i] << 1; j++)
			{
				if (len == seq.length)
				{
					short[] grown = new short[len << 1];
					System.arraycopy(seq, 0, grown, 0, len);
					seq = grown;
				}
				seq[len++] = dis.readShort();
			}
		}
		a.sequenceDatas = new short[len];
		System.arraycopy(seq, 0, a.sequenceDatas, 0, len);
		// Four bytes per record, read in one block; attackIndex finds record r at byte r*4.
		a.attackFrames = new byte[dis.readShort() << 2];
		dis.readFully(a.attackFrames);
		return a;
	}

	/**
	 * Index in sequenceDatas of the step's first entry; a step past the end counts as step 0.
	 */
	private int seqIndex(int action, int step)
	{
		// An out-of-range step falls back to the action's first step, so a caller still holding a
		// step from a longer action reads valid data.
		if (step < 0 || step >= actionSequenceCounts[action])
		{
			step = 0;
		}
		// Example: an action at offset 8, step 2, gives index 12, and entry 13 holds that step's
		// attack record.
		return actionSequenceOffset[action] + (step << 1);
	}

	public int getSquenceCount(int action)
	{
		return actionSequenceCounts[action];
	}

	public int getDelayCount(int action, int step)
	{
		// Example: entry 0x1405 (5125) gives delay (5125 >> 10) & 0x1F = 5 and frame 5125 & 0x3FF
		// = 5.
		return (sequenceDatas[seqIndex(action, step)] >> 10) & 0x1F;
	}

	private int getFrame(int action, int step)
	{
		return sequenceDatas[seqIndex(action, step)] & 0x3FF;
	}

	/**
	 * asc[0] is the step and asc[1] the tick within it. After the last tick of the last step both
	 * wrap to 0, which callers read as one loop of the action done.
	 */
	public void updateActionSquenceController(int action, short[] asc)
	{
		// A step left over from a longer action is reset before counting, so reusing a controller
		// for a shorter action starts it at step 0.
		if (asc[0] >= actionSequenceCounts[action])
		{
			asc[0] = 0;
			asc[1] = 0;
		}
		// The tick is incremented first, so a delay of d shows the step for d ticks, and delays 0
		// and 1 both advance every tick. With two steps of delay 3 and 1, starting from {0,0}, the
		// ticks give {0,1}, {0,2}, {1,0}, {0,0}.
		if (++asc[1] >= getDelayCount(action, asc[0]))
		{
			asc[1] = 0;
			if (++asc[0] >= actionSequenceCounts[action])
			{
				asc[0] = 0;
			}
		}
	}

	/**
	 * type 1 collision box, 2 attack box: {x0,y0,x1,y1} relative to the anchor, unflipped, in a
	 * new array that the caller may change. No box is {0,0,0,0}.
	 */
	public short[] getBoxesInfo(byte type, int action, int step)
	{
		short[] box = new short[4];
		if (type == BOX_COLLISION || type == BOX_ATTACK)
		{
			// (type - 1) << 2 is 0 for the collision box and 4 for the attack box, the second half
			// of the 8-short row; any other type leaves the zeros.
			System.arraycopy(frameBoxes[getFrame(action, step)], (type - 1) << 2, box, 0, 4);
		}
		return box;
	}

	/**
	 * One entry per image slot, (image index << 8) | palette index, all 0. A copy: the object keeps
	 * it and setSuit writes into it.
	 */
	public short[] getDefaultMLGInfo()
	{
		short[] suit = new short[defaultSuit.length];
		System.arraycopy(defaultSuit, 0, suit, 0, suit.length);
		return suit;
	}

	/**
	 * Every overload ends in paintFrame. Those without zoom and degrees draw at scale 1 with no
	 * rotation, and those without a suit pass null.
	 */
	public void drawFrame(Graphics g, int action, int step, int x, int y, boolean flipX)
	{
		paintFrame(g, action, step, x, y, flipX, null, 1.0f, 0f);
	}

	public void drawFrame(Graphics g, int action, int step, int x, int y, boolean flipX, short[] suit)
	{
		paintFrame(g, action, step, x, y, flipX, suit, 1.0f, 0f);
	}

	public void drawFrame(Graphics g, int action, int step, int x, int y, boolean flipX, short[] suit, float zoom, float degrees)
	{
		paintFrame(g, action, step, x, y, flipX, suit, zoom, degrees);
	}

	public void drawFrame(Graphics g, int action, int step, int x, int y, boolean flipX, float zoom, float degrees)
	{
		paintFrame(g, action, step, x, y, flipX, null, zoom, degrees);
	}

	public void drawFrameWithNoSuit(Graphics g, int action, int step, int x, int y, boolean flipX, float zoom, float degrees)
	{
		paintFrame(g, action, step, x, y, flipX, null, zoom, degrees);
	}

	/**
	 * The art faces left; flipX mirrors the frame about x. zoom scales and degrees (clockwise)
	 * rotates the frame about the anchor (x,y). A null suit draws every slot's first image.
	 */
	private void paintFrame(Graphics g, int action, int step, int x, int y, boolean flipX, short[] suit, float zoom, float degrees)
	{
		// Pieces are drawn in stored order, so later pieces cover earlier ones.
		short[] pieces = framePieces[getFrame(action, step)];
		double rad = Math.toRadians(degrees);
		// zoom is folded into cos and sin, so a single rotation step also scales each piece's
		// offset from the anchor.
		double cos = Math.cos(rad) * zoom;
		double sin = Math.sin(rad) * zoom;
		for (int i = 0; i < pieces.length; i += 4)
		{
			// Module index times five, as laid out by read.
			int m = pieces[i] * 5;
			int slot = modules[m];
			int w = modules[m + 3];
			int dx = pieces[i + 1];
			int dy = pieces[i + 2];
			int flip = pieces[i + 3];
			// The high byte of the slot's suit entry picks the image variant; the low byte is not
			// read here. Entry 0x0201 picks variant 2. A null suit, a suit shorter than the slot
			// list, or a variant past the slot's images all fall back to variant 0.
			int variant = suit != null && slot < suit.length ? (suit[slot] >> 8) & 0xFF : 0;
			if (variant >= images[slot].length)
			{
				variant = 0;
			}
			Image img = images[slot][variant];
			// A null image skips only this piece, and the rest of the frame still draws.
			if (img == null)
			{
				continue;
			}
			if (flipX)
			{
				// Mirrors the piece's left edge about the anchor: dx 4 with width 10 spans 4..14
				// and becomes -14, spanning -14..-4. Toggling bit 0 of flip also mirrors the image
				// itself.
				dx = -dx - w;
				flip ^= 1;
			}
			// Only the low two bits of flip index ContractionMLG's transform table.
			int t = ContractionMLG.FLIP_TRANSFORM[flip & 3];
			// Exactly zoom 1 and 0 degrees take the plain drawRegion path, with no rounding of
			// offsets; 20 is Graphics.TOP | Graphics.LEFT.
			if (zoom == 1.0f && degrees == 0f)
			{
				g.drawRegion(img, modules[m + 1], modules[m + 2], w, modules[m + 4], t, x + dx, y + dy, 20);
			}
			else
			{
				// Each piece's offset is rotated and scaled about the anchor. At 90 degrees and
				// zoom 1, dx 10 and dy 0 move to (x, y + 10), which is clockwise on a screen whose
				// y grows downward.
				int px = x + (int) Math.round(dx * cos - dy * sin);
				int py = y + (int) Math.round(dx * sin + dy * cos);
				g.drawRegion(img, modules[m + 1], modules[m + 2], w, modules[m + 4], t, px, py, 20, zoom, degrees);
			}
		}
	}

	/**
	 * The step's attack-frame record (4 bytes), or -1 when it has none.
	 */
	private int attackIndex(int action, int step)
	{
		// The step's second entry is its attack record number; -1, or any number past the last
		// record, means none. With 3 records (12 bytes), record 2 gives index 8 and record 3 gives
		// -1.
		int index = sequenceDatas[seqIndex(action, step) + 1];
		return index >= 0 && (index << 2) < attackFrames.length ? index << 2 : -1;
	}

	public boolean isAttackFrame(int action, int step)
	{
		return attackIndex(action, step) >= 0;
	}

	public int getAttackFrameHurtID(int action, int step)
	{
		int i = attackIndex(action, step);
		// Steps without an attack record read 0 from every getter, so 0 cannot tell a missing
		// record from a stored zero.
		return i < 0 ? 0 : attackFrames[i];
	}

	public int getAttackFrameSkipNum(int action, int step)
	{
		int i = attackIndex(action, step);
		return i < 0 ? 0 : attackFrames[i + 1];
	}

	public int getAttackFrameMoveDistance(int action, int step)
	{
		int i = attackIndex(action, step);
		return i < 0 ? 0 : attackFrames[i + 2];
	}

	/**
	 * Bits: 0x01 attack frame, 0x02 shake the screen, 0x04 screen black, 0x08 attack pause.
	 */
	public int getAttackFrameReserve(int action, int step)
	{
		int i = attackIndex(action, step);
		return i < 0 ? 0 : attackFrames[i + 3];
	}

}
