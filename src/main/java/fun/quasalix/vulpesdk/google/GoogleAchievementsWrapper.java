/*
 * Instance-method front for GoogleAchievements that mirrors its public calls one to one. Each
 * method logs its arguments, captures them as finals and hands the matching static call to
 * AndroidSdk.run inside a Runnable. All validation and callbacks come from GoogleAchievements, not
 * from here.
 */
package fun.quasalix.vulpesdk.google;

import fun.quasalix.vulpesdk.AndroidSdk;
import fun.quasalix.vulpesdk.common.SdkLog;

public class GoogleAchievementsWrapper {
    private static final String TAG = "GoogleAchievementsWrapper";

    public void showAchievements() {
        SdkLog.d(TAG, "showAchievements called.");
        // Whether the achievement call has run by the time this method returns depends on
        // AndroidSdk.run. Callers should rely on the callback overloads for results, not on the
        // return.
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.showAchievements();
            }
        });
    }

    public void showAchievements(final GoogleBoolCallback callback) {
        SdkLog.d(TAG, "showAchievements with callback called. callback=" + callback);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.showAchievements(callback);
            }
        });
    }

    /**
     * The callback is passed through unchanged. Its success flag and JSON come from
     * GoogleAchievements.load once the Play Games task completes.
     */
    public void load(final boolean forceReload, final GoogleStringCallback callback) {
        SdkLog.d(TAG, "load called. forceReload=" + forceReload + ", callback=" + callback);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.load(forceReload, callback);
            }
        });
    }

    public void unlock(final String achievementId) {
        SdkLog.d(TAG, "unlock called. achievementId=" + achievementId);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.unlock(achievementId);
            }
        });
    }

    public void unlock(final String achievementId, final GoogleBoolCallback callback) {
        SdkLog.d(TAG, "unlock with callback called. achievementId=" + achievementId + ", callback=" + callback);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.unlock(achievementId, callback);
            }
        });
    }

    /**
     * Non-positive steps are rejected only inside GoogleAchievements after dispatch. This overload
     * has no callback, so that rejection appears only in the log.
     */
    public void increment(final String achievementId, final int steps) {
        SdkLog.d(TAG, "increment called. achievementId=" + achievementId + ", numSteps=" + steps);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.increment(achievementId, steps);
            }
        });
    }

    public void increment(final String achievementId,
                          final int steps,
                          final GoogleIncrementCallback callback) {
        SdkLog.d(TAG, "increment with callback called. achievementId=" + achievementId
                + ", numSteps=" + steps + ", callback=" + callback);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.increment(achievementId, steps, callback);
            }
        });
    }

    /**
     * Neither this class nor GoogleAchievements offers a callback for setSteps, so the caller
     * never learns its outcome.
     */
    public void setSteps(final String achievementId, final int steps) {
        SdkLog.d(TAG, "setSteps called. achievementId=" + achievementId + ", numSteps=" + steps);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.setSteps(achievementId, steps);
            }
        });
    }

    /**
     * Reveal likewise has no callback form; results are visible only through logging.
     */
    public void reveal(final String achievementId) {
        SdkLog.d(TAG, "reveal called. achievementId=" + achievementId);
        AndroidSdk.run(new Runnable() {
            @Override
            public void run() {
                GoogleAchievements.reveal(achievementId);
            }
        });
    }
}
