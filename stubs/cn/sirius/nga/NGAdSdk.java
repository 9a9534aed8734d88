/*
 * Stand-in for the Aligames ad network SDK (not served by Maven). init refuses an empty app id;
 * start works only after init; a reward-video load with an empty code id errors, otherwise an ad
 * is loaded and cached, ready until shown; a shown ad plays through on the main thread after the
 * show call has returned.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.content.Context;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.config.NGAdConfig;

public final class NGAdSdk {
    private static NGAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private NGAdSdk() {
    }

    public static void init(Context context, NGAdConfig adConfig, Callback callback) {
        if (adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
            callback.fail(1001, "app id is empty");
            return;
        }
        config = adConfig;
        callback.success();
    }

    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(1002, "sdk is not initialized");
            return;
        }
        callback.success();
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static class AdManager {
        public NGAdBase createAdNative(Activity activity) {
            return new NGAdBase();
        }
    }
}
