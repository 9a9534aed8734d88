/*
 * Receives the success flag and achievements JSON; failures deliver an empty string.
 */
package fun.quasalix.vulpesdk.google;

public interface GoogleStringCallback {
    void onResult(boolean success, String json);
}
