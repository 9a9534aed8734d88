/*
 * Stand-in for Play Games Services v2 (not served by Maven). The device's signed-in player is
 * none until a test or the example sets one; achievements are an in-memory set that the test or
 * example defines. Every result is a real Task from play-services-tasks.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementsClient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayGames {
    private static String devicePlayer;
    public static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    private PlayGames() {
    }

    /** Signs a player in on the device; null signs nobody in. */
    public static void setDevicePlayer(String playerId) {
        devicePlayer = playerId;
    }

    public static String getDevicePlayer() {
        return devicePlayer;
    }

    /** Adds an achievement, revealed and locked; incremental ones count up to totalSteps. */
    public static void defineAchievement(String id, boolean incremental, int totalSteps) {
        achievements.put(id, new Achievement(id, incremental ? Achievement.TYPE_INCREMENTAL
                : Achievement.TYPE_STANDARD, incremental ? totalSteps : 0));
    }

    /**
     * The activity is ignored here, unlike the real clients, which are bound to it; every call
     * gives a new client over the same static player and achievements.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
