/*
 * Stand-in for the Unity engine's UnityPlayerActivity: the activity the game runs in. It only
 * makes itself UnityPlayer.currentActivity, as the engine does; nothing is rendered.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
