// Stand-in: the MIDP Sprite transform constants, written for this port.
// Only the constants are provided; the game never makes a Sprite object.
package javax.microedition.lcdui.game;

public class Sprite {
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1; // vertical flip
    public static final int TRANS_MIRROR = 2;        // horizontal flip
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;         // 90 degrees clockwise
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;

    private Sprite() {
    }
}
