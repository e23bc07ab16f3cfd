// Stand-in: MIDP lcdui Display, written for this port. setCurrent puts the Canvas's view into
// the activity with setContentView on the UI thread (at once when called on the main thread,
// otherwise posted with runOnUiThread). It also forwards the activity's pause/resume to
// Canvas.hideNotify/showNotify.
package javax.microedition.lcdui;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static Display instance;

    private final MIDlet midlet;
    private volatile Displayable current;

    private Display(MIDlet m) {
        midlet = m;
        if (Build.VERSION.SDK_INT >= 29) m.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                Displayable d = current;
                if (d instanceof Canvas) {
                    View v = ((Canvas) d).currentView();
                    if (v != null && v.isAttachedToWindow()) d.notifyShown(true);
                }
            }
            public void onActivityPaused(Activity a) {
                Displayable d = current;
                if (d != null) d.notifyShown(false);
            }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    /** The Display of m (one per MIDlet instance); null means the current MIDlet. */
    public static synchronized Display getDisplay(MIDlet m) {
        if (m == null) m = MIDlet.getInstance();
        if (instance == null || instance.midlet != m) instance = new Display(m);
        return instance;
    }

    public Displayable getCurrent() {
        return current;
    }

    public void setCurrent(final Displayable d) {
        final Displayable old = current;
        current = d;
        if (d == null) return;
        Runnable show = new Runnable() {
            public void run() {
                View v = d.viewFor(midlet);
                if (v == null) return;
                if (old != null && old != d) old.notifyShown(false);
                ViewParent p = v.getParent();
                if (p instanceof ViewGroup) ((ViewGroup) p).removeView(v);
                midlet.setContentView(v);
                v.requestFocus();
                if (d instanceof Canvas) ((Canvas) d).repaint();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else midlet.runOnUiThread(show);
    }
}
