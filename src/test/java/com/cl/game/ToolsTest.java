/*
 * Unit tests without Robolectric that call Tools' static helpers with hand-picked numbers. Most
 * cases sit exactly on a boundary or one unit past it. The last test writes several arrays, nulls
 * among them, to one stream and reads them back in the same order.
 */
package com.cl.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The rules Tools' callers rest on: inclusive edges, the cat's collision, angles, random bounds, saves. */
public class ToolsTest {

	@Test
	public void pointInEdgeBoxCountsItsEdges() {
		// The arguments are the point, then left, top, right and bottom. Both corners 10,20 and
		// 30,40 count as inside; x 31 and y 19 fall one unit outside.
		assertTrue(Tools.isPointInRect(10, 20, 10, 20, 30, 40));
		assertTrue(Tools.isPointInRect(30, 40, 10, 20, 30, 40));
		assertFalse(Tools.isPointInRect(31, 30, 10, 20, 30, 40));
		assertFalse(Tools.isPointInRect(20, 19, 10, 20, 30, 40));
	}

	@Test
	public void xywhRectIncludesItsFarEdges() {
		// AGameUI's right help arrow {423,110,45,60} takes x 423..468 and y 110..170.
		short[] arrow = { 423, 110, 45, 60 };
		assertTrue(Tools.isPointInRect_XYWH(423, 110, arrow));
		assertTrue(Tools.isPointInRect_XYWH(468, 170, arrow));
		// x 469 is 423 + 45 + 1, one unit past the far edge.
		assertFalse(Tools.isPointInRect_XYWH(469, 140, arrow));
		assertFalse(Tools.isPointInRect_XYWH(440, 171, arrow));
		assertFalse(Tools.isPointInRect_XYWH(422, 140, arrow));
	}

	@Test
	public void boxesSharingAnEdgeIntersect() {
		short[] a = { 0, 0, 10, 10 };
		// Boxes here are {left, top, right, bottom}. Sharing only the corner 10,10 counts as an
		// intersection, and so does a box of zero width lying on a's left edge.
		assertTrue(Tools.isRectIntersect(a, new short[] { 10, 10, 20, 20 }));
		assertTrue(Tools.isRectIntersect(new short[] { -5, 3, 0, 4 }, a));
		// A one-unit gap (right edge 10, next left 11) does not intersect.
		assertFalse(Tools.isRectIntersect(a, new short[] { 11, 0, 20, 10 }));
		assertFalse(Tools.isRectIntersect(a, new short[] { 0, -9, 10, -1 }));
	}

	@Test
	public void catTouchesByAttackBoxOrCollisionBox() {
		// The hero box is the third argument. The call is true when the first or the second box
		// touches it. touching shares only the hero's corner 120,130, and the asserts place it
		// once in each slot.
		short[] hero = { 100, 100, 120, 130 };
		short[] far = { 0, 0, 10, 10 };
		short[] touching = { 120, 130, 140, 150 };
		assertTrue(Tools.checkRectangleCollision(touching, far, hero));
		assertTrue(Tools.checkRectangleCollision(far, touching, hero));
		assertFalse(Tools.checkRectangleCollision(far, far, hero));
		// An absent {0,0,0,0} box moved to the object's place lies inside the hero but is no box.
		short[] absent = { 0, 0, 0, 0 };
		Tools.translate2MapCoordinate(absent, 110, 110);
		assertFalse(Tools.checkRectangleCollision(absent, far, hero));
	}

	@Test
	public void anglesTurn256UnitsFromRightThroughDown() {
		// A full turn is 256 units, so 32 is an eighth of a turn. Because positive y gives 64, the
		// turn goes from the right towards increasing y.
		assertEquals(0, Tools.arcTan(10, 0));
		assertEquals(32, Tools.arcTan(10, 10));
		assertEquals(64, Tools.arcTan(0, 10));
		assertEquals(128, Tools.arcTan(-10, 0));
		assertEquals(192, Tools.arcTan(0, -10));
		assertEquals(224, Tools.arcTan(10, -10));
		// At the four quarter turns 0, 64, 128 and 192, length 100 must come back exactly on an
		// axis, with no rounding residue.
		int[][] xy = { { 100, 0 }, { 0, 100 }, { -100, 0 }, { 0, -100 } };
		for (int q = 0; q < 4; q++) {
			assertEquals(xy[q][0], Tools.lenCos(100, q * 64));
			assertEquals(xy[q][1], Tools.lenSin(100, q * 64));
		}
		// Steps of 37 test seven angles from 0 to 222. A length of 1000 must survive lenCos and
		// lenSin rounding well enough that arcTan returns the very same unit.
		for (int a = 0; a < 256; a += 37) {
			assertEquals(a, Tools.arcTan(Tools.lenCos(1000, a), Tools.lenSin(1000, a)));
		}
	}

	@Test
	public void randomStaysInItsBoundsAndReachesThem() {
		// getRandomInt(3) indexes seen directly, so any value outside 0..2 throws here. After 2000
		// draws, every value and both ends of 2..6 must have appeared.
		boolean[] seen = new boolean[3];
		boolean low = false, high = false;
		for (int i = 0; i < 2000; i++) {
			seen[Tools.getRandomInt(3)] = true;
			int r = Tools.getRandomIntInRegion(2, 6);
			assertTrue(r >= 2 && r <= 6);
			low |= r == 2;
			high |= r == 6;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
		assertTrue(low && high);
	}

	@Test
	public void arraysRoundTripKeepingNulls() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// -1 and 0x7FFF check that short values keep their sign and their largest positive value.
		Tools.saveArrayShort1(new short[] { -1, 0x7FFF }, out);
		Tools.saveArrayShort1(null, out);
		// 0x80002 needs more than 16 bits, so int arrays must not be stored as shorts.
		Tools.saveArrayInt1(new int[] { 0x80002, -7 }, out);
		Tools.saveArrayInt1(null, out);
		// A null row and an empty row must stay distinct after reading.
		Tools.saveArrayShort2(new short[][] { { 1, 2 }, null, {} }, out);
		Tools.saveArrayShort2(null, out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertArrayEquals(new short[] { -1, 0x7FFF }, Tools.readArrayShort1(in));
		assertNull(Tools.readArrayShort1(in));
		assertArrayEquals(new int[] { 0x80002, -7 }, Tools.readArrayInt1(in));
		assertNull(Tools.readArrayInt1(in));
		short[][] rows = Tools.readArrayShort2(in);
		assertArrayEquals(new short[] { 1, 2 }, rows[0]);
		assertNull(rows[1]);
		assertEquals(0, rows[2].length);
		assertNull(Tools.readArrayShort2(in));
		// Reaching end of stream here proves each reader consumed exactly what its writer wrote,
		// including for nulls.
		assertEquals(-1, in.read());
	}
}
