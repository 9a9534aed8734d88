/*
 * Stand-in for Play Games Services v2 (see PlayGames). Signing in succeeds only when a player is
 * signed in on the device; no sign-in screen is shown.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.getDevicePlayer() != null));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /** The one-time code is made from the client id, the player and the refresh flag. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.getDevicePlayer() == null) {
            return Tasks.forException(new IllegalStateException("sign-in required"));
        }
        // Unlike the real service, whose codes are one-time, the same client id, player and flag
        // always give the same code here.
        String input = serverClientId + ":" + PlayGames.getDevicePlayer() + ":" + forceRefreshToken;
        return Tasks.forResult("4/" + UUID.nameUUIDFromBytes(input.getBytes(StandardCharsets.UTF_8)));
    }
}
