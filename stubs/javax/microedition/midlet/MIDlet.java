// Stand-in: a MIDP MIDlet as an android.app.Activity, written for this port.
// Life cycle: startApp() from every onResume (after the subclass's onCreate has finished),
// pauseApp() from onPause, destroyApp(true) from onDestroy (only if startApp ran).
// notifyDestroyed() finishes the activity.
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

public abstract class MIDlet extends Activity {
    /** Set by subclasses (CATMIDlet assigns this in its constructor). */
    protected static Context context;

    private static volatile MIDlet instance;
    private static volatile Context appContext;
    private boolean started;

    public MIDlet() {
        instance = this;
    }

    /** Non-MIDP: the most recently created MIDlet, or null after it was destroyed. */
    public static MIDlet getInstance() {
        return instance;
    }

    /**
     * Non-MIDP: the application Context used by Image, RecordStore and Manager, or null before
     * any MIDlet was created (an Application may set it earlier with setAppContext).
     */
    public static Context getAppContext() {
        Context c = appContext;
        if (c != null) return c;
        MIDlet m = instance;
        if (m != null && m.getBaseContext() != null) return m.getApplicationContext();
        return null;
    }

    /**
     * Non-MIDP: opens a resource of the application ("/a.bin" and "a.bin" both mean assets/a.bin),
     * falling back to the class path; IOException if it is absent.
     */
    public static InputStream openResource(String name) throws IOException {
        String path = name.startsWith("/") ? name.substring(1) : name;
        InputStream in = null;
        Context ctx = getAppContext();
        if (ctx != null) {
            try {
                in = ctx.getAssets().open(path);
            } catch (IOException e) {
                in = null;
            }
        }
        if (in == null) in = MIDlet.class.getResourceAsStream("/" + path);
        if (in == null) throw new IOException("resource not found: " + name);
        return in;
    }

    /** Non-MIDP: sets the Context the layer uses before any MIDlet exists. */
    public static void setAppContext(Context c) {
        if (c == null) {
            appContext = null;
            return;
        }
        Context a = c.getApplicationContext();
        appContext = a != null ? a : c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setAppContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        started = true;
        startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (started) pauseApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (started) {
            started = false;
            destroyApp(true);
        }
        if (instance == this) instance = null;
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /** Ends the MIDlet: finishes the activity (destroyApp is not called by this). */
    public final void notifyDestroyed() {
        finish();
    }
}
