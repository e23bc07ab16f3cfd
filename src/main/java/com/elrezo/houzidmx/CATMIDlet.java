/*
 * Starts the game as an Android-hosted MIDlet. The constructor stores the instance in static
 * fields, and onCreate sets up the SMS SDK, the CM GameInterface when the SMS type is CM, and the
 * sound flags. startApp shows a single CGame canvas; destroyApp saves it and clears the statics.
 * The static moreGame and exitGame calls read context, so they depend on the constructor having
 * run.
 */
package com.elrezo.houzidmx;

import android.os.Bundle;

import cn.cmgame.billing.api.GameInterface;

import com.cl.game.CGame;
import com.cl.sms.SmsSDK;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CATMIDlet extends MIDlet {

	/**
	 * Created on the first startApp and reused afterwards; destroyApp sets it back to null.
	 */
	public static CGame display;
	/**
	 * Read by startApp and the exit callback; set in the constructor and cleared in destroyApp.
	 */
	public static CATMIDlet midlet;

	public CATMIDlet() {
		midlet = this;
		context = this;

		DebugCode.logic1();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmsSDK.initSDK(this);
		if (SmsSDK.smsType == SmsSDK.SMS_TYPE.TYPE_CM) {
			GameInterface.initializeApp(this);
		}

		// A single music setting turns both music and sound on or off.
		if (gameStart()) {
			CGame.isMusicOn = true;
			CGame.isSoundOn = true;
		} else {
			CGame.isMusicOn = false;
			CGame.isSoundOn = false;
		}

		DebugCode.logic2();
	}

	public static boolean gameStart() {
		boolean musicEnabled = false;
		if (GameInterface.isMusicEnabled()) {
			System.out.println("music-------true");
			musicEnabled = true;
		} else {
			System.out.println("music-------false");
			musicEnabled = false;
		}

		return musicEnabled;
	}

	public static void moreGame() {
		DebugCode.logic3();
		GameInterface.viewMoreGames(context);
	}

	public static void exitGame() {
		DebugCode.logic2();
		GameInterface.exit(context, new GameInterface.GameExitCallback() {


			@Override
			public void onConfirmExit() {
				// Confirming closes the activity, then ends the process; cancelling keeps the game
				// running.
				midlet.finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		SmsSDK.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmsSDK.onResume(context);
	}

	@Override
	public void startApp() {
		// A resumed app keeps its existing canvas and game state.
		if (display == null)
			display = new CGame();
		Display.getDisplay(midlet).setCurrent(display);
	}

	@Override
	public void pauseApp() {
	}

	@Override
	public void destroyApp(boolean unconditional) {
		// Saves before the static references are cleared, and needs startApp to have created
		// display.
		display.saveRMS();

		midlet.notifyDestroyed();
		midlet = null;
		display = null;
		context = null;
	}

}
