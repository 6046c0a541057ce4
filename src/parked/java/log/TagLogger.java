/*
 * Writes Android log messages under one tag, with an optional bracketed prefix and String.format
 * formatting in Locale.US. The constructor records the lowest Log priority that Log.isLoggable
 * allows for the tag. debug, verbose and verboseWithCause check that recorded value before
 * logging, while info, warn, error and the wtf methods always log.
 */
package log;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

import logging.TagUtil;

@h7.a_2
public class TagLogger {

    public final String prefix;

    public final String tag;

    public final TagUtil tagUtil;

    public final int level;

    @h7.a_2
    public TagLogger(@NonNull String tag, @NonNull String... args) {
        int length = args.length;

        if (length == 0) {
            prefix = "";
        } else {
            StringBuilder builder = new StringBuilder();
            String arg;

            builder.append('[');

            // Arguments "a" and "b" give the prefix "[a,b] ". The comma test looks at the builder
            // length, so with an empty first argument the builder is still "[" and no comma
            // follows: ("", "b") gives "[b] ".
            for (int index = 0; index < length; ++index) {
                arg = args[index];

                if (builder.length() > 1) {
                    builder.append(",");
                }

                builder.append(arg);
            }

            builder.append("] ");

            prefix = builder.toString();
        }

        this.tag = tag;
        tagUtil = new TagUtil(tag);

        // Lowest priority (VERBOSE..ASSERT) that is loggable for this tag
        int level;
        int end = 7;
        int start;

        // Stops at the first priority from 2 (Log.VERBOSE) to 7 (Log.ASSERT) that isLoggable
        // accepts. If none is accepted, level ends at 8 and every isLoggable check fails. The
        // value is fixed here, so this instance never sees a later change to the tag's log
        // setting.
        for (start = 2, level = start; level <= end; level++) {
            if (Log.isLoggable(tag, level)) {
                break;
            }
        }

        this.level = level;
    }

    @h7.a_2
    public void debug(@NonNull String fmt, @NonNull Object... args) {
        // 3 is Log.DEBUG.
        if (!isLoggable(3)) {
            return;
        }

        Log.d(tag, format(fmt, args));
    }

    @h7.a_2
    public void errorWithCause(@NonNull String fmt, @NonNull Throwable t, @NonNull Object... args) {
        Log.e(tag, format(fmt, args), t);
    }

    @h7.a_2
    public void error(@NonNull String fmt, @NonNull Object... args) {
        Log.e(tag, format(fmt, args));
    }

    @NonNull
    @h7.a_2
    public String format(@NonNull String fmt, @NonNull Object... args) {
        // Formatting runs only when arguments are given, so a message containing % and no
        // arguments is logged as written instead of failing in String.format.
        if (args != null && args.length > 0) {
            fmt = String.format(Locale.US, fmt, args);
        }

        return prefix.concat(fmt);
    }

    @h7.a_2
    public void info(@NonNull String fmt, @NonNull Object... args) {
        Log.i(tag, format(fmt, args));
    }

    @h7.a_2
    public void verboseWithCause(@NonNull String fmt, @NonNull Throwable t, @NonNull Object... args) {
        if (!isLoggable(2)) {
            return;
        }

        Log.v(tag, format(fmt, args), t);
    }

    @h7.a_2
    public void verbose(@NonNull String fmt, @NonNull Object... args) {
        if (!isLoggable(2)) {
            return;
        }

        Log.v(tag, format(fmt, args));
    }

    @h7.a_2
    public void warn(@NonNull String fmt, @NonNull Object... args) {
        Log.w(tag, format(fmt, args));
    }

    @h7.a_2
    public void wtfWithCause(@NonNull String fmt, @NonNull Throwable t, @NonNull Object... args) {
        Log.wtf(tag, format(fmt, args), t);
    }

    @h7.a_2
    public void wtf(@NonNull Throwable t) {
        Log.wtf(tag, t);
    }

    @NonNull
    @h7.a_2
    public String getTag() {
        return tag;
    }

    @h7.a_2
    public boolean isLoggable(int level) {
        // With level 4 (Log.INFO) recorded, isLoggable(3) is false and debug messages are dropped.
        return this.level <= level;
    }
}
