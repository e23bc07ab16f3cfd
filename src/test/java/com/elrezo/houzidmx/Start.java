/*
 * Starts CATMIDlet under Robolectric and plays a script of steps on it, printing each step and any
 * dialog or toast that appears after it. A SecurityManager turns System.exit into an
 * ExitException, so a step that ends the game stops the run quietly. Each step runs against the
 * current activity controller, which restart replaces. report keeps seenDialogs and seenToasts
 * between steps, so each dialog or toast is printed once.
 */
package com.elrezo.houzidmx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs CATMIDlet under Robolectric and plays steps on it (not a test; run it with -Dtest=Start).
 * Steps come from -Dsteps="tap 240 160; wait 500; shot menu" (';' or newlines) or
 * -Dsteps.file=path: tap X Y (480x320 game coordinates), wait MS, shot NAME (target/shots/NAME.png),
 * dialog yes|no, restart.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Start {

	/** Thrown in place of System.exit, which the exit confirm calls. */
	static class ExitException extends SecurityException {
	}

	/**
	 * The running activity. A restart step replaces it.
	 */
	private ActivityController<CATMIDlet> controller;
	/**
	 * Dialogs already printed, so report never prints one twice.
	 */
	private final List<Dialog> seenDialogs = new ArrayList<Dialog>();
	/**
	 * The toast count at the last report. A higher count means a new toast.
	 */
	private int seenToasts;

	@Test
	@SuppressWarnings("removal")
	public void run() throws Exception {
		String text = System.getProperty("steps");
		String file = System.getProperty("steps.file");
		// A steps file, when given, takes the place of the steps property.
		if (file != null && !file.isEmpty())
			text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		if (text == null || text.trim().isEmpty())
			text = "wait 200; shot start";
		SecurityManager old = System.getSecurityManager();
		// Every permission check passes, so only exiting is blocked. Exit throws from inside the
		// game's System.exit call.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitException();
			}
		});
		try {
			controller = Robolectric.buildActivity(CATMIDlet.class).setup();
			report();
			// Steps are split on ';' or newlines. Blank lines and lines starting with '#' are
			// skipped.
			for (String step : text.split("[;\n]")) {
				step = step.trim();
				if (step.isEmpty() || step.startsWith("#"))
					continue;
				System.out.println("> " + step);
				try {
					// Words are split on whitespace, and s[0] chooses the step. A missing argument
					// throws ArrayIndexOutOfBoundsException and ends the run.
					run(step.split("\\s+"));
				} catch (Throwable t) {
					// The exit may arrive wrapped in other exceptions, so isExit looks through the
					// causes. Any other failure ends the run with that error.
					if (!isExit(t))
						throw t;
					System.out.println("game ended (System.exit)");
					return;
				}
				report();
			}
		} finally {
			// Puts back the previous manager even when a step throws or the game exits.
			System.setSecurityManager(old);
		}
	}

	private void run(String[] s) throws Exception {
		switch (s[0]) {
		case "tap":
			// The current displayable must be a Canvas. If it is not, the cast throws.
			Canvas c = (Canvas) Display.getDisplay(controller.get()).getCurrent();
			View v = c.getView();
			// The logical point becomes the centre of its pixel on the scaled view. The game then
			// maps the touch back to the same logical x and y.
			float x = c.toViewX(Integer.parseInt(s[1]));
			float y = c.toViewY(Integer.parseInt(s[2]));
			long t = SystemClock.uptimeMillis();
			// Down and up are sent 50 ms apart, and the Looper runs in between, much like a real
			// tap.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			idle(50);
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			idle(50);
			break;
		case "wait":
			idle(Long.parseLong(s[1]));
			break;
		case "shot":
			shot(s[1]);
			break;
		case "dialog":
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d == null || !d.isShowing()) {
				System.out.println("no dialog is showing");
				break;
			}
			// Only "yes" presses the positive button. Any other word presses the negative one.
			d.getButton(s[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			idle(50);
			break;
		case "restart":
			// As the system closes an activity; the app's files stay.
			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(CATMIDlet.class).setup();
			idle(50);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + String.join(" ", s));
		}
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void shot(String name) throws Exception {
		View v = controller.get().getWindow().getDecorView();
		// A decor view not yet laid out has size 0, so the shot falls back to 480x320.
		int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 320;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bmp));
		// The path is relative to the working directory, and a shot with the same name overwrites
		// the old one.
		File f = new File("target/shots", name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + f.getAbsolutePath());
	}

	/** Prints the message of each newly shown dialog and the text of a new toast. */
	private void report() {
		// Only dialogs still showing and not printed before are reported. A dialog shown and
		// closed within one step is never printed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (seenDialogs.contains(d) || !d.isShowing())
				continue;
			seenDialogs.add(d);
			CharSequence msg = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : shadowOf(d).getTitle();
			System.out.println("dialog: " + msg);
		}
		// Only the latest toast's text is printed, even if a step showed several.
		if (ShadowToast.shownToastCount() > seenToasts) {
			seenToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static boolean isExit(Throwable t) {
		// Follows the cause chain until it ends at null.
		for (; t != null; t = t.getCause())
			if (t instanceof ExitException)
				return true;
		return false;
	}
}
