/*
 * Receives whether sign-in succeeded and the Play Games player id.
 */
package fun.quasalix.vulpesdk.google;

public interface GoogleAuthCallback {
    void onResult(boolean success, String playerId);
}
