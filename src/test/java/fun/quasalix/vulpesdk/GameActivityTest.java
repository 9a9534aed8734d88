/*
 * Starts the game through SdkTestBase and checks what the running code sees: the activity SdkEnv
 * returns, a string resource, manifest flags, the on-top flag across a pause, and the channel the
 * activity carries along with its early steps.
 */
package fun.quasalix.vulpesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.Utils;
import fun.quasalix.vulpesdk.thirdparty.ThirdPartyBase;
import fun.quasalix.vulpesdk.thirdparty.aligame.AligamesImpl;

import org.junit.Test;

public class GameActivityTest extends SdkTestBase {
    @Test
    public void startsAsTheGameActivityAndReadsResourcesAndFlags() {
        assertSame(activity, SdkEnv.gameActivity());
        assertEquals("1234567", SdkEnv.getContext().getString(R.string.aligames_game_id));
        assertTrue(Utils.IsSdkSupport(SdkEnv.getContext(), "SDK_APPSFLYER"));
        assertFalse(Utils.IsSdkSupport(SdkEnv.getContext(), "SDK_MISSING"));
        // setup has already resumed the activity, so the flag is true before the test pauses it.
        assertTrue(ActivityManager.IsGameActivityAtTop());
        controller.pause();
        assertFalse(ActivityManager.IsGameActivityAtTop());
    }

    @Test
    public void carriesTheChannelWhoseEarlyStepsSucceedAtOnce() {
        ThirdPartyBase channel = activity.ThirdParty;
        assertTrue(channel instanceof AligamesImpl);
        // Each callback appends its own word, so the final string records both which callbacks ran
        // and in what order.
        StringBuilder steps = new StringBuilder();
        channel.onEarlyInit(new ThirdPartyBase.EarlyInitCallback() {
            public void onInitSuccess() { steps.append("init "); }
            public void onInitFailed() { steps.append("init-failed "); }
        });
        channel.onEarlyCheckUpgrade(new ThirdPartyBase.EarlyCheckUpgradeCallback() {
            public void onUpgradeSuccess() { steps.append("upgrade "); }
            public void onUpgradeFailed() { steps.append("upgrade-failed "); }
        });
        channel.onEarlyLogin(new ThirdPartyBase.EarlyLoginCallback() {
            public void onLoginSuccess() { steps.append("login"); }
            public void onLoginFailed() { steps.append("login-failed"); }
        });
        // No looper idle happens between the calls, so all three success callbacks must have run
        // synchronously; a callback posted to the main thread would leave this string shorter.
        assertEquals("init upgrade login", steps.toString());
        // needBeforeInit reports false for this channel.
        assertFalse(channel.needBeforeInit());
    }
}
