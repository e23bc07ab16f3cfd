// Stand-in: MIDP lcdui Font measured with android.graphics.Paint, written for this port.
// Needs no Context, so fonts can be made in static initializers. Sizes are logical pixels
// of the 480x320 screen: small 16, medium 20, large 24.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

public final class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static final HashMap<Integer, Font> CACHE = new HashMap<>();

    private final int pixelSize;
    private final boolean bold;
    private final Typeface typeface;
    private final Paint paint;
    private final int height, baseline;

    private Font(int face, int style, int size) {
        bold = (style & STYLE_BOLD) != 0;
        pixelSize = size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20;
        Typeface base = face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
        Typeface tf = Typeface.create(base, bold ? Typeface.BOLD : Typeface.NORMAL);
        typeface = tf != null ? tf : base;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        applyTo(paint);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int asc = fm == null ? 0 : -fm.ascent;
        int desc = fm == null ? 0 : fm.descent;
        if (asc <= 0) { // no real font metrics available: estimate from the size
            asc = Math.round(pixelSize * 0.8f);
            desc = pixelSize - asc;
        }
        baseline = asc;
        height = asc + Math.max(desc, 0);
    }

    public static Font getFont(int face, int style, int size) {
        int key = (face << 16) | (style << 8) | size;
        synchronized (CACHE) {
            Font f = CACHE.get(key);
            if (f == null) {
                f = new Font(face, style, size);
                CACHE.put(key, f);
            }
            return f;
        }
    }

    public static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    /** Sets typeface and text size of p to this font. */
    void applyTo(Paint p) {
        p.setTypeface(typeface);
        p.setTextSize(pixelSize);
        p.setFakeBoldText(bold && !typeface.isBold());
    }

    public int getHeight() { return height; }
    public int getBaselinePosition() { return baseline; }

    public int stringWidth(String s) {
        synchronized (paint) {
            return Math.round(paint.measureText(s));
        }
    }

    public int charWidth(char c) {
        return stringWidth(String.valueOf(c));
    }
}
