/*
 * Checks the ads.impl AligamesImpl as a state machine seen from C#: the boolean each call returns
 * and the exact order of messages sent to the VulpeSdkAdsJiuYouListener receiver. The two mcc
 * qualifiers select resources under which init or load fails for an empty id. The flag test turns
 * the feature off, and the ForceFinish test pauses the activity to exercise the on-top rule. The
 * last case checks how AdErrorInfo turns a stage, a reason and trailing key-value pairs into JSON.
 */
package fun.quasalix.vulpesdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import fun.quasalix.vulpesdk.SdkTestBase;
import fun.quasalix.vulpesdk.ads.impl.AligamesImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

public class AdsTest extends SdkTestBase {
    private static final String L = "VulpeSdkAdsJiuYouListener.";

    /**
     * JUnit builds a new test object for each method, so every test starts with an ad object that
     * was never initialised.
     */
    private final AligamesImpl ads = new AligamesImpl();

    /**
     * Each received call idles the looper first, so init and load have both finished before their
     * messages are compared.
     */
    private void initAndLoad() {
        ads.Init();
        assertEquals(messages(L, "OnSDKInitSuccess()"), received());
        assertTrue(ads.BeginLoadAd());
        assertEquals(messages(L, "OnLoadAdSuccess()"), received());
    }

    @Test
    public void loadsAndPlaysARewardVideo() {
        initAndLoad();
        assertTrue(ads.IsInitSuccess());
        assertTrue(ads.IsAnyAdLoaded());

        assertTrue(ads.PlayAd());
        // A full play reports start, complete, the reward verification twice, and then close, in
        // that order.
        assertEquals(messages(L, "OnAdStartPlay()", "OnAdPlayComplete()", "OnAdPlayRewardVerify()",
                "OnAdPlayRewardVerify()", "OnAdClose()"), received());
        // The close leaves nothing loaded and returns the object to a state where a new load is
        // accepted.
        assertFalse(ads.IsAnyAdLoaded());
        assertTrue("back to Idle after the close", ads.BeginLoadAd());
    }

    @Test
    public void refusesCallsOutOfTurn() {
        // Before Init, both load and play are refused with false.
        assertFalse("before init", ads.BeginLoadAd());
        assertFalse(ads.PlayAd());
        ads.Init();
        idle();
        assertFalse("nothing loaded", ads.PlayAd());
        assertTrue(ads.BeginLoadAd());
        // The first load was not idled, so it is still in progress and a second load is refused.
        assertFalse("while loading", ads.BeginLoadAd());
        idle();
        // After idling, the first load has finished, and a loaded ad that has not played also
        // blocks a new load.
        assertFalse("while a loaded ad waits", ads.BeginLoadAd());
    }

    @Test
    @Config(qualifiers = "mcc001")
    public void anEmptyAppIdFailsInit() {
        ads.Init();
        // The reason text travels inside the message, and IsInitSuccess stays false afterwards.
        assertEquals(messages(L, "OnSDKInitFailed(app id is empty)"), received());
        assertFalse(ads.IsInitSuccess());
    }

    @Test
    @Config(qualifiers = "mcc002")
    public void anEmptyPlacementFailsTheLoad() {
        ads.Init();
        idle();
        assertTrue(ads.BeginLoadAd());
        // Init succeeds under this resource set, so the failure comes only from the load:
        // BeginLoadAd returns true because the request was accepted, and the failure arrives later
        // as a message.
        assertEquals(messages(L, "OnSDKInitSuccess()", "OnLoadAdFailed(code id is empty)"), received());
        // The failed load returns the object to Idle, so another load is accepted.
        assertTrue("back to Idle after the error", ads.BeginLoadAd());
    }

    @Test
    public void initDoesNothingWhenTheFlagIsOff() {
        // With the flag off, Init returns without sending anything and without initialising.
        setManifestFlag("SDK_ADS_JIUYOU", false);
        ads.Init();
        assertEquals(Collections.emptyList(), received());
        assertFalse(ads.IsInitSuccess());
    }

    @Test
    public void forceFinishEndsAPlayingAdOnlyWhileTheGameIsOnTop() {
        initAndLoad();
        assertTrue(ads.PlayAd());
        // Only one task runs, because idling would carry the play through to its close.
        shadowOf(Looper.getMainLooper()).runOneTask();  // the ad is shown and plays on

        controller.pause();
        ads.ForceFinish();
        // sentMessages is read directly instead of through received, because idling would run the
        // play's queued callbacks and add their messages.
        assertEquals(Collections.emptyList(), UnityPlayer.sentMessages);

        controller.resume();
        ads.ForceFinish();
        // Once resumed, the same call ends the ad at once, reporting an error followed by a close.
        assertEquals(messages(L, "OnAdPlayError(AdsJiuYou --> ForceFinish)", "OnAdClose()"), UnityPlayer.sentMessages);
    }

    @Test
    public void adErrorInfoBuildsItsJson() throws Exception {
        // Arguments after the stage and reason are read as key-value pairs: ("a", 1) is kept,
        // (null, 2) is dropped for its null key, and the trailing "b" has no value and is dropped,
        // which leaves stage, reason and a.
        JSONObject info = new JSONObject(AdErrorInfo.create("load", null, "a", 1, null, 2, "b"));
        assertEquals("load", info.get("stage"));
        // A null reason is stored as the text <null>.
        assertEquals("<null>", info.get("reason"));
        assertEquals(1, info.get("a"));
        assertEquals("pairs only: the odd trailing key and the null key are dropped", 3, info.length());

        // A pair may overwrite stage, and a null value is stored as <null>.
        info = new JSONObject(AdErrorInfo.create("load", "r", "stage", "play", "k", null));
        assertEquals("play", info.get("stage"));
        assertEquals("<null>", info.get("k"));

        Exception error = new IllegalStateException("boom");
        // The exception adds its type, message and top stack frame, and the pair keyed exception
        // then sets that key to custom.
        info = new JSONObject(AdErrorInfo.fromException("play", "r", error, "exception", "custom"));
        assertEquals("java.lang.IllegalStateException", info.get("exceptionType"));
        assertEquals("boom", info.get("exceptionMessage"));
        assertEquals(error.getStackTrace()[0].toString(), info.get("exceptionAt"));
        assertEquals("custom", info.get("exception"));

        // A null exception is written under exception as <null> and adds no exceptionType key.
        info = new JSONObject(AdErrorInfo.fromException("play", "r", null));
        assertEquals("<null>", info.get("exception"));
        assertFalse(info.has("exceptionType"));
    }
}
