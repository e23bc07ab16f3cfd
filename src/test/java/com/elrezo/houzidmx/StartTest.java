/*
 * Checks that a freshly started CATMIDlet shows its display Canvas and that drawing it produces a
 * picture. The test lets 300 ms pass on the main Looper and checks that the display's current
 * displayable is CATMIDlet.display and that its view is attached and laid out. It then draws the
 * view into a bitmap and looks for any pixel that differs from the corner pixel.
 */
package com.elrezo.houzidmx;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {

	@Test
	public void startShowsCGameAndDrawsIt() {
		// statics outlive an activity in one test JVM: start as a new process would
		CATMIDlet.display = null;
		// setup() runs the whole start-up lifecycle, so the view can be attached and measured by
		// the asserts below.
		CATMIDlet m = Robolectric.buildActivity(CATMIDlet.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertSame(CATMIDlet.display, Display.getDisplay(m).getCurrent());
		View v = CATMIDlet.display.getView();
		assertTrue(v.isAttachedToWindow() && v.getWidth() > 0 && v.getHeight() > 0);

		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bmp));
		// Every fourth pixel in each direction is compared with the top-left one. A frame of one
		// colour, such as all black, fails.
		int first = bmp.getPixel(0, 0);
		boolean drawn = false;
		for (int y = 0; y < bmp.getHeight() && !drawn; y += 4)
			for (int x = 0; x < bmp.getWidth() && !drawn; x += 4)
				drawn = bmp.getPixel(x, y) != first;
		assertTrue("CGame's frame is blank", drawn);
	}
}
