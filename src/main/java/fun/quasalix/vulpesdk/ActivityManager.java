/*
 * Holds one process-wide flag that starts false and changes only through the package-private
 * setter, which GameActivity calls with true in onResume and false in onPause.
 */
package fun.quasalix.vulpesdk;

/**
 * Knows whether the game activity is the resumed one. The game activity reports its resume and
 * pause here, so another activity that covers it turns this false.
 */
public class ActivityManager {
    private static boolean GameActivityAtTop = false;

    static void SetGameActivityAtTop(boolean atTop) {
        GameActivityAtTop = atTop;
    }

    public static boolean IsGameActivityAtTop() {
        return GameActivityAtTop;
    }
}
