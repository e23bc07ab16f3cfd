/*
 * Tests Key's input model. keyPressed maps a MIDP key code to one bit in m_fastCurrentKey, which
 * reads as pressed until updateKey and as held until keyReleased. Touch input sets bits directly
 * and only counts as pressed. InitKey clears both states, and @Before calls it so tests do not
 * share key state.
 */
package com.cl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Key's pressed (one tick), held and cleared states, fed by MIDP key codes or touch bits. */
public class KeyTest {

	@Before
	public void clear() {
		Key.InitKey();
	}

	@Test
	public void pressLastsOneTickHoldLastsUntilRelease() {
		Key.keyPressed(53); // '5'
		// Key code 53 maps to mask 128 (0x80).
		assertTrue(Key.IsKeyPressed(128));
		// 20608 is 0x5080 = 0x4000 | 0x1000 | 0x80: a mask matches when it shares any bit with the
		// pressed keys.
		assertTrue(Key.IsKeyPressed(20608)); // reading does not consume
		// 8192 (0x2000) shares no bit with 0x80.
		assertFalse(Key.IsKeyPressed(8192));
		assertTrue(Key.IsAnyKeyPressed());
		Key.updateKey();
		assertFalse(Key.IsKeyPressed(128));
		assertFalse(Key.IsAnyKeyPressed());
		// After updateKey the key is no longer pressed but stays held until keyReleased.
		assertTrue(Key.IsKeyHold(20608));
		Key.keyReleased(53);
		assertFalse(Key.IsKeyHold(20608));
	}

	@Test
	public void touchBitsArePressedUntilTheTickEnds() {
		// 0x80002 sets the bits of codes -2 and 56 as touch input would, without going through
		// keyPressed.
		Key.m_fastCurrentKey |= 0x80002;
		assertTrue(Key.IsKeyPressed(524290));
		assertTrue(Key.IsAnyKeyPressed());
		// Bits set directly are pressed but never held.
		assertFalse(Key.IsKeyHold(524290));
		Key.updateKey();
		assertFalse(Key.IsKeyPressed(524290));
	}

	@Test
	public void initKeyClearsPressedAndHeld() {
		Key.keyPressed(-5);
		Key.m_fastCurrentKey |= 0x1000;
		Key.InitKey();
		assertFalse(Key.IsAnyKeyPressed());
		// Mask -1 has every bit set, so any held key would make this true.
		assertFalse(Key.IsKeyHold(-1));
	}

	@Test
	public void keyCodesGiveTheMasksTheCallersTest() {
		int[][] codeMask = {
				{ -1, 0x10000 }, { 50, 0x1 }, { -2, 0x80000 }, { 56, 0x2 },
				{ -3, 0x20000 }, { 52, 0x4 }, { -4, 0x40000 }, { 54, 0x8 },
				{ -5, 0x4000 }, { 53, 0x80 }, { -6, 0x1000 }, { -7, 0x2000 }, { -8, 0x8000 } };
		for (int[] cm : codeMask) {
			Key.keyPressed(cm[0]);
			// Each code sets exactly its one mask; release and updateKey empty the state before
			// the next code.
			assertEquals("key " + cm[0], cm[1], Key.m_fastCurrentKey);
			Key.keyReleased(cm[0]);
			Key.updateKey();
		}
		Key.keyPressed(999);
		// An unmapped code such as 999 sets no bit.
		assertFalse(Key.IsAnyKeyPressed());
	}
}
