package intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Intents and PendingIntents of notifications. Each PendingIntent gets its own request code, so one
 * notification's extras never replace another's.
 */
public final class PendingIntents {

    /**
     * Starts at the low 20 bits of the clock, from 0 to 1,048,575, so codes differ between process
     * starts. For example, a start of 1000 gives 1001 as the first code.
     */
    public static final AtomicInteger REQUEST_CODES = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));

    /**
     * Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT replaces extras only for
     * an equal intent with the same request code.
     */
    public static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    @NonNull
    public static PendingIntent activityOf(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getActivity(context, REQUEST_CODES.incrementAndGet(), intent, FLAGS);
    }

    @NonNull
    public static PendingIntent serviceOf(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getService(context, REQUEST_CODES.incrementAndGet(), intent, FLAGS);
    }

    @NonNull
    public static PendingIntent broadcastOf(@NonNull Context context, @NonNull Intent intent) {
        return broadcastWithFlags(context, intent, FLAGS);
    }

    /**
     * The given flags replace FLAGS entirely, so a caller must add a mutability flag itself.
     */
    @NonNull
    public static PendingIntent broadcastWithFlags(@NonNull Context context, @NonNull Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, REQUEST_CODES.incrementAndGet(), intent, flags);
    }

    /** The app's launcher intent; null if the app has none. */
    @Nullable
    public static Intent launchIntent(@NonNull Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @NonNull
    public static Intent viewUrlIntent(@NonNull String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** An intent of the action (a message's click action), for an activity of this app. */
    @NonNull
    public static Intent actionIntent(@NonNull String action) {
        return new Intent(action);
    }
}
