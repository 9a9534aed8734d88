/*
 * Bridges the game to the Play Games achievements client: it shows the achievements screen, loads
 * achievements as a JSON string, and unlocks, increments, sets steps on or reveals achievements.
 * Each entry point follows the same order. It first takes the game activity from SdkEnv, then
 * waits for GoogleLogin.ensureAuthenticated, then starts the Play Games task and reports the
 * outcome through an optional callback. The write actions share updateAchievement or
 * updateIncrementAchievement, which take the client call as a small interface so the activity, id
 * and sign-in checks are written once. Every failure branch here reports false or an empty string
 * to the callback instead of returning an error.
 */
package fun.quasalix.vulpesdk.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.SdkLog;
import fun.quasalix.vulpesdk.login.google.GoogleLogin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Internal helper for Google Play Games Services achievements.
 *
 * <p>This class uses Play Games Achievements API and returns data as JSON.
 */
public class GoogleAchievements {
    private static final String TAG = "GoogleAchievements";

    /**
     * Request code handed to startActivityForResult for the achievements screen. Nothing in this
     * class reads the activity result back, so any result handler would have to compare against
     * this same value.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;

    /**
     * Passes a null callback, which every notify helper accepts, so the outcome is only logged.
     */
    public static void showAchievements() {
        SdkLog.d(TAG, "showAchievements called without callback.");
        showAchievements(null);
    }

