/*
 * Stand-in for Play Games Services v2 (see PlayGames).
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<String> getCurrentPlayerId() {
        if (PlayGames.getDevicePlayer() == null) {
            return Tasks.forException(new IllegalStateException("sign-in required"));
        }
        // Complete at once, unlike Play Games' asynchronous task.
        return Tasks.forResult(PlayGames.getDevicePlayer());
    }
}
