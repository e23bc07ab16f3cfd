// Stand-in: MIDP lcdui Canvas on an android.view.View, written for this port.
// The game sees a fixed 480x320 logical screen. paint(Graphics) draws into a 480x320 ARGB
// bitmap, which the view scales onto itself (aspect kept, black letterbox). Touches are mapped
// back to logical coordinates. Non-MIDP extras: getView(), getFrame(), toViewX/toViewY,
// and the key codes below for the soft keys and the d-pad.
// Threading: repaint() may be called from any thread (it marks the frame dirty and calls
// postInvalidate). serviceRepaints() paints a dirty frame at once on the calling thread (a game
// loop thread or the main thread) and does not wait for the UI thread. Otherwise the frame is
// painted in View.onDraw or by getFrame(). paint runs under one lock, never twice at a time.
// Pointer and key callbacks come on the UI thread.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {
    public static final int KEY_NUM0 = 48;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;
    /** Non-MIDP: key codes this layer sends for MENU (left soft key) and BACK (right soft key). */
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    /** Non-MIDP: codes sent for the d-pad (up, down, left, right, centre). */
    public static final int KEY_DPAD_UP = -1, KEY_DPAD_DOWN = -2, KEY_DPAD_LEFT = -3, KEY_DPAD_RIGHT = -4, KEY_DPAD_FIRE = -5;

    private static final int W = 480, H = 320;

    private final Object lock = new Object();
    private Bitmap frame;
    private Graphics frameGraphics;
    private volatile boolean dirty = true;
    private boolean painting;
    private volatile CanvasView view;
    private boolean shown;
    private final Paint blit = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    protected Canvas() {
    }

    /**
     * Fixed at 480 by this stub, as getHeight is at 320, whereas a MIDP Canvas reports the size of
     * the area it is actually shown in.
     */
    @Override
    public int getWidth() { return W; }

    @Override
    public int getHeight() { return H; }

    protected abstract void paint(Graphics g);

    protected void showNotify() { }
    protected void hideNotify() { }
    protected void pointerPressed(int x, int y) { }
    protected void pointerReleased(int x, int y) { }
    protected void keyPressed(int keyCode) { }
    protected void keyReleased(int keyCode) { }

    /** The view always fills the activity. */
    public void setFullScreenMode(boolean mode) { }

    // ---- painting ----

    /** Marks the frame for painting; works from any thread. */
    public final void repaint() {
        dirty = true;
        View v = view;
        if (v != null) v.postInvalidate();
    }

    /**
     * The region is ignored and the whole frame is painted, with a reset Graphics, whereas MIDP
     * asks only for that area to be repainted.
     */
    public final void repaint(int x, int y, int w, int h) {
        repaint();
    }

    /** Paints a pending frame now, on the calling thread, then asks the view to show it. */
    public final void serviceRepaints() {
        if (dirty) render();
        View v = view;
        if (v != null) v.postInvalidate();
    }

    private void render() {
        synchronized (lock) {
            if (painting) return;
            if (frame == null) {
                frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
                frame.setDensity(Bitmap.DENSITY_NONE);
                frame.eraseColor(0xFF000000);
                frameGraphics = new Graphics(new android.graphics.Canvas(frame), W, H);
            }
            dirty = false;
            painting = true;
            try {
                frameGraphics.reset();
                paint(frameGraphics);
            } finally {
                painting = false;
            }
        }
    }

    /**
     * Non-MIDP (for tests and screenshots): a copy of the current 480x320 logical frame. It is
     * painted first if nothing was painted yet or a repaint is pending.
     */
    public Bitmap getFrame() {
        synchronized (lock) {
            if (frame == null || dirty) render();
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    // ---- the Android view ----

    /** Non-MIDP: the view showing this canvas (made on first use, with the running MIDlet as context). */
    public View getView() {
        CanvasView v = view;
        if (v == null) {
            Context ctx = MIDlet.getInstance();
            if (ctx == null || ((MIDlet) ctx).getBaseContext() == null) ctx = MIDlet.getAppContext();
            if (ctx == null) throw new IllegalStateException("no Context to make the view with");
            v = makeView(ctx);
        }
        return v;
    }

    View currentView() {
        return view;
    }

    @Override
    View viewFor(Context ctx) {
        CanvasView v = view;
        if (v == null || v.getContext() != ctx) v = makeView(ctx);
        return v;
    }

    private synchronized CanvasView makeView(Context ctx) {
        CanvasView v = new CanvasView(ctx);
        view = v;
        return v;
    }

    @Override
    void notifyShown(boolean s) {
        if (s == shown) return;
        shown = s;
        if (s) showNotify();
        else hideNotify();
    }

    private float scale(View v) {
        int vw = v.getWidth(), vh = v.getHeight();
        if (vw <= 0 || vh <= 0) return 1f;
        return Math.min(vw / (float) W, vh / (float) H);
    }

    private float offX(View v, float s) {
        return v.getWidth() <= 0 ? 0f : (v.getWidth() - W * s) / 2f;
    }

    private float offY(View v, float s) {
        return v.getHeight() <= 0 ? 0f : (v.getHeight() - H * s) / 2f;
    }

    /** Non-MIDP: the view x coordinate (centre of the pixel) for logical x. */
    public float toViewX(int x) {
        View v = getView();
        float s = scale(v);
        return offX(v, s) + (x + .5f) * s;
    }

    /** Non-MIDP: the view y coordinate (centre of the pixel) for logical y. */
    public float toViewY(int y) {
        View v = getView();
        float s = scale(v);
        return offY(v, s) + (y + .5f) * s;
    }

    private static int mapKey(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_BACK: return KEY_SOFT_RIGHT;
            case KeyEvent.KEYCODE_MENU: return KEY_SOFT_LEFT;
            case KeyEvent.KEYCODE_DPAD_UP: return KEY_DPAD_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return KEY_DPAD_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT: return KEY_DPAD_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return KEY_DPAD_RIGHT;
            case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: return KEY_DPAD_FIRE;
            case KeyEvent.KEYCODE_STAR: return KEY_STAR;
            case KeyEvent.KEYCODE_POUND: return KEY_POUND;
            default:
                if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) return KEY_NUM0 + code - KeyEvent.KEYCODE_0;
                return 0;
        }
    }

    private final class CanvasView extends View {
        CanvasView(Context c) {
            super(c);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        protected void onDraw(android.graphics.Canvas c) {
            c.drawColor(0xFF000000);
            float s = scale(this);
            int l = Math.round(offX(this, s)), t = Math.round(offY(this, s));
            dst.set(l, t, l + Math.round(W * s), t + Math.round(H * s));
            synchronized (lock) {
                if (frame == null || dirty) render();
                c.drawBitmap(frame, null, dst, blit);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float s = scale(this);
            int x = (int) Math.floor((e.getX() - offX(this, s)) / s);
            int y = (int) Math.floor((e.getY() - offY(this, s)) / s);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: pointerPressed(x, y); break;
                case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: pointerReleased(x, y); break;
                // Moves are dropped: unlike MIDP, this stub never calls pointerDragged, and a
                // Canvas here has no such method to override.
                default: break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent e) {
            int k = mapKey(keyCode);
            if (k == 0) return super.onKeyDown(keyCode, e);
            if (e.getRepeatCount() == 0) keyPressed(k);
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent e) {
            int k = mapKey(keyCode);
            if (k == 0) return super.onKeyUp(keyCode, e);
            keyReleased(k);
            return true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            invalidate();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (view == this) notifyShown(true);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (view == this) notifyShown(false);
        }
    }
}
