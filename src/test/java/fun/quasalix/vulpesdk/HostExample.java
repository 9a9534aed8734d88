/*
 * Drives every SDK feature once, in the order a game would, after seeding the Play Games, Play
 * Billing and Aligames state the calls will find. It finds the launcher activity through the
 * package manager instead of naming GameActivity, so it also exercises the manifest's launcher
 * entry. Work that AndroidSdk and the libraries post to the main thread runs only when the looper
 * is idled. step does this before each heading, and the code idles again after any call whose
 * result the next line reads.
 */
package fun.quasalix.vulpesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.games.PlayGames;

import fun.quasalix.vulpesdk.ads.AdErrorInfo;
import fun.quasalix.vulpesdk.ads.impl.AligamesImpl;
import fun.quasalix.vulpesdk.appsflyer.AppsFlyer;
import fun.quasalix.vulpesdk.google.GoogleAchievementsWrapper;
import fun.quasalix.vulpesdk.login.google.GoogleLogin;
import fun.quasalix.vulpesdk.login.google.GoogleLoginListener;
import fun.quasalix.vulpesdk.login.google.GoogleLoginWrapper;
import fun.quasalix.vulpesdk.payment.google.PaymentSystem;
import fun.quasalix.vulpesdk.payment.google.PaymentSystemListener;
import fun.quasalix.vulpesdk.thirdparty.aligame.AligamesSDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, not a test: Android launches the game's launcher activity, then the C# side
 * plays every feature once. Each "[Unity] receiver.method(message)" line is what Unity received.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Drains the main looper first, so output from the previous section's posted work prints
     * before the next heading.
     */
    private static void step(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println();
        System.out.println("== " + title);
    }

    @Test
    public void playTheGame() throws Exception {
        // The device: a signed-in Play Games player with two achievements, a store with two
        // products, and an Aligames account.
        PlayGames.setDevicePlayer("player-7");
        // The arguments are the id, the incremental flag and the total steps: first_win is a
        // standard achievement and collector is incremental with 5 steps, as AchievementsTest's
        // JSON shows.
        PlayGames.defineAchievement("first_win", false, 0);
        PlayGames.defineAchievement("collector", true, 5);
        PlayStore.addProduct("gold", "inapp", "$0.99", "USD", 990000);
        UCGameSdk.defaultSdk().setAccount("sid-player-7");

        step("Android launches the game");
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves this package's MAIN/LAUNCHER activity; it returns
        // null if the manifest declares none, and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Robolectric's setup runs create, start, postCreate, resume and visible, so the activity
        // is on top before any feature runs.
        ActivityController<? extends Activity> game = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = game.get();
        System.out.println("started " + activity.getClass().getName());

        step("Reward-video ads");
        // This AligamesImpl is the ads class from the ads.impl package, not the channel class with
        // the same simple name that the activity holds.
        AligamesImpl ads = new AligamesImpl();
        ads.Init();
        // Init finishes through posted work, so the looper is idled before BeginLoadAd, the same
        // way AdsTest does it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("BeginLoadAd: " + ads.BeginLoadAd());
        // The load also completes on the main looper, and PlayAd returns false while nothing is
        // loaded.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PlayAd: " + ads.PlayAd());

        step("Error info");
        // fromException builds a JSON object from the stage and reason, the exception's type,
        // message and top stack frame, and then the trailing key-value pairs, here slot mapped to
        // 1.
        System.out.println(AdErrorInfo.fromException("play", "not ready", new IllegalStateException("no ad"), "slot", 1));

        step("AppsFlyer attribution and an event");
        // Passing true turns on the library's debug log, and the second argument becomes the
        // customer user id, as AppsFlyerTest checks.
        AppsFlyer.init(true, "player-7");
        shadowOf(Looper.getMainLooper()).idle();
        // This is read after idling because the conversion callback is delivered through the
        // looper.
        System.out.println("GetConversionData: " + AppsFlyer.GetConversionData());
        AppsFlyer.levelAchieved(3, 120);
        shadowOf(Looper.getMainLooper()).idle();
        // loggedEvents keeps every event in order: init logs af_login first, and af_level_achieved
        // follows with af_level 3 and af_score 120.
        System.out.println("events the AppsFlyer SDK got: " + AppsFlyerLib.getInstance().loggedEvents);

        step("Play Games sign-in and server access");
        GoogleLoginListener loginListener = new GoogleLoginListener();
        // GoogleLogin is initialised with the activity and the listener before the wrapper makes
        // any call, which is also how GoogleLoginTest sets things up.
        GoogleLogin.init(activity, loginListener);
        GoogleLoginWrapper login = new GoogleLoginWrapper(loginListener);
        // With player-7 on the device, the silent sign-in sends OnLoginSuccess(player-7) to the
        // VulpeSdkLoginListener receiver.
        login.signInSilently();
        // The callback gets the success flag and the auth code, and the code is empty when the
        // request fails.
        login.requestServerSideAccess("web-client-id", false,
                (success, code) -> System.out.println("server access: " + success + " " + code));

        step("Achievements");
        GoogleAchievementsWrapper achievements = new GoogleAchievementsWrapper();
        // unlock marks first_win as completed, so the load that follows lists it with completed
        // true in its items array.
        achievements.unlock("first_win", success -> System.out.println("unlock: " + success));
        achievements.load(false, (success, json) -> System.out.println("load: " + success + " " + json));

        step("Play Billing (unpaid: nobody pays here)");
        // init's setup finishes on the main looper, so the looper is idled before querying
        // products.
        PaymentSystem.init(activity, new PaymentSystemListener());
        shadowOf(Looper.getMainLooper()).idle();
        PaymentSystem.querySkus("inapp", new String[]{"gold"});
        PaymentSystem.pay("account-7", "profile-7", "gold", "inapp");

        step("Aligames channel SDK");
        // The channel SDK's init also completes through posted work and must be idled before
        // Login.
        AligamesSDKWrapper.Init();
        shadowOf(Looper.getMainLooper()).idle();
        AligamesSDKWrapper.Login();
        AligamesSDKWrapper.Pay("callback", "https://example.invalid/notify", 6f, "cp-order-1", "account-7", "sign");
        AligamesSDKWrapper.SDKExitApplication();

        step("The game closes");
        // Takes the activity down its lifecycle, so GameActivity forwards onPause, onStop and
        // onDestroy to its channel.
        game.pause().stop().destroy();
    }
}
