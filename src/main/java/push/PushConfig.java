/*
 * Immutable push configuration created through its Builder. The builder starts with the context,
 * the app key and the REAL environment, and build fills any missing sender id and app version from
 * defaults before copying all fields into a PushConfig. CynoVioPush.initialize and
 * PushInstance.validateConfig reject a config whose key, sender id or version is still empty.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.result.AppIdProvider;

import app.util2.SystemPropertyReader;

import cynovio.core.ServiceZone;

public class PushConfig {

    @NonNull
    public final Context context;
    @NonNull
    public final String appKey;
    @NonNull
    public final String senderId;
    @NonNull
    public final String appVersion;
    @NonNull
    public final ServiceZone environment;

    @NonNull
    public static Builder builder(@NonNull Context context, @NonNull String appKey) {
        return new Builder(context, appKey);
    }

    /**
     * Copies the builder's fields as they are; constructing directly instead of calling build()
     * skips the sender id and app version defaults.
     */
    public PushConfig(@NonNull final Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.environment = builder.environment;
        this.senderId = builder.senderId;
        this.appVersion = builder.appVersion;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getSenderId() {
        return senderId;
    }

    @NonNull
    public String getAppVersion() {
        return appVersion;
    }

    @NonNull
    public ServiceZone getEnvironment() {
        return environment;
    }

    /**
     * Config builder
     */
    public static class Builder {

        public Context context;
        public String appKey;
        public String senderId;
        public String appVersion;
        public ServiceZone environment;

        /**
         * Environment defaults to ServiceZone.REAL; setEnvironment overrides it.
         */
        public Builder(@NonNull Context context, @NonNull String appKey) {
            this.context = context;
            this.appKey = appKey;
            this.environment = ServiceZone.REAL;
        }

        @NonNull
        public Builder setSenderId(@Nullable String senderId) {
            this.senderId = senderId;
            return this;
        }

        @NonNull
        public Builder setAppVersion(@Nullable String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        @NonNull
        public Builder setEnvironment(@NonNull ServiceZone environment) {
            this.environment = environment;
            return this;
        }

        @NonNull
        public PushConfig build() {

            // An empty sender id is filled first from AppIdProvider.getSimCountryCode and, if that
            // is empty too, from SystemPropertyReader.getDefaultSenderId. A non-empty id is kept.
            if (TextUtils.isEmpty(this.senderId) && TextUtils.isEmpty(this.senderId)) {
                senderId = AppIdProvider.getSimCountryCode(context);
                if (TextUtils.isEmpty(senderId)) {
                    senderId = SystemPropertyReader.getDefaultSenderId();
                }
            }
            // An empty app version falls back to SystemPropertyReader.getDefaultAppVersion.
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = SystemPropertyReader.getDefaultAppVersion();
            }

            return new PushConfig(this);
        }
    }
}
