/*
 * Drives SmsSDK purchases on a real CATMIDlet activity, using the GameInterface from stubs, which
 * posts every billing answer to the main Looper. A purchase is pending from into_Message until
 * idle() delivers that answer, and only then are coins credited and isInPaying cleared.
 * GameInterface.setTestPayResult picks paid or unpaid, and @After sets it back to PAY_FAILED.
 */
package com.cl.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.cl.game.XHero;
import com.elrezo.houzidmx.CATMIDlet;
import com.elrezo.houzidmx.MidpRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases through SmsSDK, CMSms and the GameInterface stand-in. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class SmsBillingTest {

	/**
	 * The activity built before each test. The first test replaces it to act as a restart.
	 */
	private ActivityController<CATMIDlet> app;

	@Before
	public void start() {
		// Static state outlives a test in the same sandbox.
		SmsSDK.isHaveBuy = new boolean[20];
		SmsSDK.isInPaying = false;
		// setup() takes the activity through create, start and resume, so the game and billing are
		// live before each test.
		app = Robolectric.buildActivity(CATMIDlet.class).setup();
	}

	@After
	public void stop() {
		// Later tests in the same sandbox then get the default unpaid answer again.
		GameInterface.setTestPayResult(GameInterface.PAY_FAILED);
		app.pause().stop().destroy();
	}

	private static void idle() {
		// Runs every task queued on the main Looper, including billing answers that doBilling
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paidAnswerCreditsTheAskedIdAndAOneTimeItemOnlyOnce() {
		GameInterface.setTestPayResult(GameInterface.PAY_SUCCESS);
		int money = XHero.moneyTotal;
		assertTrue(SmsSDK.into_Message(SmsSDK.TYPE_BUY_JIN1, false));
		// Nothing else starts while the payment is pending, with or without the dialog.
		assertFalse(SmsSDK.into_Message(SmsSDK.TYPE_BUY_JIN0, true));
		SmsSDK.into_MessageDialog(SmsSDK.TYPE_BUY_JIN0, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(money, XHero.moneyTotal);

		// Only now is the paid answer delivered, which credits the coins and ends the pending
		// state.
		idle();
		assertFalse(SmsSDK.isInPaying);
		assertEquals(money + 250, XHero.moneyTotal);

		// Bought once: refused, also after a restart that reads the record back.
		app.pause().stop().destroy();
		SmsSDK.isHaveBuy = new boolean[20];
		app = Robolectric.buildActivity(CATMIDlet.class).setup();
		assertFalse(SmsSDK.into_Message(SmsSDK.TYPE_BUY_JIN1, false));
		SmsSDK.into_MessageDialog(SmsSDK.TYPE_BUY_JIN1, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idle();
		assertEquals(money + 250, XHero.moneyTotal);

		// A repeatable item goes again and credits its own id.
		assertTrue(SmsSDK.into_Message(SmsSDK.TYPE_BUY_JIN0, true));
		idle();
		// JIN0 credits its own 10 coins (260 - 250), not JIN1's 250.
		assertEquals(money + 260, XHero.moneyTotal);
	}

	@Test
	public void unpaidAnswerOrNoClearsThePaymentAndCreditsNothing() {
		int money = XHero.moneyTotal;
		// No result was set, so the answer will be PAY_FAILED. The payment stays pending until
		// idle() delivers it.
		assertTrue(SmsSDK.into_Message(SmsSDK.TYPE_BUY_JIN0, false));
		assertTrue(SmsSDK.isInPaying);
		idle();
		assertFalse(SmsSDK.isInPaying);
		assertFalse(SmsSDK.isHaveBuy[SmsSDK.TYPE_BUY_JIN0]);
		assertEquals(money, XHero.moneyTotal);

		// The dialog variant asks first. Its negative button must end the request without paying.
		SmsSDK.into_MessageDialog(SmsSDK.TYPE_BUY_JIN2, false);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(SmsSDK.isInPaying);
		assertEquals(money, XHero.moneyTotal);
		// Nothing is left pending: the next request shows its dialog.
		SmsSDK.into_MessageDialog(SmsSDK.TYPE_BUY_JIN2, false);
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// Closes the second dialog too, so nothing is left showing when @After destroys the
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}
}
