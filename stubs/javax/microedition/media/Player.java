// Stand-in: MMAPI Player on android.media.MediaPlayer, written for this port.
// pause() keeps the position and start() resumes; stop() releases the MediaPlayer.
// No method throws a checked exception. If the MediaPlayer cannot be made (e.g. under
// Robolectric's shadow), the player still keeps its state but is silent.
package javax.microedition.media;

import android.content.Context;
import android.media.MediaPlayer;

public class Player {
    private static final int PREFETCHED = 300;
    private static final int STARTED = 400;
    private static final int CLOSED = 0;

    private MediaPlayer mp;
    private int state = PREFETCHED;
    private int loopCount = 1;
    private int playsLeft = 1;

    Player(Context ctx, int resId) {
        try {
            mp = MediaPlayer.create(ctx, resId);
        } catch (RuntimeException e) {
            mp = null;
        }
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer p) {
                    completed();
                }
            });
        }
    }

    private synchronized void completed() {
        if (state != STARTED || mp == null) return;
        if (loopCount > 0 && --playsLeft > 0) {
            try {
                mp.seekTo(0);
                mp.start();
            } catch (IllegalStateException e) {
                state = PREFETCHED;
            }
        } else {
            state = PREFETCHED;
            playsLeft = loopCount;
        }
    }

    /** Starts or resumes playback; no-op if already started or closed. */
    public synchronized void start() {
        if (state == STARTED || state == CLOSED) return;
        state = STARTED;
        if (mp != null) {
            try {
                mp.setLooping(loopCount == -1);
                mp.start();
            } catch (IllegalStateException e) {
                // ignored: the player stays silent
            }
        }
    }

    /** Non-MMAPI: pauses, keeping the position. */
    public synchronized void pause() {
        if (state != STARTED) return;
        state = PREFETCHED;
        if (mp != null) {
            try {
                mp.pause();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    /** Stops playback and releases the MediaPlayer; the player is closed afterwards. */
    public synchronized void stop() {
        if (state == CLOSED) return;
        state = CLOSED;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                // ignored
            }
            try {
                mp.release();
            } catch (RuntimeException e) {
                // ignored
            }
            mp = null;
        }
    }

    /** -1 loops forever, n &gt; 0 plays n times in all; 0 is ignored. Allowed while started. */
    public synchronized void setLoopCount(int count) {
        if (count == 0 || count < -1) return;
        loopCount = count;
        playsLeft = count == -1 ? 1 : count;
        if (mp != null) {
            try {
                mp.setLooping(count == -1);
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }
}
