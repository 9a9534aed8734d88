/*
 * Reports request success and whether the increment unlocked the achievement.
 */
package fun.quasalix.vulpesdk.google;

public interface GoogleIncrementCallback {
    void onResult(boolean success, boolean unlocked);
}
