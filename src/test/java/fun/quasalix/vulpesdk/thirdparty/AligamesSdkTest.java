/*
 * Checks the Aligames wrapper against UCGameSdk, which answers with events posted to the main
 * thread; the wrapper turns those events into messages prefixed L that received() returns. The SDK
 * is one shared instance, so its device account, order counter and other state carry over between
 * tests. For that reason each test starts with no account, and order ids are matched by pattern.
 */
package fun.quasalix.vulpesdk.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import fun.quasalix.vulpesdk.SdkTestBase;
import fun.quasalix.vulpesdk.thirdparty.aligame.AligamesSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

public class AligamesSdkTest extends SdkTestBase {
    private static final String L = "VulpeSDKAligame.";
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();

    @Before
    public void noAccount() {
        // setAccount(null) also clears the logged-in flag and sends no switch event.
        sdk.setAccount(null);
    }

    private void init() {
        AligamesSDKWrapper.Init();
        // Initialization answers with event 1 only, which arrives as OnSDKInitSuccess with no
        // payload.
        assertEquals(messages(L, "OnSDKInitSuccess()"), received());
    }

    @Test
    public void initThenLogin() {
        init();
        assertTrue(AligamesSDKWrapper.IsSDKInited());
        sdk.setAccount("sid-42");
        AligamesSDKWrapper.Login();
        // Login answers event 4 with the device account, which becomes the payload.
        assertEquals(messages(L, "OnSDKLoginSuccess(sid-42)"), received());
        AligamesSDKWrapper.Init();
        assertEquals("a second init does nothing", Collections.emptyList(), received());
    }

    @Test
    public void beforeInitCallsAnswerAtOnce() {
        AligamesSDKWrapper.Login();
        AligamesSDKWrapper.Pay("cb", "https://notify", 6f, "cp-1", "acc", "sign");
        AligamesSDKWrapper.SDKExitApplication();
        assertEquals(messages(L, "OnSDKLoginFailed(SDK not inited !!!)",
                "OnSDKPayFailed(Pay failed ! , sdk inited failed !)", "SDKExitApplicationFinish()"), received());
    }

    @Test
    @Config(qualifiers = "mcc001")
    public void aRefusedGameIdFailsInit() {
        // UCGameSdk fails init with "invalid game id" when the game params are missing or the game
        // id is not above 0, so the wrapper's setup under the mcc001 qualifier ends in that case.
        AligamesSDKWrapper.Init();
        assertEquals(messages(L, "OnSDKInitFailed(invalid game id)"), received());
        assertFalse(AligamesSDKWrapper.IsSDKInited());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void loginWithoutAnAccountPayAndExit() {
        init();
        AligamesSDKWrapper.Login();
        // With no device account, UCGameSdk answers event 5, which arrives as a failed login
        // carrying its reason.
        assertEquals(messages(L, "OnSDKLoginFailed(no account signed in)"), received());

        AligamesSDKWrapper.Pay("cb", "https://notify", 6f, "cp-1", "acc", "sign");
        List<String> unpaid = received();
        assertEquals(1, unpaid.size());
        // The player leaving the pay centre (event 8) gives the order id and an empty pay way
        // joined by '^'. The id is uc-, the cp order id and the SDK's running order count; that
        // count grows across tests, so it is matched as digits.
        assertTrue(unpaid.get(0), unpaid.get(0).matches(
                java.util.regex.Pattern.quote(L + "OnSDKClosePayActivity(uc-cp-1-") + "\\d+\\^\\)"));
        SDKParams params = sdk.lastPayParams;
        // The German locale writes decimals with a comma, so this catches an amount formatted with
        // the device locale: 6f must read 6.00.
        assertEquals("a dot whatever the device's language", "6.00", params.get("amount"));
        assertEquals("MD5", params.get("signType"));
        assertEquals("sign", params.get("sign"));
        assertEquals("cb", params.get("callbackInfo"));

        // Only the next order is created, because UCGameSdk clears the pay way after one use, so a
        // later pay ends unpaid again.
        sdk.allowNextOrder("alipay");
        AligamesSDKWrapper.Pay("cb", "https://notify", 6f, "cp-2", "acc", "sign");
        List<String> created = received();
        // Event 7 carries the order id and the pay way, giving uc-cp-2-N^alipay.
        assertTrue(created.toString(), created.get(0).matches(
                java.util.regex.Pattern.quote(L + "OnSDKCreateOrderSuccess(uc-cp-2-") + "\\d+\\^alipay\\)"));

        AligamesSDKWrapper.SDKExitApplication();
        assertEquals(messages(L, "SDKExitApplicationFinish()"), received());
    }

    @Test
    public void accountSwitchAndLogoutEventsReachTheGame() throws Exception {
        init();
        sdk.setAccount("sid-1");
        AligamesSDKWrapper.Login();
        assertEquals(messages(L, "OnSDKLoginSuccess(sid-1)"), received());
        // sid-2 arrives while sid-1 is logged in, so event 23 is sent first with the new account,
        // and the player stays logged in.
        sdk.setAccount("sid-2");
        sdk.logout(activity, null);
        // The first logout finds the player logged in (event 13) and clears that, so this second
        // one gets event 14.
        sdk.logout(activity, null);
        assertEquals(messages(L, "OnSDKAccountSwitchRequest(sid-2)", "OnSDKLogoutSuccess()",
                "OnSDKLogoutFailed()"), received());
    }
}
