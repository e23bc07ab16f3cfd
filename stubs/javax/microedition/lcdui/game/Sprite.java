// Stand-in: the MIDP Sprite transform constants, written for this port.
// Only the constant the game names is provided (Graphics takes the others, 1 to 7, as numbers);
// the game never makes a Sprite object.
package javax.microedition.lcdui.game;

public class Sprite {
    public static final int TRANS_NONE = 0;

    private Sprite() {
    }
}
