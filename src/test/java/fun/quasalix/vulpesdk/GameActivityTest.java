package fun.quasalix.vulpesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.Utils;

import org.junit.Test;

public class GameActivityTest extends SdkTestBase {
    @Test
    public void startsAsTheGameActivityAndReadsResourcesAndFlags() {
        assertSame(activity, SdkEnv.gameActivity());
        assertEquals("1234567", SdkEnv.getContext().getString(R.string.aligames_game_id));
        assertTrue(Utils.IsSdkSupport(SdkEnv.getContext(), "SDK_APPSFLYER"));
        assertFalse(Utils.IsSdkSupport(SdkEnv.getContext(), "SDK_MISSING"));
        assertTrue(ActivityManager.IsGameActivityAtTop());
        controller.pause();
        assertFalse(ActivityManager.IsGameActivityAtTop());
    }
}
