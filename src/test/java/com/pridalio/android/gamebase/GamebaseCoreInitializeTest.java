package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.error.Validate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.validation.DefaultErrorHandler;
import app.validation.ErrorListener;

@RunWith(RobolectricTestRunner.class)
public class GamebaseCoreInitializeTest {
    /**
     * Validate.errorHandler is static. A collecting listener left in place would silence
     * validation in later tests, so the default is put back after each one.
     */
    @After
    public void restoreValidation() {
        Validate.errorHandler = new DefaultErrorHandler();
    }

    @Test
    public void emptyAppIdEndsInInvalidParameter() {
        // By default the builder itself refuses an empty app id.
        assertThrows(IllegalArgumentException.class, () -> new GamebaseConfiguration.Builder("", "1.0", "GG"));

        // With a validation handler that only collects, the configuration is built and
        // initialize answers the callback with INVALID_PARAMETER.
        final List<Exception> reported = new ArrayList<>();
        // Once this listener is set, a failed check is reported to it and the builder does not
        // throw.
        Validate.errorHandler.setErrorListener(new ErrorListener() {
            @Override
            public void handle(Exception error) {
                reported.add(error);
            }
        });
        GamebaseConfiguration configuration = new GamebaseConfiguration.Builder("", "1.0", "GG").build();
        // Exactly one report: the empty app id.
        assertEquals(1, reported.size());

        // The app must be active before initialize runs.
        GamebaseCore.getInstance().activeApp(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GamebaseException[] result = new GamebaseException[1];
        // The slot starts as "unset", not null, so the assertNull below proves that the callback
        // ran and passed null.
        final Object[] data = {"unset"};
        Gamebase.initialize(activity, configuration, (launchingInfo, exception) -> {
            data[0] = launchingInfo;
            result[0] = exception;
        });

        assertNull(data[0]);
        assertNotNull(result[0]);
        assertEquals(GamebaseError.INVALID_PARAMETER, result[0].getCode());
    }
}