    /**
     * The callback gets true as soon as the achievements Activity has been started, not when the
     * player closes it. It gets false if there is no activity, sign-in fails or the intent cannot
     * be fetched.
     */
    public static void showAchievements(final GoogleBoolCallback callback) {
        SdkLog.d(TAG, "showAchievements called. callback=" + callback);

        final Activity activity = SdkEnv.gameActivity();
        if (activity == null) {
            SdkLog.d(TAG, "showAchievements failed: activity is null.");
            notifyBool(callback, false);
            return;
        }

        // The activity captured before sign-in is the one used afterwards, even if authentication
        // completes later.
        GoogleLogin.ensureAuthenticated(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "showAchievements auth result. success=" + success + ", playerId=" + playerId);
                if (!success) {
                    SdkLog.d(TAG, "showAchievements failed: Play Games is not authenticated.");
                    notifyBool(callback, false);
                    return;
                }

                PlayGames.getAchievementsClient(activity)
                        .getAchievementsIntent()
                        .addOnCompleteListener(activity, new OnCompleteListener<Intent>() {
                            @Override
                            public void onComplete(Task<Intent> task) {
                                // getResult is only reached after isSuccessful is true, because
                                // calling getResult on a failed task throws.
                                SdkLog.d(TAG,
                                        "getAchievementsIntent complete. successful=" + task.isSuccessful()
                                                + ", hasIntent=" + (task.isSuccessful() && task.getResult() != null)
                                                + ", exception=" + task.getException());

                                if (task.isSuccessful()) {
                                    SdkLog.d(TAG, "start achievements Activity. requestCode=" + RC_ACHIEVEMENT_UI);
                                    activity.startActivityForResult(task.getResult(), RC_ACHIEVEMENT_UI);
                                    notifyBool(callback, true);
                                } else {
                                    SdkLog.d(TAG, "getAchievementsIntent failed: " + task.getException());
                                    notifyBool(callback, false);
                                }
                            }
                        });
            }
        });
    }

    /**
     * forceReload goes straight to the client's load. True asks Play Games to skip its cached
     * data. On success the callback gets true plus the JSON from buildAchievementsJson; on any
     * failure it gets false and "".
     */
    public static void load(final boolean forceReload, final GoogleStringCallback callback) {
        SdkLog.d(TAG, "load called. forceReload=" + forceReload + ", callback=" + callback);

        final Activity activity = SdkEnv.gameActivity();
        if (activity == null) {
            SdkLog.d(TAG, "load failed: activity is null.");
            notifyString(callback, false, "");
            return;
        }

        GoogleLogin.ensureAuthenticated(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, "load auth result. success=" + success + ", playerId=" + playerId);
                if (!success) {
                    SdkLog.d(TAG, "load failed: Play Games is not authenticated.");
                    notifyString(callback, false, "");
                    return;
                }

                PlayGames.getAchievementsClient(activity)
                        .load(forceReload)
                        .addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                            @Override
                            public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
                                SdkLog.d(TAG, "load achievements complete. successful=" + task.isSuccessful()
                                        + ", exception=" + task.getException());
                                if (!task.isSuccessful()) {
                                    SdkLog.d(TAG, "load achievements failed: " + task.getException());
                                    notifyString(callback, false, "");
                                    return;
                                }

                                // buildAchievementsJson releases the buffer inside the task
                                // result, so the result must not be read again after this line.
                                String json = buildAchievementsJson(task.getResult());
                                // The JSON is parsed again only to log the count; -1 in the log
                                // means that parse failed.
                                SdkLog.d(TAG, "load achievements success. count="
                                        + getAchievementsCountFromJson(json) + ", json=" + json);
                                notifyString(callback, true, json);
                            }
                        });
            }
        });
    }

    public static void unlock(String achievementId) {
        unlock(achievementId, null);
    }

    /**
     * Uses the Immediate variant because it returns a Task, and updateAchievement needs a task to
     * observe completion and report success.
     */
    public static void unlock(final String achievementId, final GoogleBoolCallback callback) {
        SdkLog.d(TAG, "unlock called. achievementId=" + achievementId + ", callback=" + callback);
        updateAchievement(achievementId, new AchievementUpdate() {
            @Override
            public Task<?> apply(Activity activity) {
                return PlayGames.getAchievementsClient(activity).unlockImmediate(achievementId);
            }
        }, "unlock", callback);
    }

    public static void increment(String achievementId, int steps) {
        increment(achievementId, steps, null);
    }

    /**
     * Steps must be positive. Zero or negative steps fail at once with (false, false), before the
     * activity, id or sign-in are checked. On success the second value is the Boolean returned by
     * incrementImmediate: true when this increment unlocked the achievement.
     */
    public static void increment(final String achievementId,
                                 final int steps,
                                 final GoogleIncrementCallback callback) {
        SdkLog.d(TAG, "increment called. achievementId=" + achievementId + ", numSteps=" + steps + ", callback=" + callback);
        if (steps <= 0) {
            SdkLog.d(TAG, "increment skipped: numSteps must be greater than 0.");
            notifyIncrement(callback, false, false);
            return;
        }

        updateIncrementAchievement(achievementId, new IncrementAchievementUpdate() {
            @Override
            public Task<Boolean> apply(Activity activity) {
                return PlayGames.getAchievementsClient(activity).incrementImmediate(achievementId, steps);
            }
        }, "increment", callback);
    }

    /**
     * Has no callback, so a non-positive step count returns silently and request failures show
     * only in the log.
     */
    public static void setSteps(final String achievementId, final int steps) {
        SdkLog.d(TAG, "setSteps called. achievementId=" + achievementId + ", numSteps=" + steps);
        if (steps <= 0) {
            SdkLog.d(TAG, "setSteps skipped: numSteps must be greater than 0.");
            return;
        }

        updateAchievement(achievementId, new AchievementUpdate() {
            @Override
            public Task<?> apply(Activity activity) {
                return PlayGames.getAchievementsClient(activity).setStepsImmediate(achievementId, steps);
            }
        }, "setSteps", null);
    }

    /**
     * Like setSteps, the outcome is only logged because a null callback is passed.
     */
    public static void reveal(final String achievementId) {
        SdkLog.d(TAG, "reveal called. achievementId=" + achievementId);
        updateAchievement(achievementId, new AchievementUpdate() {
            @Override
            public Task<?> apply(Activity activity) {
                return PlayGames.getAchievementsClient(activity).revealImmediate(achievementId);
            }
        }, "reveal", null);
    }

    /**
     * Shared path for unlock, setSteps and reveal. It checks the activity, then the id, then
     * sign-in, and only then runs update.apply and maps the task's success to the callback. action
     * is only a prefix for log lines.
     */
    private static void updateAchievement(final String achievementId,
                                          final AchievementUpdate update,
                                          final String action,
                                          final GoogleBoolCallback callback) {
        SdkLog.d(TAG, action + " updateAchievement called. achievementId=" + achievementId + ", callback=" + callback);
        final Activity activity = SdkEnv.gameActivity();
        if (activity == null) {
            SdkLog.d(TAG, action + " failed: activity is null.");
            notifyBool(callback, false);
            return;
        }
        // A null or empty id is rejected locally, so it never triggers a sign-in attempt or a
        // client call.
        if (achievementId == null || achievementId.length() == 0) {
            SdkLog.d(TAG, action + " skipped: achievementId is empty.");
            notifyBool(callback, false);
            return;
        }

        GoogleLogin.ensureAuthenticated(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, action + " auth result. success=" + success + ", playerId=" + playerId);
                if (!success) {
                    SdkLog.d(TAG, action + " failed: Play Games is not authenticated.");
                    notifyBool(callback, false);
                    return;
                }

                SdkLog.d(TAG, action + " request start. achievementId=" + achievementId);
                // A raw listener is used because apply returns Task<?>. Only success and the
                // exception are read here, never the result value. apply must return a non-null
                // task, since the listener is attached directly to it.
                update.apply(activity).addOnCompleteListener(activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        SdkLog.d(TAG, action + " request complete. successful=" + task.isSuccessful()
                                + ", exception=" + task.getException());
                        if (task.isSuccessful()) {
                            SdkLog.d(TAG, action + " achievement success: " + achievementId);
                            notifyBool(callback, true);
                        } else {
                            SdkLog.d(TAG, action + " achievement failed: " + achievementId
                                    + ", " + task.getException());
                            notifyBool(callback, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors updateAchievement, except that the completed task's Boolean result is also passed on
     * as the unlocked flag.
     */
    private static void updateIncrementAchievement(final String achievementId,
                                                   final IncrementAchievementUpdate update,
                                                   final String action,
                                                   final GoogleIncrementCallback callback) {
        SdkLog.d(TAG, action + " updateIncrementAchievement called. achievementId=" + achievementId + ", callback=" + callback);
        final Activity activity = SdkEnv.gameActivity();
        if (activity == null) {
            SdkLog.d(TAG, action + " failed: activity is null.");
            notifyIncrement(callback, false, false);
            return;
        }
        if (achievementId == null || achievementId.length() == 0) {
            SdkLog.d(TAG, action + " skipped: achievementId is empty.");
            notifyIncrement(callback, false, false);
            return;
        }

        GoogleLogin.ensureAuthenticated(new GoogleLogin.AuthCallback() {
            @Override
            public void onResult(boolean success, String playerId) {
                SdkLog.d(TAG, action + " auth result. success=" + success + ", playerId=" + playerId);
                if (!success) {
                    SdkLog.d(TAG, action + " failed: Play Games is not authenticated.");
                    notifyIncrement(callback, false, false);
                    return;
                }

                SdkLog.d(TAG, action + " request start. achievementId=" + achievementId);
                update.apply(activity).addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        SdkLog.d(TAG, action + " request complete. successful=" + task.isSuccessful()
                                + ", result=" + (task.isSuccessful() ? task.getResult() : null)
                                + ", exception=" + task.getException());
                        if (task.isSuccessful()) {
                            // A null Boolean result counts as not unlocked. The null check comes
                            // first so unboxing cannot throw.
                            boolean unlocked = task.getResult() != null && task.getResult();
                            SdkLog.d(TAG, action + " achievement success: " + achievementId + ", unlocked:" + unlocked);
                            notifyIncrement(callback, true, unlocked);
                        } else {
                            SdkLog.d(TAG, action + " achievement failed: " + achievementId
                                    + ", " + task.getException());
                            notifyIncrement(callback, false, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Produces {"items":[...]} with one object per achievement. For example, an incremental, still
     * locked achievement at 3 of 10 steps becomes
     * {"id":…,"completed":false,"incremental":true,"currentSteps":3,"totalSteps":10}. Null data or
     * a null buffer yields {"items":[]}.
     */
    private static String buildAchievementsJson(AnnotatedData<AchievementBuffer> annotatedData) {
        AchievementBuffer buffer = null;
        try {
            JSONObject root = new JSONObject();
            JSONArray items = new JSONArray();

            buffer = annotatedData == null ? null : annotatedData.get();
            SdkLog.d(TAG, "buildAchievementsJson. annotatedData=" + annotatedData
                    + ", buffer=" + buffer
                    + ", count=" + (buffer == null ? 0 : buffer.getCount()));
            if (buffer != null) {
                for (int i = 0; i < buffer.getCount(); i++) {
                    Achievement achievement = buffer.get(i);
                    JSONObject item = new JSONObject();
                    boolean incremental = achievement.getType() == Achievement.TYPE_INCREMENTAL;

                    item.put("id", achievement.getAchievementId());
                    // Only STATE_UNLOCKED maps to true; revealed and hidden achievements both
                    // report completed=false.
                    item.put("completed", achievement.getState() == Achievement.STATE_UNLOCKED);
                    item.put("incremental", incremental);
                    // Step counts are meaningful only for incremental achievements, so standard
                    // ones always report 0 for both fields.
                    item.put("currentSteps", incremental ? achievement.getCurrentSteps() : 0);
                    item.put("totalSteps", incremental ? achievement.getTotalSteps() : 0);

                    items.put(item);
                }
            }

            root.put("items", items);
            return root.toString();
        } catch (Exception e) {
            SdkLog.d(TAG, "buildAchievementsJson failed: " + e);
            return "{\"items\":[]}";
        } finally {
            // Runs on both the success and the exception path. Achievement objects from the buffer
            // are not valid after release, which is why every field is copied into JSON first.
            if (buffer != null) {
                buffer.release();
            }
        }
    }

    /**
     * Returns 0 when "items" is absent and -1 when the string is not valid JSON; the value is used
     * only for logging.
     */
    private static int getAchievementsCountFromJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray items = root.optJSONArray("items");
            return items == null ? 0 : items.length();
        } catch (Exception ignored) {
            return -1;
        }
    }

    private static void notifyString(GoogleStringCallback callback,
                                     boolean success,
                                     String value) {
        SdkLog.d(TAG, "notifyString. success=" + success
                + ", valueEmpty=" + (value == null || value.length() == 0)
                + ", callback=" + callback);
        if (callback != null) {
            // A null value becomes "", so the string callback never receives null.
            callback.onResult(success, value == null ? "" : value);
        }
    }

    private static void notifyBool(GoogleBoolCallback callback, boolean value) {
        SdkLog.d(TAG, "notifyBool. success=" + value + ", callback=" + callback);
        if (callback != null) {
            callback.onResult(value);
        }
    }

    private static void notifyIncrement(GoogleIncrementCallback callback,
                                        boolean success,
                                        boolean unlocked) {
        SdkLog.d(TAG, "notifyIncrement. success=" + success + ", unlocked=" + unlocked + ", callback=" + callback);
        if (callback != null) {
            callback.onResult(success, unlocked);
        }
    }

    /**
     * Lets updateAchievement run different client calls with one set of checks; the activity
     * passed in has already passed the null check.
     */
    private interface AchievementUpdate {
        Task<?> apply(Activity activity);
    }

    /**
     * Separate from AchievementUpdate so the completion listener can read incrementImmediate's
     * Boolean unlocked result.
     */
    private interface IncrementAchievementUpdate {
        Task<Boolean> apply(Activity activity);
    }
}
