// Stand-in for the operator's (China Mobile) billing SDK, written for this port. It is NOT the
// real SDK: it talks to no server and sends no SMS. Every payment is answered unpaid
// (PAY_FAILED), always later, posted to the main Looper, never inside doBilling itself.
// More games shows a "not available" dialog; exit asks for confirmation in a dialog.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GameInterface {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static final String MORE_GAMES_MESSAGE = "更多游戏在此版本中不可用。\nMore games are not available in this version.";
    public static final String EXIT_MESSAGE = "确定要退出游戏吗？";

    private static Activity activity;
    private static volatile int testPayResult = PAY_FAILED;

    private GameInterface() {
    }

    public static void initializeApp(Activity a) {
        activity = a;
    }

    /** Music is on by default; works without initializeApp. */
    public static boolean isMusicEnabled() {
        return true;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static Activity activityOf(Context ctx) {
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) return (Activity) ctx;
        if (activity != null && !activity.isFinishing()) return activity;
        return null;
    }

    /** Shows that more games are not available here. */
    public static void viewMoreGames(final Context ctx) {
        onMain(new Runnable() {
            public void run() {
                Activity a = activityOf(ctx);
                if (a != null) {
                    new AlertDialog.Builder(a).setTitle("更多游戏").setMessage(MORE_GAMES_MESSAGE)
                            .setPositiveButton("确定", null).show();
                } else if (ctx != null) {
                    Toast.makeText(ctx, MORE_GAMES_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** Asks to confirm leaving: positive button -> onConfirmExit, negative or cancel -> onCancelExit. */
    public static void exit(final Context ctx, final GameExitCallback cb) {
        onMain(new Runnable() {
            public void run() {
                Activity a = activityOf(ctx);
                if (a == null) {
                    if (cb != null) cb.onCancelExit();
                    return;
                }
                new AlertDialog.Builder(a).setTitle("退出").setMessage(EXIT_MESSAGE)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                if (cb != null) cb.onConfirmExit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                if (cb != null) cb.onCancelExit();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface d) {
                                if (cb != null) cb.onCancelExit();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Payment request. The stand-in never pays: the callback gets PAY_FAILED (or the code a test
     * set with setTestPayResult), always posted to the main Looper after this call returns.
     */
    public static void doBilling(Context ctx, boolean useSms, boolean isRepeated, final String billingIndex,
                                 String cpParam, final IPayCallback cb) {
        final int result = testPayResult;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                cb.onResult(result, billingIndex, null);
            }
        });
    }

    /**
     * For tests only: the result code later doBilling calls will answer with (PAY_FAILED by
     * default). The stand-in pays nothing otherwise; the game never calls this.
     */
    public static void setTestPayResult(int code) {
        testPayResult = code;
    }
}
