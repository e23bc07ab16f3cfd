// Stand-in: MIDP lcdui Displayable, written for this port. Only Canvas is shown on screen.
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Displayable {
    Displayable() {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** The Android view that shows this displayable in ctx, or null if it has none. */
    View viewFor(Context ctx) {
        return null;
    }

    /** Called when the displayable becomes visible (true) or stops being visible (false). */
    void notifyShown(boolean shown) {
    }
}
