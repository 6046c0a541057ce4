/*
 * Immutable set of notification display options: foreground display, badge, priority, and small
 * icon and sound file names, read through getters. Instances come from the Builder, from a copy of
 * an existing instance via newBuilder(options), or from JSON through from. Because the fields are
 * final, changing one option means copying into a Builder, adjusting it and building a new
 * instance.
 */
package com.pridalio.android.gamebase.base.push.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class GamebaseNotificationOptions extends ValueObject {
    public 	boolean 	isForegroundEnabled() 	{ return foregroundEnabled; }
    public 	boolean 	isBadgeEnabled() 		{ return badgeEnabled; }
    public 	int		 	getPriority() 			{ return priority; }
    public 	String		getSmallIconName()		{ return smallIconName; }
    public 	String		getSoundFileName()		{ return soundFileName; }

    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;
    private final int priority;
    private final String smallIconName;
    private final String soundFileName;

    /**
     * Returns null both for null input and for any deserialization failure, so a malformed string
     * and a missing one look the same to the caller.
     */
    public static GamebaseNotificationOptions from(@Nullable String jsonString) {
        if (jsonString == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(jsonString, GamebaseNotificationOptions.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all five values into a fresh Builder, so the caller can change one option without
     * touching the source instance.
     */
    public static Builder newBuilder(@NonNull GamebaseNotificationOptions notificationOptions) {
        return new Builder()
                .enableForeground(notificationOptions.foregroundEnabled)
                .enableBadge(notificationOptions.badgeEnabled)
                .setPriority(notificationOptions.priority)
                .setSmallIconName(notificationOptions.smallIconName)
                .setSoundFileName(notificationOptions.soundFileName);
    }

    /**
     * Only reachable through newBuilder, since its constructor is private.
     */
    public static class Builder {
        /**
         * Defaults when a value is not set: foreground off, badge on, priority 1, and no icon or
         * sound name.
         */
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;
        private int priority = 1;
        private String smallIconName = null;
        private String soundFileName = null;

        private Builder() {
        }

        public GamebaseNotificationOptions build() {
            return new GamebaseNotificationOptions(this);
        }

        public Builder enableForeground(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        public Builder enableBadge(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            this.soundFileName = soundFileName;
            return this;
        }
    }

    /**
     * Private, so outside code gets instances only through the Builder or from.
     */
    private GamebaseNotificationOptions(@NonNull Builder builder) {
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
        this.priority = builder.priority;
        this.smallIconName = builder.smallIconName;
        this.soundFileName = builder.soundFileName;
    }
}
