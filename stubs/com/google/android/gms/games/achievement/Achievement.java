/*
 * Stand-in for Play Games Services v2 (see PlayGames): one achievement and its progress.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final int type;
    private final int totalSteps;
    int state = STATE_REVEALED;
    int currentSteps;

    public Achievement(String id, int type, int totalSteps) {
        this.id = id;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    /** Moves an incremental achievement to steps (at most its total); returns whether it is unlocked. */
    boolean moveTo(int steps) {
        currentSteps = Math.min(steps, totalSteps);
        if (currentSteps == totalSteps) {
            state = STATE_UNLOCKED;
        }
        return state == STATE_UNLOCKED;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
