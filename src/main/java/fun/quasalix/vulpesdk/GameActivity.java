/*
 * Every override calls the Unity superclass first and only then the channel, so the channel always
 * sees an activity already in its new state. There is one channel object per activity instance,
 * and it is built by the field initialiser before onCreate forwards to it. Activity results go to
 * both the channel and GoogleLogin, whatever the request code.
 */
package fun.quasalix.vulpesdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import fun.quasalix.vulpesdk.login.google.GoogleLogin;
import fun.quasalix.vulpesdk.thirdparty.ThirdPartyBase;
import fun.quasalix.vulpesdk.thirdparty.aligame.AligamesImpl;

/**
 * The launcher activity the Unity game runs in. It hands its lifecycle to the channel's
 * ThirdPartyBase and tells ActivityManager whether it is on top.
 */
public class GameActivity extends UnityPlayerActivity {
    /**
     * The field is package-private, so GameActivityTest can read it from the same package; using
     * another channel means changing this one initialiser.
     */
    final ThirdPartyBase ThirdParty = new AligamesImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdParty.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdParty.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the channel hears of the resume, so anything the channel does in
        // onResume already sees the game on top.
        ActivityManager.SetGameActivityAtTop(true);
        ThirdParty.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared as soon as anything covers the game; AdsTest depends on this,
        // because ForceFinish does nothing while the activity is paused.
        ActivityManager.SetGameActivityAtTop(false);
        ThirdParty.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdParty.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdParty.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdParty.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdParty.onActivityResult(requestCode, resultCode, data);
        // GoogleLogin is called for every result, after the channel, and it logs the request codes
        // it ignores, such as the achievements screen's.
        GoogleLogin.onActivityResult(requestCode, resultCode, data);
    }
}
