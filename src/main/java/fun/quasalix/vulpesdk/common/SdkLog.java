/*
 * Thin wrappers over android.util.Log: the one-argument forms log under the VulpeSdk tag and the
 * two-argument forms under the caller's tag.
 */
package fun.quasalix.vulpesdk.common;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "VulpeSdk";

    /**
     * Logging here is unconditional; none of these methods consults isDebug, so callers that want
     * quiet output must check it themselves.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * True when debug logging is on for the SDK tag ("setprop log.tag.VulpeSdk DEBUG").
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
