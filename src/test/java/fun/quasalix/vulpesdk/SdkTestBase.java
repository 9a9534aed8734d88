/*
 * Tests compare what Unity received as plain strings: received drains the looper and takes the
 * messages gathered so far, and messages builds the expected list in the same
 * receiver.method(message) shape. The static fields are reset before the activity is built, so
 * whatever the new activity does lands on cleared state.
 */
package fun.quasalix.vulpesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import fun.quasalix.vulpesdk.appsflyer.AppsFlyer;
import fun.quasalix.vulpesdk.login.google.GoogleLogin;
import fun.quasalix.vulpesdk.payment.google.PaymentSystem;
import fun.quasalix.vulpesdk.thirdparty.aligame.AligamesSDKWrapper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game activity as Android does, after clearing the process-wide state that the SDK's
 * static classes keep (Robolectric reuses one class loader for every test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        // Fields are found by name through reflection, so renaming any of these static fields
        // makes every test fail in setup with NoSuchFieldException.
        reset(AppsFlyer.class, "_inited", "_activity", "supported", "_conversionData", "_attributionData", "_listener");
        reset(AligamesSDKWrapper.class, "SDKInited");
        reset(GoogleLogin.class, "_activity", "_gamesSignInClient", "_listener");
        reset(PaymentSystem.class, "_isConnected", "_billingClient");
        // The list is cleared before setup, so messages sent while the activity starts stay there
        // for the test to see.
        UnityPlayer.sentMessages.clear();
        // setup takes the activity through create, start and resume, so ActivityManager reports it
        // on top from the start of each test.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    /** Runs everything posted to the main thread, as the looper would. */
    protected static void idle() {
        // Runs every task that is due, including tasks posted while idling; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity received since the last call, as "receiver.method(message)". */
    protected static List<String> received() {
        idle();
        // The list is copied before clearing, so the returned list does not change when later
        // messages arrive.
        List<String> messages = new ArrayList<>(UnityPlayer.sentMessages);
        UnityPlayer.sentMessages.clear();
        return messages;
    }

    /** The messages as Unity receives them: each call ("Method(message)") behind the receiver prefix. */
    protected static List<String> messages(String receiver, String... calls) {
        List<String> messages = new ArrayList<>();
        for (String call : calls) {
            // No separator is added, so the receiver must end with the dot, as the L constants do:
            // "VulpeSdkAdsJiuYouListener." plus "OnAdClose()" gives
            // "VulpeSdkAdsJiuYouListener.OnAdClose()".
            messages.add(receiver + call);
        }
        return messages;
    }

    /** Changes a boolean meta-data flag of the installed manifest. */
    protected void setManifestFlag(String key, boolean value) {
        // Edits the meta-data Bundle in the package info Robolectric serves, which is the same
        // Bundle Utils.IsSdkSupport reads on each call, so the change applies from the next check.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    private static void reset(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            // getDeclaredField sees only fields declared on owner itself, and setAccessible lets
            // the private statics be written.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // Booleans go back to false and every other type to null, so among primitives only
            // boolean fields may be listed; any other primitive would make set throw
            // IllegalArgumentException.
            boolean flag = field.getType() == boolean.class || field.getType() == Boolean.class;
            field.set(null, flag ? Boolean.FALSE : null);
        }
    }
}
