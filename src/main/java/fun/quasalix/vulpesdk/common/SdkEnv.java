/*
 * Reads the current activity straight from UnityPlayer on each call and keeps no state of its own,
 * so getContext throws NullPointerException if it is called while that activity is null.
 */
package fun.quasalix.vulpesdk.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class SdkEnv {
    /**
     * The activity Unity runs in; null before it is created.
     */
    public static Activity gameActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Context getContext() {
        return gameActivity().getApplicationContext();
    }
}
