/*
 * Holds contact settings (user name, extra data, an additional URL and additional parameters) that
 * are assembled through a Builder. newBuilder creates the Builder, its setters fill it, and build
 * hands the builder's current values and map instances to the private constructor.
 */
package com.pridalio.android.gamebase.contact;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ContactConfiguration extends ValueObject {
    private final String mUserName;
    private final Map<String, String> mExtraData;
    private final String mAdditionalURL;
    private final Map<String, String> mAdditionalParameters;

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public Map<String, String> getAdditionalParameters() {
        return mAdditionalParameters;
    }

    @Nullable
    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    @NonNull
    public Map<String, String> getExtraData() {
        return mExtraData;
    }

    @Nullable
    public String getUserName() {
        return mUserName;
    }

    private ContactConfiguration(Builder builder) {
        mUserName = builder.mUserName;
        // The maps are shared with the builder, not copied, so setter calls on the same builder
        // after build still change this object's maps.
        mExtraData = builder.mExtraData;
        mAdditionalURL = builder.mAdditionalURL;
        mAdditionalParameters = builder.mAdditionalParameters;
    }

    /**
     * Contact configuration object builder.
     */
    public static class Builder {
        private String                  mUserName = null;
        private final Map<String, String> mExtraData = new HashMap<>();
        private String                  mAdditionalURL = null;
        private final Map<String, String> mAdditionalParameters = new HashMap<>();

        /**
         * Generates a {@link ContactConfiguration} object with specified configuration.
         *
         * @return A contact configuration object.
         */
        @NonNull
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        @NonNull
        public Builder setAdditionalParameters(@NonNull Map<String, String> additionalParameters) {
            // A null map is ignored. Entries merge with earlier ones, and a repeated key takes the
            // later value: {a=1} followed by {a=2} leaves a=2.
            if (additionalParameters != null) {
                mAdditionalParameters.putAll(additionalParameters);
            }
            return this;
        }

        @NonNull
        public Builder setAdditionalURL(@NonNull String additionalURL) {
            // Each call replaces the previous URL, with no validation.
            mAdditionalURL = additionalURL;
            return this;
        }

        @NonNull
        public Builder setExtraData(@NonNull Map<String, String> extraData) {
            if (extraData != null) {
                // Same merge rule as setAdditionalParameters: null is skipped, and later values
                // win on duplicate keys.
                mExtraData.putAll(extraData);
            }
            return this;
        }

        /**
         * Sets the user name.
         *
         * @param userName The user name.
         * @return This builder.
         */
        @NonNull
        public Builder setUserName(@NonNull String userName) {
            mUserName = userName;
            return this;
        }

        /**
         * Private, so a builder can be created only through newBuilder.
         */
        private Builder() {
        }
    }
}
