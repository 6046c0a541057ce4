// Stand-in for com.unity3d.player.UnityPlayerActivity from Unity's classes.jar (Unity's player
// activity, not served by any registry). Only what the built files use: a plain Activity whose
// onCreate records itself as UnityPlayer.currentActivity, as Unity's player does.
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
