// Stand-in: MMAPI Manager, written for this port. createPlayer(Context, name) plays the res/raw
// resource named by the file name's stem ("menu.mp3" -> R.raw.menu) through MediaPlayer.
package javax.microedition.media;

import android.content.Context;

import javax.microedition.midlet.MIDlet;

public final class Manager {
    private Manager() {
    }

    /** A player for res/raw/&lt;stem of name&gt;; MediaException if there is no such resource. */
    public static Player createPlayer(Context ctx, String name) {
        if (name == null) throw new IllegalArgumentException("name is null");
        if (ctx == null) ctx = MIDlet.getAppContext();
        if (ctx == null) throw new MediaException("no Context");
        String stem = name;
        int slash = stem.lastIndexOf('/');
        if (slash >= 0) stem = stem.substring(slash + 1);
        int dot = stem.lastIndexOf('.');
        if (dot > 0) stem = stem.substring(0, dot);
        int id = 0;
        try {
            id = ctx.getResources().getIdentifier(stem, "raw", ctx.getPackageName());
        } catch (RuntimeException e) {
            id = 0;
        }
        if (id == 0) {
            try { // fall back to the compiled R class
                id = Class.forName(ctx.getPackageName() + ".R$raw").getField(stem).getInt(null);
            } catch (Exception e) {
                id = 0;
            }
        }
        if (id == 0) throw new MediaException("no raw resource: " + name);
        return new Player(ctx, id);
    }
}
