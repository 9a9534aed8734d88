/*
 * Wraps Play Games sign-in for one Android activity in static methods that report results through
 * callbacks. Every request first finds an activity (the cached one, else SdkEnv.gameActivity())
 * and, through initClient, lazily creates the shared GamesSignInClient. If no activity is found,
 * it fails at once through notifyAuth or notifyString. Authentication paths go through
 * isAuthenticated(task) and then fetchCurrentPlayerId, so a successful result always carries a
 * player id fetched after the auth task. The listener set by init receives results of the
 * listener-style entry points, while the callback-style ones report only to the callback they are
 * given.
 */
package fun.quasalix.vulpesdk.login.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.SdkLog;
import fun.quasalix.vulpesdk.google.GoogleStringCallback;

public class GoogleLogin {
    private static final String TAG = "GoogleLogin";
    /**
     * Set by init or by the first initClient call; initClient never replaces a non-null value, but
     * init always overwrites it.
     */
    private static Activity _activity;
    /**
     * Created at most once by initClient and shared by every request; null until then.
     */
    private static GamesSignInClient _gamesSignInClient;
    /**
     * May be null; every call site checks it before use.
     */
    private static GoogleLoginListener _listener;

    /**
     * success is true only with a player id from getCurrentPlayerId; every failure path passes a
     * null playerId.
     */
    public interface AuthCallback {
        void onResult(boolean success, String playerId);
    }

    /**
     * Returns false and leaves state untouched for a null activity; otherwise it overwrites the
     * cached activity and listener. The client is still created only once, so it stays bound to
     * whichever activity was passed when it was first created.
     */
    public static boolean init(Activity activity, GoogleLoginListener listener) {
        SdkLog.d(TAG, "init called. activity=" + activity + ", listener=" + listener);
        if (activity == null) {
            SdkLog.d(TAG, "param activity is null.");
            return false;
        }

        _activity = activity;
        _listener = listener;
        initClient(activity);
        return true;
    }

