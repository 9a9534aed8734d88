/*
 * Builds one-line error descriptions for ad failures as JSON text, with "stage" and "reason"
 * fields plus any extra key/value pairs. One of the two builders also records an exception's type,
 * message, text and top stack frame. Null values become the string "<null>". If building the JSON
 * throws, each builder returns a plain "key=value" string instead.
 */
package fun.quasalix.vulpesdk.ads;

import org.json.JSONObject;

public final class AdErrorInfo {

    private AdErrorInfo() {
    }

    /**
     * kv is read as alternating key, value items. Because JSONObject.put replaces an existing
     * mapping, a later pair with the same key wins, and a pair keyed "stage" or "reason"
     * overwrites those fields.
     */
    public static String create(String stage, String reason, Object... kv) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stage", valueOrNull(stage));
            obj.put("reason", valueOrNull(reason));
            if (kv != null) {
                // The bound i + 1 < kv.length skips a trailing key that has no value. For example,
                // with kv of length 3 only i = 0 runs, so kv[2] is dropped.
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    Object k = kv[i];
                    if (k == null) {
                        continue;
                    }
                    obj.put(String.valueOf(k), valueOrNull(kv[i + 1]));
                }
            }
            return obj.toString();
        } catch (Exception e) {
            return "stage=" + valueOrNull(stage)
                    + ", reason=" + valueOrNull(reason)
                    + ", buildError=" + e;
        }
    }

    /**
     * Same layout as create, with exception fields added before the kv pairs, so a kv key such as
     * "exception" overrides them.
     */
    public static String fromException(String stage, String reason, Throwable e, Object... kv) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stage", valueOrNull(stage));
            obj.put("reason", valueOrNull(reason));
            if (e == null) {
                obj.put("exception", "<null>");
            } else {
                obj.put("exceptionType", e.getClass().getName());
                obj.put("exceptionMessage", valueOrNull(e.getMessage()));
                obj.put("exception", e.toString());
                StackTraceElement[] stack = e.getStackTrace();
                if (stack != null && stack.length > 0) {
                    // Only the first frame is kept, which is where the throwable was created or
                    // thrown, so the output stays on one line.
                    obj.put("exceptionAt", stack[0].toString());
                }
            }

            if (kv != null) {
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    Object k = kv[i];
                    if (k == null) {
                        continue;
                    }
                    obj.put(String.valueOf(k), valueOrNull(kv[i + 1]));
                }
            }
            return obj.toString();
        } catch (Exception ex) {
            return "stage=" + valueOrNull(stage)
                    + ", reason=" + valueOrNull(reason)
                    + ", exception=" + valueOrNull(e)
                    + ", buildError=" + ex;
        }
    }

    /**
     * Swaps null for a visible marker so null values appear as "<null>" in both the JSON and the
     * fallback text.
     */
    private static Object valueOrNull(Object value) {
        return value == null ? "<null>" : value;
    }
}
