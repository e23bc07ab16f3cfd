/*
 * Base class for the billing backends: each method stands for one SDK action and by default does
 * nothing, so a backend that overrides nothing still lets the game run.
 */
package com.cl.sms;

import android.content.Context;

/**
 * One operator's billing backend behind SmsSDK. Every call is a no-op by default; a backend
 * overrides what its SDK offers.
 */
public abstract class SmsInfo {

	public void InitApplication(Context appcontext) {
	}

	public void initSDK(Context context) {
	}

	/**
	 * Starts a payment for id. Returns true only if the request was started; the answer must
	 * reach SmsSDK.sendSuccessLogic or SmsSDK.sendMessageCancel later, not inside this call.
	 */
	public boolean pay(Context context, boolean isRepeated, int id) {
		// false tells the caller no request was started, so no answer will come later.
		return false;
	}

	public boolean isMusicEnabled() {
		// By default music is on and the player counts as logged in.
		return true;
	}

	public boolean isLogin() {
		return true;
	}

	public void moreGame(Context context) {
	}

	public void exitGame(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onDestroy(Context context) {
	}
}