    /**
     * Uses ensureAuthenticated, so an unauthenticated player falls through to an interactive
     * signIn; the outcome goes to the listener, not to the caller.
     */
    public static void signInSilently() {
        SdkLog.d(TAG, "begin signInSilently");
        ensureAuthenticated(new AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "signInSilently result. success=" + success + ", playerId=" + playerId);
                if (_listener != null) {
                    _listener.onLogin(success, playerId);
                }
            }
        });
    }

    public static void ensureAuthenticated(AuthCallback callback) {
        SdkLog.d(TAG, "ensureAuthenticated called.");
        Activity activity = getActivity();
        // The activity is null-checked first, so initClient is called here for its side effect of
        // creating the client and returns true.
        if (activity == null || !initClient(activity)) {
            SdkLog.d(TAG, "ensureAuthenticated failed before request. activity=" + activity + ", client=" + _gamesSignInClient);
            notifyAuth(callback, false, null);
            return;
        }

        _gamesSignInClient.isAuthenticated().addOnCompleteListener(activity, new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                SdkLog.d(TAG, "ensureAuthenticated isAuthenticated complete. successful=" + task.isSuccessful()
                    + ", authenticated=" + getAuthenticatedForLog(task) + ", exception=" + task.getException());
                // Example: a successful task whose result reports isAuthenticated() false takes
                // the else branch, as does a failed task, and both start signIn.
                if (isAuthenticated(task)) {
                    fetchCurrentPlayerId(callback);
                } else {
                    SdkLog.d(TAG, "isAuthenticated(): failure or unauthenticated");
                    signIn(callback);
                }
            }
        });
    }

    /**
     * Same check as ensureAuthenticated, but it never prompts; an unauthenticated player yields
     * (false, null) instead of a sign-in attempt.
     */
    public static void isAuthenticated(AuthCallback callback) {
        SdkLog.d(TAG, "isAuthenticated called.");
        Activity activity = getActivity();
        if (activity == null || !initClient(activity)) {
            SdkLog.d(TAG, "isAuthenticated failed before request. activity=" + activity + ", client=" + _gamesSignInClient);
            notifyAuth(callback, false, null);
            return;
        }

        _gamesSignInClient.isAuthenticated().addOnCompleteListener(activity, new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                SdkLog.d(TAG, "isAuthenticated complete. successful=" + task.isSuccessful()
                    + ", authenticated=" + getAuthenticatedForLog(task) + ", exception=" + task.getException());
                if (isAuthenticated(task)) {
                    fetchCurrentPlayerId(callback);
                } else {
                    SdkLog.d(TAG, "isAuthenticated(): failure or unauthenticated");
                    notifyAuth(callback, false, null);
                }
            }
        });
    }

    /**
     * Makes no client call; the listener, if set, always receives onLogout(false).
     */
    public static void signOut() {
        SdkLog.d(TAG, "signOut is not supported by Play Games Services v2.");
        if (_listener != null) {
            _listener.onLogout(false);
        }
    }

    /**
     * Skips the isAuthenticated check and calls signIn directly, reporting to the listener.
     */
    public static void startSignInIntent() {
        SdkLog.d(TAG, "startSignInIntent");
        signIn(new AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "startSignInIntent result. success=" + success + ", playerId=" + playerId);
                if (_listener != null) {
                    _listener.onLogin(success, playerId);
                }
            }
        });
    }

    public static void signInWithCallback(AuthCallback callback) {
        SdkLog.d(TAG, "signInWithCallback called.");
        signIn(callback);
    }

    public static void requestServerSideAccess(String webClientId, boolean forceRefreshToken, GoogleStringCallback callback) {
        SdkLog.d(TAG, "requestServerSideAccess called. webClientIdEmpty="
            + (webClientId == null || webClientId.length() == 0) + ", forceRefreshToken=" + forceRefreshToken);
        Activity activity = getActivity();
        // A null or empty webClientId fails here without any request and reports an empty string,
        // not null.
        if (activity == null || !initClient(activity) || webClientId == null || webClientId.length() == 0) {
            SdkLog.d(TAG, "requestServerSideAccess failed before request. activity=" + activity + ", client=" + _gamesSignInClient);
            notifyString(callback, false, "");
            return;
        }

        _gamesSignInClient.requestServerSideAccess(webClientId, forceRefreshToken).addOnCompleteListener(activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    SdkLog.d(TAG, "requestServerSideAccess success. authCodeEmpty="
                        + (task.getResult() == null || task.getResult().length() == 0));
                    // The result is passed on unchanged, so a success may still carry a null or
                    // empty code; the log records only whether it was empty.
                    notifyString(callback, true, task.getResult());
                } else {
                    SdkLog.d(TAG, "requestServerSideAccess(): failure " + task.getException());
                    notifyString(callback, false, "");
                }
            }
        });
    }

    /**
     * Only logs; no sign-in path here reads activity results.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.d(TAG, "onActivityResult ignored. requestCode=" + requestCode + ", resultCode=" + resultCode + ", intent=" + data);
    }

    private static void signIn(AuthCallback callback) {
        SdkLog.d(TAG, "signIn called.");
        Activity activity = getActivity();
        if (activity == null || !initClient(activity)) {
            SdkLog.d(TAG, "signIn failed before request. activity=" + activity + ", client=" + _gamesSignInClient);
            notifyAuth(callback, false, null);
            return;
        }

        // Unlike the other requests, this listener is added without an activity argument.
        _gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                SdkLog.d(TAG, "signIn complete. successful=" + task.isSuccessful()
                    + ", authenticated=" + getAuthenticatedForLog(task) + ", exception=" + task.getException());
                // An authenticated result is not yet success; the player id fetch decides the
                // final outcome.
                if (isAuthenticated(task)) {
                    fetchCurrentPlayerId(callback);
                } else {
                    SdkLog.d(TAG, "signIn(): failure or unauthenticated");
                    notifyAuth(callback, false, null);
                }
            }
        });
    }

    /**
     * A failed fetch turns an already authenticated sign-in into (false, null).
     */
    private static void fetchCurrentPlayerId(AuthCallback callback) {
        SdkLog.d(TAG, "fetchCurrentPlayerId called.");
        Activity activity = getActivity();
        if (activity == null) {
            SdkLog.d(TAG, "fetchCurrentPlayerId failed: activity is null.");
            notifyAuth(callback, false, null);
            return;
        }

        PlayGames.getPlayersClient(activity).getCurrentPlayerId().addOnCompleteListener(activity,
            new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        String playerId = task.getResult();
                        SdkLog.d(TAG, "Play Games player id: " + playerId);
                        notifyAuth(callback, true, playerId);
                    } else {
                        SdkLog.d(TAG, "getCurrentPlayerId(): failure " + task.getException());
                        notifyAuth(callback, false, null);
                    }
                }
            });
    }

    /**
     * Returns false only for a null activity; otherwise it returns true once
     * PlayGamesSdk.initialize has run and the client exists. Both happen only once, guarded by the
     * null check on _gamesSignInClient.
     */
    private static boolean initClient(Activity activity) {
        if (activity == null) {
            SdkLog.d(TAG, "initClient failed: activity is null.");
            return false;
        }

        if (_activity == null) {
            _activity = activity;
            SdkLog.d(TAG, "initClient cached activity=" + activity);
        }

        if (_gamesSignInClient == null) {
            SdkLog.d(TAG, "initClient initializing PlayGamesSdk.");
            PlayGamesSdk.initialize(activity);
            _gamesSignInClient = PlayGames.getGamesSignInClient(activity);
            SdkLog.d(TAG, "initClient created GamesSignInClient=" + _gamesSignInClient);
        }
        return true;
    }

    /**
     * Every caller checks the returned activity for null before using it.
     */
    private static Activity getActivity() {
        if (_activity != null) {
            return _activity;
        }
        return SdkEnv.gameActivity();
    }

    /**
     * All three conditions must hold; getResult() is read only after isSuccessful() is true.
     */
    private static boolean isAuthenticated(Task<AuthenticationResult> task) {
        return task.isSuccessful()
            && task.getResult() != null
            && task.getResult().isAuthenticated();
    }

    /**
     * Gives "false" for a failed task or a null result, so the log cannot tell these apart from a
     * genuine unauthenticated result.
     */
    private static String getAuthenticatedForLog(Task<AuthenticationResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            return String.valueOf(task.getResult().isAuthenticated());
        }
        return "false";
    }

    /**
     * A null callback is allowed; the result is then only logged.
     */
    private static void notifyAuth(AuthCallback callback, boolean success, String playerId) {
        SdkLog.d(TAG, "notifyAuth. success=" + success + ", playerId=" + playerId + ", callback=" + callback);
        if (callback != null) {
            callback.onResult(success, playerId);
        }
    }

    /**
     * A null callback is allowed; only emptiness of the value is logged, not its content.
     */
    private static void notifyString(GoogleStringCallback callback, boolean success, String value) {
        SdkLog.d(TAG, "notifyString. success=" + success + ", valueEmpty="
            + (value == null || value.length() == 0) + ", callback=" + callback);
        if (callback != null) {
            callback.onResult(success, value);
        }
    }
}
