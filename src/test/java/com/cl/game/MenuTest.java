/*
 * Tests the main menu through taps at fixed 480 x 320 points: start and shop screens with their
 * back button, the four overlay frames, the settings toggles, more games, the exit dialog, and
 * level locking. Every test begins from Game.start, so state begins at ST_MENU.
 */
package com.cl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.cmgame.billing.api.GameInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrezo.houzidmx.MidpRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class MenuTest {

	@Before
	public void start() {
		Game.start();
	}

	@Test
	public void menuOpensEachScreenAndItsBackReturns() {
		assertEquals(CGame.ST_MENU, Game.state());
		// Button points: start at (150, 125), shop at (330, 125), back at (50, 300).
		Game.tap(150, 125);
		assertEquals(CGame.ST_SCENE, Game.state());
		Game.tap(50, 300);
		assertEquals(CGame.ST_MENU, Game.state());
		Game.tap(330, 125);
		assertEquals(CGame.ST_SHOP, Game.state());
		Game.tap(50, 300);
		assertEquals(CGame.ST_MENU, Game.state());

		int[][] frames = { { 150, 175, AGameUI.FRAME_set }, { 330, 175, AGameUI.FRAME_help },
				{ 150, 225, AGameUI.FRAME_about }, { 330, 225, AGameUI.FRAME_rank } };
		for (int[] f : frames) {
			Game.tap(f[0], f[1]);
			assertEquals(f[2], AGameUI.getFrame());
			// the menu under a frame takes no taps
			Game.tap(150, 125);
			assertEquals(CGame.ST_MENU, Game.state());
			Game.tap(50, 300);
			assertTrue(AGameUI.frameIsNone());
		}

		// More games shows the billing SDK's dialog and leaves the game in the menu.
		Game.tap(150, 275);
		assertEquals(GameInterface.MORE_GAMES_MESSAGE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(CGame.ST_MENU, Game.state());
	}

	@Test
	public void settingsSwitchMusicAndSoundAtOnce() {
		CGame.isMusicOn = true;
		CGame.isSoundOn = true;
		Game.tap(150, 175);
		// Music switch at (280, 145): off stops and drops the current music, on starts it again.
		Game.tap(280, 145);
		assertFalse(CGame.isMusicOn);
		assertNull(MusicSound.curMusic);
		Game.tap(280, 145);
		assertTrue(CGame.isMusicOn);
		assertNotNull(MusicSound.curMusic);
		// Sound switch at (280, 200) leaves music unchanged.
		Game.tap(280, 200);
		assertFalse(CGame.isSoundOn);
		assertTrue(CGame.isMusicOn);
		Game.tap(280, 200);
		assertTrue(CGame.isSoundOn);
	}

	@Test
	public void exitAsksAndNoKeepsTheGame() {
		Game.tap(330, 275);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No dismisses the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.ticks(2);
		assertFalse(dialog.isShowing());
		assertFalse(Game.controller.get().isFinishing());
		assertEquals(CGame.ST_MENU, Game.state());
	}

	@Test
	public void exitYesEndsTheGame() {
		Game.tap(330, 275);
		SecurityManager old = System.getSecurityManager();
		// This SecurityManager turns System.exit into an exception the test can catch; the empty
		// checkPermission lets every other action, including restoring the old manager, go
		// through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Game.ticks(1);
			fail("the game did not end");
		} catch (SecurityException e) {
			// The game exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The activity is also finishing after the exit attempt.
		assertTrue(Game.controller.get().isFinishing());
	}

	@Test
	public void lockedLevelStaysShutAndAnOpenOneStarts() {
		Game.tap(150, 125);
		// Scene 1 is at (100, 110) on the scene screen and opens its level screen.
		Game.tap(100, 110);
		assertEquals(CGame.ST_LEVEL, Game.state());
		assertEquals(0, CGame.curScene);
		// Openings were reset in Game.start, so only the first level starts.
		Game.tap(200, 140); // level 2, locked
		assertEquals(CGame.ST_LEVEL, Game.state());
		Game.tap(120, 140); // level 1
		assertEquals(CGame.ST_PLAY, Game.state());
		assertEquals(0, CGame.curLevel);
	}
}
