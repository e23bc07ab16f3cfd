/*
 * Test helper that launches CATMIDlet under Robolectric after resetting the game's static state
 * and saved files. It then drives the game by calling CGame's pointer handlers and advancing the
 * main looper's clock. Tests must call start before tap, ticks or state, because those use
 * CGame.myGame and the controller start creates.
 */
package com.cl.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.cl.sms.SmsSDK;
import com.elrezo.houzidmx.CATMIDlet;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does and drives it: taps go to CGame's pointer callbacks in
 * the game's 480x320 coordinates, ticks run the main looper for FPS_RATE ms each.
 */
class Game {
	static ActivityController<CATMIDlet> controller;

	static CGame start() {
		// The app's statics outlive an activity in one test JVM: start each test as a new process.
		CATMIDlet.display = null;
		// Fixed start: 400 coins, no tools, only the first cat owned, no levels recorded as
		// opened.
		XHero.moneyTotal = 400;
		XHero.curTools = new int[4];
		XHero.type = XHero.TYPE_9LivesCat;
		CGame.catOwned = new boolean[] { true, false, false, false };
		CGame.openLevelNum = new int[CGame.SCENE_NUM];
		MusicSound.curMusic = null;
		Key.InitKey();
		// Billing answers with failure, so a tap on a paid item does not buy it.
		GameInterface.setTestPayResult(GameInterface.PAY_FAILED);
		SmsSDK.isInPaying = false;
		// Saved files are deleted so no earlier test's save is loaded.
		File[] files = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		controller = Robolectric.buildActivity(CATMIDlet.class).setup();
		// One tick lets the game run its first frame before a test taps.
		ticks(1);
		return CGame.myGame;
	}

	static void tap(int x, int y) {
		// A tap is a press and a release at the same point, followed by running any work they
		// posted.
		CGame.myGame.pointerPressed(x, y);
		CGame.myGame.pointerReleased(x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ticks(int n) {
		// Advances the looper's clock by n frames of CGame.FPS_RATE milliseconds, running every
		// callback due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CGame.FPS_RATE * n));
	}

	static byte state() {
		return CGame.myGame.state;
	}
}
