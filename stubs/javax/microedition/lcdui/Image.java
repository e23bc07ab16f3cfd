// Stand-in: MIDP lcdui Image wrapping an android.graphics.Bitmap, written for this port.
// createImage(String) reads Android assets (a leading "/" is dropped). Non-MIDP extra: getBitmap().
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {
    private final Bitmap bitmap;
    private final boolean mutable;

    private Image(Bitmap b, boolean mutable) {
        if (b.getConfig() != Bitmap.Config.ARGB_8888) b = b.copy(Bitmap.Config.ARGB_8888, mutable);
        b.setDensity(Bitmap.DENSITY_NONE);
        bitmap = b;
        this.mutable = mutable;
    }

    private static BitmapFactory.Options options() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    /** Mutable image, all pixels opaque white. */
    public static Image createImage(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        return new Image(b, true);
    }

    /** Loads an asset ("/a.png" and "a.png" both mean assets/a.png); IOException if absent or undecodable. */
    public static Image createImage(String name) throws IOException {
        if (name == null) throw new NullPointerException();
        InputStream in = MIDlet.openResource(name);
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(in, null, options());
        } finally {
            in.close();
        }
        if (b == null) throw new IOException("cannot decode image");
        return new Image(b, false);
    }

    /** Immutable copy of a region after a Sprite transform; IllegalArgumentException outside 0..7, as in MIDP. */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        Bitmap src = image.bitmap;
        if (width <= 0 || height <= 0 || x < 0 || y < 0
                || x + width > src.getWidth() || y + height > src.getHeight())
            throw new IllegalArgumentException("region outside the image");
        if (transform < 0 || transform > 7) throw new IllegalArgumentException("invalid transform");
        int bw = transform >= 4 ? height : width, bh = transform >= 4 ? width : height;
        Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.concat(Graphics.transformMatrix(transform, width, height));
        c.drawBitmap(src, new Rect(x, y, x + width, y + height), new Rect(0, 0, width, height), null);
        return new Image(b, false);
    }

    /** A new Graphics on this mutable image (full clip, black, default font, no translation). */
    public Graphics getGraphics() {
        if (!mutable) throw new IllegalStateException("image is immutable");
        return new Graphics(new android.graphics.Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    /** Row i of the region goes to rgbData[offset + i * scanlength], as 0xAARRGGBB. */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() { return bitmap.getWidth(); }
    public int getHeight() { return bitmap.getHeight(); }

    /** Non-MIDP: the Android bitmap behind this image. */
    public Bitmap getBitmap() { return bitmap; }
}
