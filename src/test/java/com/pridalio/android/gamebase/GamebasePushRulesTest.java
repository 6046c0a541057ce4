package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.push.fcm.PushFcm;
import com.pridalio.android.gamebase.push.toastpush.PushAdapter;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The rules that push's start rests on: the FCM adapter's check of the string resources that the
 * manifest names, the version gate of the push adapter, the push types that have an adapter, and a
 * call on a push module whose adapter never loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushRulesTest {
    @Test
    public void fcmResourcesAndVersionAreChecked() {
        Context app = RuntimeEnvironment.getApplication();
        // With no meta-data there is nothing to check, and validate returns null.
        assertNull(PushFcm.INSTANCE.validate(app));
        // Meta-data set on the shadow's mutable package info is what the adapter reads back from
        // the package manager.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        // A comma-separated list of string resource names. The error message names the missing one
        // in quotes.
        info.metaData.putString("com.calrilia.sdk.push.firebase.resources_validate", "app_name,gcm_defaultSenderId");
        GamebaseException missing = PushFcm.INSTANCE.validate(app);
        assertEquals(5999, missing.getCode());
        assertTrue(missing.getMessage().contains("'gcm_defaultSenderId'"));

        // The built SDK version is the one both adapters were made for, so the gate lets it pass.
        assertEquals(Gamebase.getSDKVersion(), PushFcm.INSTANCE.getAdapterVersion());
        // null means initialize found no error.
        assertNull(new PushAdapter("FCM").initialize(Robolectric.buildActivity(Activity.class).setup().get(),
                new GamebaseToastPushInitSettings("push-app", "FCM", "REAL")));
    }

    @Test
    public void aModuleWithoutItsAdapterAnswersItsCode() throws Exception {
        GatewayTestSupport start = new GatewayTestSupport();
        start.start();
        try {
            start.initialize(null);
            // This module is made without its adapter ever loading. It still lists its push type,
            // but a query answers code 10.
            GamebaseToastPush push = new GamebaseToastPush("FCM", new GamebaseToastPushInitSettings("push-app", "FCM", "REAL"));
            assertEquals(Collections.singletonList("FCM"), push.getPushTypes());
            Answer<GamebasePushTokenInfo> answer = new Answer<>();
            push.queryTokenInfo(start.host, answer);
            assertEquals(10, answer.await().error.getCode());
        } finally {
            start.stop();
        }
    }
}
