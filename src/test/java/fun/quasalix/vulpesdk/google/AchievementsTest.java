/*
 * Checks GoogleAchievementsWrapper against Play Games state seeded for each test: player-1 signed
 * in, a standard first_win and an incremental collector with 5 steps. Every callback appends a
 * line to results, and results() idles the looper before returning the list, so the list shows the
 * order calls completed in rather than the order they were made. load answers with a JSON object
 * holding one item per achievement, with its id, completion, incremental flag and steps.
 */
package fun.quasalix.vulpesdk.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.AchievementsClient;

import fun.quasalix.vulpesdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AchievementsTest extends SdkTestBase {
    private final GoogleAchievementsWrapper achievements = new GoogleAchievementsWrapper();
    private final List<String> results = new ArrayList<>();

    @Before
    public void defineAchievements() {
        PlayGames.setDevicePlayer("player-1");
        // The achievement map is static and would survive between tests, so it is cleared before
        // redefining.
        PlayGames.achievements.clear();
        PlayGames.defineAchievement("first_win", false, 0);
        PlayGames.defineAchievement("collector", true, 5);
    }

    private List<String> results() {
        idle();
        return results;
    }

    private String load() {
        // Clearing results first puts load's single answer at index 0.
        results.clear();
        achievements.load(false, (success, json) -> results.add(success + " " + json));
        return results().get(0);
    }

    @Test
    public void unlockShowsInLoad() {
        achievements.unlock("first_win", success -> results.add("unlock " + success));
        assertEquals(Arrays.asList("unlock true"), results());
        assertEquals("true {\"items\":["
                + "{\"id\":\"first_win\",\"completed\":true,\"incremental\":false,\"currentSteps\":0,\"totalSteps\":0},"
                + "{\"id\":\"collector\",\"completed\":false,\"incremental\":true,\"currentSteps\":0,\"totalSteps\":5}]}",
                load());
    }

    @Test
    public void incrementsUnlockAtTheirTotalAndRefusalsFail() {
        achievements.increment("collector", 2, (success, unlocked) -> results.add(success + " " + unlocked));
        achievements.increment("collector", 3, (success, unlocked) -> results.add(success + " " + unlocked));
        // A zero step count and an empty id are refused before any request, so their failures
        // arrive first, ahead of calls made earlier.
        achievements.increment("collector", 0, (success, unlocked) -> results.add("zero " + success + " " + unlocked));
        achievements.unlock("unknown", success -> results.add("unknown " + success));
        achievements.unlock("", success -> results.add("empty " + success));
        achievements.increment("first_win", 1, (success, unlocked) -> results.add("standard " + success + " " + unlocked));
        // collector reaches 2 without unlocking, then 2 + 3 = 5 equals its total and unlocks it;
        // the unknown id and an increment of the standard first_win both fail.
        assertEquals(Arrays.asList("zero false false", "empty false", "true false", "true true",
                "unknown false", "standard false false"), results());

        // collector is redefined so it starts again from zero, and setSteps to 4 then leaves it
        // one step short of 5 and not completed.
        PlayGames.defineAchievement("collector", true, 5);
        achievements.setSteps("collector", 4);
        achievements.reveal("collector");
        assertEquals("true {\"items\":["
                + "{\"id\":\"first_win\",\"completed\":false,\"incremental\":false,\"currentSteps\":0,\"totalSteps\":0},"
                + "{\"id\":\"collector\",\"completed\":false,\"incremental\":true,\"currentSteps\":4,\"totalSteps\":5}]}",
                load());
    }

    @Test
    public void showStartsTheScreenAndItsResultReachesGoogleLogin() {
        // The screen is started for a result from the current activity.
        achievements.showAchievements(success -> results.add("show " + success));
        assertEquals(Arrays.asList("show true"), results());
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, started.intent.getAction());

        // The result comes in through GameActivity.onActivityResult, which passes it to
        // GoogleLogin, and GoogleLogin logs that it ignored this request code.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleLogin")) {
            // startsWith is used because the log line goes on past the request code.
            logged |= item.msg.startsWith("onActivityResult ignored. requestCode=" + started.requestCode);
        }
        assertEquals(true, logged);
    }

    @Test
    public void withNobodySignedInEveryCallFails() {
        // With no player, every call fails, and load answers false with an empty JSON string.
        PlayGames.setDevicePlayer(null);
        achievements.unlock("first_win", success -> results.add("unlock " + success));
        achievements.increment("collector", 1, (success, unlocked) -> results.add("increment " + success + " " + unlocked));
        achievements.showAchievements(success -> results.add("show " + success));
        assertEquals(Arrays.asList("unlock false", "increment false false", "show false"), results());
        assertEquals("false ", load());
    }
}
