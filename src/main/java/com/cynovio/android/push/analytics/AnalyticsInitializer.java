package com.cynovio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsEventMigrator;

/**
 * Sets up delivery receipts when a push provider starts: events that the former analytics queue
 * still holds are sent.
 */
public final class AnalyticsInitializer {

    public static void initialize(@NonNull Context context) {
        // A new migrator is made on every call, so this class keeps no state between provider
        // starts.
        new AnalyticsEventMigrator().migrate(context);
    }
}
