/*
 * Holds string and manifest helpers; IsSdkSupport is how feature switches are read, from boolean
 * meta-data entries in the app manifest.
 */
package fun.quasalix.vulpesdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
    public static boolean IsNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Reads the boolean meta-data of that key in the manifest; false when it is absent.
     */
    public static boolean IsSdkSupport(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, so it is checked
            // first; Bundle.getBoolean also returns the default false when the key holds a value
            // that is not a boolean.
            return info.metaData != null && info.metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            // This can only happen if the app's own package is not found, and that case counts as
            // unsupported.
            return false;
        }
    }
}
