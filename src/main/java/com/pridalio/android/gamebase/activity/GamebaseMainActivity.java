/*
 * Unity player activity that passes each activity result to Gamebase after the Unity player has
 * handled it. Once the activity is created, it has the Unity plugin record engine information.
 */
package com.pridalio.android.gamebase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unity.communicator.GamebaseUnityPlugin;
import com.unity3d.player.UnityPlayerActivity;

public class GamebaseMainActivity extends UnityPlayerActivity
{
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseMainActivity.class.getSimpleName());

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Exceptions from Gamebase are logged as warnings and swallowed, so a failure there cannot
        // escape the result callback after super has already run.
        try {
            Gamebase.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GamebaseUnityPlugin.setEngineInformation();
    }
}
