/*
 * Plays the shop screen through taps at fixed game coordinates and checks the static hero and game
 * state that each purchase changes: coins, tool levels, the chosen and owned cats, and the saved
 * record. Each test begins on the shop screen, which the @Before method reaches from the start
 * screen. Coin packs go through SmsSDK and GameInterface, so their tests answer the billing dialog
 * and then let a tick pass before reading the money. The last test writes the record with saveRMS,
 * overwrites every field, and reads the record back with readRMS.
 */
package com.cl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.cmgame.billing.api.GameInterface;

import com.cl.sms.SmsSDK;
import com.elrezo.houzidmx.MidpRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ShopTest {

	@Before
	public void shop() {
		Game.start();
		// The tap on the start screen must open the shop. The assert stops every test early if it
		// does not.
		Game.tap(330, 125);
		assertEquals(CGame.ST_SHOP, Game.state());
	}

	@Test
	public void toolsAreBoughtWithCoinsAndRefusedWhenShort() {
		// One purchase of level-1 shoes leaves exactly 50 coins. The second tap at the same spot
		// then checks that 50 does not buy another level and that nothing is charged.
		XHero.moneyTotal = XHero.getPrice(1, XHero.TOOLS_shoes) + 50;
		Game.tap(310, 170);
		assertEquals(1, XHero.curTools[XHero.TOOLS_shoes]);
		assertEquals(50, XHero.moneyTotal);
		Game.tap(310, 170);
		assertEquals(1, XHero.curTools[XHero.TOOLS_shoes]);
		assertEquals(50, XHero.moneyTotal);
	}

	@Test
	public void aBoughtCatStaysOwnedAndIsChosenAgainFree() {
		XHero.moneyTotal = XHero.getPrice(0, XHero.TYPE_FortuneCat) + 100;
		Game.tap(230, 85);
		assertEquals(XHero.TYPE_FortuneCat, XHero.type);
		assertEquals(100, XHero.moneyTotal);
		Game.tap(150, 85); // the nine-lives cat is owned from the start
		assertEquals(XHero.TYPE_9LivesCat, XHero.type);
		Game.tap(230, 85);
		assertEquals(XHero.TYPE_FortuneCat, XHero.type);
		assertEquals(100, XHero.moneyTotal);
		Game.tap(310, 85); // Garfield costs more than is left
		assertEquals(XHero.TYPE_FortuneCat, XHero.type);
		// A refused purchase must leave the cat unowned as well as unchosen.
		assertFalse(CGame.catOwned[XHero.TYPE_Garfield]);
	}

	@Test
	public void coinPacksPayOnlyWhenTheBillingAnswersPaid() {
		int money = XHero.moneyTotal;
		Game.tap(150, 255);
		// Answering no must credit nothing.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(money, XHero.moneyTotal);
		Game.tap(150, 255);
		// Answering yes still credits nothing, because GameInterface answers PAY_FAILED unless a
		// test set another result. The pending payment must also be cleared.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(money, XHero.moneyTotal);
		assertFalse(SmsSDK.isInPaying);

		// From here on, doBilling answers paid, so the pack at 230,255 adds 250 coins.
		GameInterface.setTestPayResult(GameInterface.PAY_SUCCESS);
		Game.tap(230, 255);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(money + 250, XHero.moneyTotal);
	}

	/**
	 * Clicks a button on the latest billing dialog and then runs one game tick before the caller
	 * checks the money.
	 */
	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		Game.ticks(1);
	}

	@Test
	public void progressIsReadBackAsSaved() {
		XHero.moneyTotal = 777;
		XHero.curTools = new int[] { 1, 2, 3, 4 };
		XHero.type = XHero.TYPE_Garfield;
		CGame.catOwned[XHero.TYPE_Garfield] = true;
		CGame.openLevelNum[2] = 2;
		CGame.maxScore[2][1] = 5;
		CGame.starMaxNum[2][1] = 3;
		CGame.isMusicOn = false;
		CGame.isSoundOn = true;
		CGame.myGame.saveRMS();

		XHero.moneyTotal = 1;
		XHero.curTools = new int[4];
		XHero.type = 0;
		CGame.catOwned[XHero.TYPE_Garfield] = false;
		CGame.openLevelNum[2] = 1;
		CGame.maxScore[2][1] = -1;
		CGame.starMaxNum[2][1] = 0;
		CGame.isMusicOn = true;
		CGame.isSoundOn = false;
		CGame.readRMS();

		assertEquals(777, XHero.moneyTotal);
		assertEquals(4, XHero.curTools[3]);
		assertEquals(XHero.TYPE_Garfield, XHero.type);
		assertTrue(CGame.catOwned[XHero.TYPE_Garfield]);
		assertEquals(2, CGame.openLevelNum[2]);
		assertEquals(5, CGame.maxScore[2][1]);
		assertEquals(3, CGame.starMaxNum[2][1]);
		assertFalse(CGame.isMusicOn);
		assertTrue(CGame.isSoundOn);
	}
}
