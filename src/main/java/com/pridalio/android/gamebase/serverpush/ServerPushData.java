/*
 * Holds one server push event: four identifying strings, four action flags, an extra string and an
 * optional popup map. Instances are built through ServerPushDataBuilder, which takes the four
 * strings up front, lets callers override flags and extras with chained setters, and hands itself
 * to the ServerPushData constructor on build. copy and copyWithType clone a builder so one event
 * can be rebuilt, optionally under another type, without changing the source builder.
 */
package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

public final class ServerPushData extends ValueObject {
    public String type;
    public String stamp;
    public String version;
    public String data;

    public boolean isDisconnect;
    public boolean isStopHeartbeat;
    public boolean isPopup;
    public boolean isLogout;

    public String extraData;

    public Map<String, Object> popupMap;

    /**
     * Leaves every flag false and every reference null, unlike the builder, whose defaults turn
     * disconnect, stop heartbeat and popup on.
     */
    public ServerPushData() {
    }

    /**
     * Fields are read through the builder's static getters; popupMap is taken by reference, so
     * later changes to the builder's map show in this object.
     */
    public ServerPushData(@NonNull ServerPushDataBuilder builder) {
        this.type = ServerPushDataBuilder.getType(builder);
        this.stamp = ServerPushDataBuilder.getStamp(builder);
        this.version = ServerPushDataBuilder.getVersion(builder);
        this.data = ServerPushDataBuilder.getData(builder);
        this.isDisconnect = ServerPushDataBuilder.isDisconnect(builder);
        this.isStopHeartbeat = ServerPushDataBuilder.isStopHeartbeat(builder);
        this.isPopup = ServerPushDataBuilder.isPopup(builder);
        this.isLogout = ServerPushDataBuilder.isLogout(builder);
        this.popupMap = ServerPushDataBuilder.getPopupMap(builder);
        this.extraData = ServerPushDataBuilder.getExtraData(builder);
    }

    public static class ServerPushDataBuilder {
        public final String type;
        public final String stamp;
        public final String version;
        public final String data;

        /**
         * Defaults for a new builder: disconnect, stop heartbeat and popup on, logout off; the
         * setters override them one by one.
         */
        public boolean isDisconnect = true;
        public boolean isStopHeartbeat = true;
        public boolean isPopup = true;
        public boolean isLogout = false;

        public String extraData;

        public Map<String, Object> popupMap;

        public ServerPushDataBuilder(@NonNull String type,
                                     @NonNull String stamp,
                                     @NonNull String version,
                                     @NonNull String data) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            this.data = data;
        }

        /**
         * Each setter returns this builder for chaining.
         */
        public ServerPushDataBuilder setDisconnect(final boolean disconnect) {
            this.isDisconnect = disconnect;

            return this;
        }

        public ServerPushDataBuilder setStopHeartbeat(final boolean stopHeartbeat) {
            this.isStopHeartbeat = stopHeartbeat;

            return this;
        }

        public ServerPushDataBuilder setPopup(final boolean popup) {
            this.isPopup = popup;

            return this;
        }

        public ServerPushDataBuilder setLogout(final boolean logout){
            this.isLogout = logout;

            return this;
        }

        public ServerPushDataBuilder setPopupMap(final Map<String, Object> popupMap) {
            this.popupMap = popupMap;

            return this;
        }

        public ServerPushDataBuilder setExtraData(final String extraData) {
            this.extraData = extraData;

            return this;
        }

        /**
         * Each call makes a new ServerPushData, but every result shares the builder's popupMap.
         */
        public ServerPushData build() {
            return new ServerPushData(this);
        }

        public static ServerPushDataBuilder copy(@NonNull ServerPushDataBuilder builder) {
            return copyWithType(builder, builder.type);
        }

        /**
         * The type is replaced while stamp, version, data, flags and extraData carry over
         * unchanged.
         */
        public static ServerPushDataBuilder copyWithType(@NonNull ServerPushDataBuilder builder, @NonNull String type) {
            ServerPushDataBuilder newBuilder = new ServerPushDataBuilder(type, builder.stamp, builder.version, builder.data);

            newBuilder.isDisconnect = builder.isDisconnect;
            newBuilder.isStopHeartbeat = builder.isStopHeartbeat;
            newBuilder.isPopup = builder.isPopup;
            newBuilder.isLogout = builder.isLogout;

            newBuilder.extraData = builder.extraData;

            // The map is copied into a new HashMap so adding or removing entries on one builder
            // leaves the other alone; the values themselves are shared, and a null map stays null.
            if (builder.popupMap != null) {
                newBuilder.popupMap = new HashMap<>();
                newBuilder.popupMap.putAll(builder.popupMap);
            }

            return newBuilder;
        }

        public static String getType(final ServerPushDataBuilder builder) {
            return builder.type;
        }

        public static String getStamp(final ServerPushDataBuilder builder) {
            return builder.stamp;
        }

        public static String getVersion(final ServerPushDataBuilder builder) {
            return builder.version;
        }

        public static String getData(final ServerPushDataBuilder builder) {
            return builder.data;
        }

        public static boolean isDisconnect(final ServerPushDataBuilder builder) {
            return builder.isDisconnect;
        }

        public static boolean isStopHeartbeat(final ServerPushDataBuilder builder) {
            return builder.isStopHeartbeat;
        }

        public static boolean isPopup(final ServerPushDataBuilder builder) {
            return builder.isPopup;
        }

        public static boolean isLogout(final ServerPushDataBuilder builder) {
            return builder.isLogout;
        }

        /**
         * Returns the raw Map type; the constructor assigns it to a Map of String to Object
         * without a check.
         */
        public static Map getPopupMap(final ServerPushDataBuilder builder) {
            return builder.popupMap;
        }

        public static String getExtraData(final ServerPushDataBuilder builder) {
            return builder.extraData;
        }
    }
}
