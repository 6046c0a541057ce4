// Stand-in for androidx.core (NotificationCompat), not the real library: only the members the push
// SDK calls. It hands each call on to the platform's Notification.Builder (API 26+, which takes
// the channel id), so build() gives the platform Notification with what was set.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;

    public static class Builder {
        private final Notification.Builder builder;

        /**
         * Needs API 26, where the platform builder takes a channel id; androidx's builder also
         * runs on older releases and ignores the channel there.
         */
        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setVisibility(int visibility) { builder.setVisibility(visibility); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setColorized(boolean colorize) { builder.setColorized(colorize); return this; }
        public Builder setColor(int argb) { builder.setColor(argb); return this; }
        public Builder setLights(int argb, int onMs, int offMs) { builder.setLights(argb, onMs, offMs); return this; }
        public Builder setVibrate(long[] pattern) { builder.setVibrate(pattern); return this; }
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }
        public Builder setSound(Uri sound, int streamType) { builder.setSound(sound, streamType); return this; }
        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setNumber(int number) { builder.setNumber(number); return this; }
        public Builder setBadgeIconType(int icon) { builder.setBadgeIconType(icon); return this; }
        /**
         * A null style throws NullPointerException here; androidx takes null and leaves the
         * notification without a style.
         */
        public Builder setStyle(Style style) { builder.setStyle(style.style); return this; }
        public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        public Builder setGroup(String groupKey) { builder.setGroup(groupKey); return this; }
        public Builder setGroupSummary(boolean isGroupSummary) { builder.setGroupSummary(isGroupSummary); return this; }
        public Builder addAction(Action action) { builder.addAction(action.action); return this; }

        public Notification build() {
            return builder.build();
        }
    }

    /** A notification style; holds the platform style it stands for. */
    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    public static class InboxStyle extends Style {
        public InboxStyle() { super(new Notification.InboxStyle()); }
        public InboxStyle setBigContentTitle(CharSequence title) { ((Notification.InboxStyle) style).setBigContentTitle(title); return this; }
        public InboxStyle setSummaryText(CharSequence text) { ((Notification.InboxStyle) style).setSummaryText(text); return this; }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() { super(new Notification.BigTextStyle()); }
        public BigTextStyle bigText(CharSequence text) { ((Notification.BigTextStyle) style).bigText(text); return this; }
    }

    public static class BigPictureStyle extends Style {
        public BigPictureStyle() { super(new Notification.BigPictureStyle()); }
        public BigPictureStyle bigPicture(Bitmap picture) { ((Notification.BigPictureStyle) style).bigPicture(picture); return this; }
        public BigPictureStyle bigLargeIcon(Bitmap icon) { ((Notification.BigPictureStyle) style).bigLargeIcon(icon); return this; }
    }

    /** A notification action (button); holds the platform action. */
    public static class Action {
        final Notification.Action action;

        Action(Notification.Action action) {
            this.action = action;
        }

        public static class Builder {
            private final Notification.Action.Builder builder;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                builder = new Notification.Action.Builder(icon, title, intent);
            }

            public Builder addRemoteInput(RemoteInput remoteInput) { builder.addRemoteInput(remoteInput.remoteInput); return this; }
            public Builder setAllowGeneratedReplies(boolean allow) { builder.setAllowGeneratedReplies(allow); return this; }

            public Action build() {
                return new Action(builder.build());
            }
        }
    }
}
