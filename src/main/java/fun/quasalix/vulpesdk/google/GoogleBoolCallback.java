/*
 * Reports only whether an achievement action succeeded or failed.
 */
package fun.quasalix.vulpesdk.google;

public interface GoogleBoolCallback {
    void onResult(boolean success);
}
