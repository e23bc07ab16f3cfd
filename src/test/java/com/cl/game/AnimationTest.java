/*
 * Tests Animation on a hand-built one-frame animation and on the cat's loaded animation. They
 * check mirroring around the anchor, scaling about the feet, copy-on-read of boxes and suit data,
 * and how the step controller moves through delays. Pixels are read back from real Images, which
 * needs native graphics.
 */
package com.cl.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrezo.houzidmx.MidpRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Animation as the objects use it: frames drawn (flipped, zoomed), boxes read, steps timed. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {

	/**
	 * Opaque ARGB value that pixel() returns wherever spr_block was drawn.
	 */
	static final int BLOCK = 0xFFD02828;	// spr_block's colour

	@Before
	public void load() {
		// The app context must be set before loadGameData, which reads the game's data through it.
		MIDlet.setAppContext(RuntimeEnvironment.getApplication());
		CGame.loadGameData();
	}

	/** One frame: a 10x20 piece of spr_block at (2,-20), right of the anchor; action 0 of 3 steps with delays 1, 2, 3. */
	static Animation rightHandedBlock() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bos);
		d.writeByte(1);
		d.writeByte(1);
		d.writeUTF("spr_block");
		d.writeShort(1);
		d.writeByte(0);
		d.writeShort(0); d.writeShort(0); d.writeShort(10); d.writeShort(20);
		d.writeShort(1);
		for (short v : new short[] { 2, -20, 12, 0, 0, 0, 0, 0 }) {
			d.writeShort(v);
		}
		d.writeByte(1);
		d.writeShort(0); d.writeShort(2); d.writeShort(-20); d.writeByte(0);
		d.writeShort(1);
		d.writeShort(3);
		for (int delay = 1; delay <= 3; delay++) {
			// Each step's delay is stored shifted left by 10; the controller test below reads them
			// back as 1, 2 and 3.
			d.writeShort(delay << 10);
			d.writeShort(-1);
		}
		d.writeShort(0);
		return Animation.read(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
	}

	static int pixel(Image img, int x, int y) {
		int[] p = new int[1];
		// Reads one ARGB pixel at (x, y).
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	@Test
	public void drawFrameMirrorsAboutTheAnchor() throws Exception {
		Animation a = rightHandedBlock();
		Image img = Image.createImage(40, 40);
		a.drawFrame(img.getGraphics(), 0, 0, 20, 30, false);
		// Anchor at x 20: the piece spans 22..32 and y 10..30, so (25, 20) is covered and (15, 20)
		// is not.
		assertEquals(BLOCK, pixel(img, 25, 20));
		assertTrue(pixel(img, 15, 20) != BLOCK);
		img = Image.createImage(40, 40);
		// Flipped, the piece spans x 8..18, so the covered side swaps.
		a.drawFrameWithNoSuit(img.getGraphics(), 0, 0, 20, 30, true, 1.0f, 0);
		assertEquals(BLOCK, pixel(img, 15, 20));
		assertTrue(pixel(img, 25, 20) != BLOCK);
	}

	@Test
	public void shrunkCatIsDrawnSmallerAroundItsFeet() {
		Animation cat = CGame.animations[CGame.classAnimationIDs[0]];
		Image img = Image.createImage(60, 60);
		cat.drawFrame(img.getGraphics(), 1, 0, 30, 50, true, null);
		// Unscaled, the cat at feet (30, 50) still covers a point 10 pixels above its feet.
		assertEquals(0xFFFF8C00, pixel(img, 30, 40));
		img = Image.createImage(60, 60);
		// At scale 0.3 the cat shrinks toward its feet: 2 pixels above them is covered, 10 above
		// is not.
		cat.drawFrame(img.getGraphics(), 1, 0, 30, 50, true, cat.getDefaultMLGInfo(), 0.3f, 0f);
		assertEquals(0xFFFF8C00, pixel(img, 30, 48));
		assertTrue(pixel(img, 30, 40) != 0xFFFF8C00);
	}

	@Test
	public void boxesAreFreshCopies() {
		Animation cat = CGame.animations[CGame.classAnimationIDs[0]];
		short[] box = cat.getBoxesInfo((byte) 1, 1, 1);
		// Box type 1 of action 1, step 1 is {-7, -16, 7, 0}; writing into the returned array must
		// not change the next read.
		assertArrayEquals(new short[] { -7, -16, 7, 0 }, box);
		box[0] = 99;
		assertArrayEquals(new short[] { -7, -16, 7, 0 }, cat.getBoxesInfo((byte) 1, 1, 1));
		assertNotSame(cat.getBoxesInfo((byte) 2, 1, 1), cat.getBoxesInfo((byte) 2, 1, 1));
		// A box type with no data still gives a new zero-filled array on every call.
		assertArrayEquals(new short[4], cat.getBoxesInfo((byte) 2, 1, 1));
		short[] suit = cat.getDefaultMLGInfo();
		suit[0] = 0x0102;
		// getDefaultMLGInfo also hands out a copy, so the write to suit[0] does not stick.
		assertEquals(0, cat.getDefaultMLGInfo()[0]);
	}

	@Test
	public void controllerStepsByDelaysAndWrapsToZero() throws Exception {
		Animation a = rightHandedBlock();
		// Step 2 has delay 3.
		assertEquals(3, a.getDelayCount(0, 2));
		short[] asc = new short[2];
		// Each pair is {step, tick within step}: step 0 lasts 1 update, step 1 lasts 2 and step 2
		// lasts 3, so the sixth update wraps to {0, 0}.
		short[][] expected = { { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 }, { 2, 2 }, { 0, 0 } };
		for (short[] e : expected) {
			a.updateActionSquenceController(0, asc);
			assertArrayEquals(e, asc);
		}
	}
}
