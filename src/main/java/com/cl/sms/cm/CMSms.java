/*
 * Carries out pay through GameInterface.doBilling, turning its IPayCallback result into
 * SmsSDK.sendSuccessLogic or SmsSDK.sendMessageCancel. It also passes the music setting and the
 * more-games and exit actions to GameInterface or CATMIDlet.
 */
package com.cl.sms.cm;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.cl.sms.SmsInfo;
import com.cl.sms.SmsSDK;
import com.elrezo.houzidmx.CATMIDlet;

/**
 * China Mobile game billing through GameInterface. The billing index is the SmsSDK id in three
 * digits ("000" to "009"); the answer comes back later through IPayCallback.
 */
public class CMSms extends SmsInfo {

	public CMSms() {
	}

	@Override
	public boolean pay(Context context, final boolean isRepeated, final int id) {
		// String.format with %03d turns id 7 into "007"; ids above 999 would give more than three
		// digits.
		GameInterface.doBilling(context, true, isRepeated, String.format("%03d", id), null, new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				if (resultCode == GameInterface.PAY_SUCCESS) {
					// Nothing else records a one-time purchase.
					if (!isRepeated)
						SmsSDK.isHaveBuy[id] = true;
					SmsSDK.sendSuccessLogic();
				} else {
					SmsSDK.sendMessageCancel();
				}
			}
		});
		// Returns true as soon as doBilling is called; success or failure only arrives through the
		// callback.
		return true;
	}

	@Override
	public boolean isMusicEnabled() {
		// The music setting comes from the billing SDK rather than the game's own settings.
		return GameInterface.isMusicEnabled();
	}

	@Override
	public void moreGame(Context context) {
		GameInterface.viewMoreGames(context);
	}

	@Override
	public void exitGame(Context context) {
		// CATMIDlet holds the confirm callback that ends the game.
		CATMIDlet.exitGame();
	}
}
