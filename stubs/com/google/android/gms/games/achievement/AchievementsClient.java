/*
 * Stand-in for Play Games Services v2 (see PlayGames): reads and changes the in-memory
 * achievements. Every call needs a signed-in player; an unknown id fails the task.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<Intent> getAchievementsIntent() {
        if (PlayGames.getDevicePlayer() == null) {
            return failed("sign-in required");
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (PlayGames.getDevicePlayer() == null) {
            return failed("sign-in required");
        }
        // Only the list is copied; its Achievements are the live objects, so later unlocks or
        // steps show in an already loaded buffer, whereas the service returns a snapshot.
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(PlayGames.achievements.values())));
    }

    public Task<Void> unlockImmediate(String id) {
        Achievement achievement = find(id, false);
        if (achievement == null) {
            return failed("cannot unlock " + id);
        }
        achievement.state = Achievement.STATE_UNLOCKED;
        return Tasks.forResult(null);
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        Achievement achievement = find(id, true);
        if (achievement == null) {
            return failed("cannot increment " + id);
        }
        // Any count is taken here, so a negative one lowers the steps; the real API requires
        // numSteps above zero.
        return Tasks.forResult(achievement.moveTo(achievement.currentSteps + numSteps));
    }

    /** Steps only ever go up, as on the server. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        Achievement achievement = find(id, true);
        if (achievement == null) {
            return failed("cannot set steps of " + id);
        }
        return Tasks.forResult(achievement.moveTo(Math.max(achievement.currentSteps, numSteps)));
    }

    public Task<Void> revealImmediate(String id) {
        Achievement achievement = find(id, false);
        if (achievement == null) {
            return failed("cannot reveal " + id);
        }
        if (achievement.state == Achievement.STATE_HIDDEN) {
            achievement.state = Achievement.STATE_REVEALED;
        }
        return Tasks.forResult(null);
    }

    private static Achievement find(String id, boolean incremental) {
        Achievement achievement = PlayGames.achievements.get(id);
        if (PlayGames.getDevicePlayer() == null || achievement == null
                || (incremental && achievement.getType() != Achievement.TYPE_INCREMENTAL)) {
            return null;
        }
        return achievement;
    }

    private static <T> Task<T> failed(String reason) {
        return Tasks.forException(new IllegalStateException(reason));
    }
}
