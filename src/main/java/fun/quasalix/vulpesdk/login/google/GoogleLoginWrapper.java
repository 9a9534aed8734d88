/*
 * Entry points called from C# that forward each request to the static GoogleLogin methods through
 * AndroidSdk.run, adapting GoogleAuthCallback to GoogleLogin.AuthCallback where needed. Results
 * reach C# through the callback passed in or through the listener registered with
 * GoogleLogin.init, not through return values. onActivityResult alone calls GoogleLogin directly
 * without AndroidSdk.run.
 */
package fun.quasalix.vulpesdk.login.google;

import android.content.Intent;

import fun.quasalix.vulpesdk.AndroidSdk;
import fun.quasalix.vulpesdk.common.SdkLog;
import fun.quasalix.vulpesdk.google.GoogleAuthCallback;
import fun.quasalix.vulpesdk.google.GoogleStringCallback;

public class GoogleLoginWrapper {
    private static final String TAG = "GoogleLoginWrapper";
    /**
     * Static, so constructing another wrapper replaces the value for every instance.
     */
    private static GoogleLoginListener _listener;

    public GoogleLoginWrapper(GoogleLoginListener listener) {
        SdkLog.d(TAG, "constructor called. listener=" + listener);
        _listener = listener;
    }
    
    /**
     * The outcome goes to the listener registered with GoogleLogin.init, not to the one given to
     * this wrapper.
     */
    public void signInSilently() {
        SdkLog.d(TAG, "signInSilently called from C#.");
        AndroidSdk.run(() -> GoogleLogin.signInSilently());
    }

    /**
     * Never prompts; if callback is null, the result is only logged.
     */
    public void isAuthenticated(GoogleAuthCallback callback) {
        SdkLog.d(TAG, "isAuthenticated called from C#. callback=" + callback);
        AndroidSdk.run(() -> GoogleLogin.isAuthenticated(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "isAuthenticated result to C#. success=" + success + ", playerId=" + playerId);
                if (callback != null) {
                    callback.onResult(success, playerId);
                }
            }
        }));
    }

    /**
     * Uses signInWithCallback, which prompts without first checking whether the player is already
     * authenticated.
     */
    public void signIn(GoogleAuthCallback callback) {
        SdkLog.d(TAG, "signIn called from C#. callback=" + callback);
        AndroidSdk.run(() -> GoogleLogin.signInWithCallback(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "signIn result to C#. success=" + success + ", playerId=" + playerId);
                if (callback != null) {
                    callback.onResult(success, playerId);
                }
            }
        }));
    }

    /**
     * The callback is passed on unwrapped; GoogleLogin.notifyString tolerates a null one.
     */
    public void requestServerSideAccess(String webClientId, boolean forceRefreshToken, GoogleStringCallback callback) {
        SdkLog.d(TAG, "requestServerSideAccess called from C#. webClientIdEmpty="
            + (webClientId == null || webClientId.length() == 0) + ", forceRefreshToken=" + forceRefreshToken
            + ", callback=" + callback);
        AndroidSdk.run(() -> GoogleLogin.requestServerSideAccess(webClientId, forceRefreshToken, callback));
    }

    /**
     * C# learns the result only through the listener's onLogout, which always receives false.
     */
    public void signOut() {
        SdkLog.d(TAG, "signOut called from C#.");
        AndroidSdk.run(() -> GoogleLogin.signOut());
    }

    public void startSignInIntent() {
        SdkLog.d(TAG, "startSignInIntent called from C#.");
        AndroidSdk.run(() -> GoogleLogin.startSignInIntent());
    }

    /**
     * Forwarded synchronously on the calling thread; GoogleLogin only logs it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.d(TAG, "onActivityResult called. requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        GoogleLogin.onActivityResult(requestCode, resultCode, data);
    }
}
