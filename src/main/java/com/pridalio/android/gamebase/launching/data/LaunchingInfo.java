/*
 * Models the launching data as nested value classes: a Launching block with status, app,
 * maintenance and optional user, notice and tcgb client sections, app keys per product type, and a
 * list of store IAP entries. Field initializers give each @NonNull section an object at
 * construction, while the @Nullable ones start null. Getters walk fixed paths into this tree.
 * Where a section may be absent, they return null, false or an empty string instead of throwing.
 * getAppKey and getIapId look entries up by a type or store code, ignoring case.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchingInfo extends ValueObject {

    public static final String APP_TYPE_CODE_REAL = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";

    /**
     * Product type names accepted by getAppKey and compared ignoring case, so "IAP" and "iap" both
     * select the iap entry.
     */
    public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";
    public static final String TCPRODUCT_TYPE_IAP = "iap";
    public static final String TCPRODUCT_TYPE_PUSH = "push";

    /**
     * Status, app and maintenance start as empty objects, while user, notice and tcgbClient stay
     * null until set; the getters that reach the nullable ones check for null first.
     */
    public static final class Launching {
        @NonNull
        public LaunchingStatus status = new LaunchingStatus();
        @NonNull
        public App app = new App();
        @NonNull
        public LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();
        @Nullable
        public User user;
        @Nullable
        public LaunchingNoticeInfo notice;
        @Nullable
        public LaunchingTcgbClient tcgbClient;

        public static final class App {
            @NonNull
            public String typeCode = "";
            @NonNull
            public AccessInfo accessInfo = new AccessInfo();
            @NonNull
            public RelatedUrls relatedUrls = new RelatedUrls();
            @NonNull
            public Install install = new Install();
            /**
             * Identity provider settings keyed by name; getIdpInfo returns this same map, not a
             * copy.
             */
            @NonNull
            public Map<String, Object> idP = new HashMap<>();
            @NonNull
            public Language language = new Language();
            @NonNull
            public CustomerService customerService = new CustomerService();
            @NonNull
            public TermsService termsService = new TermsService();
            @NonNull
            public LoginUrls loginUrls = new LoginUrls();
            @NonNull
            public WebView webView = new WebView();
            @Nullable
            public Encryption encryption = new Encryption();

            public static final class AccessInfo {
                public String serverAddress;
                public String csInfo;

                /**
                 * Private constructor: only code inside LaunchingInfo, here App's field
                 * initializers, can create these holders directly.
                 */
                private AccessInfo() {
                }
            }

            public static final class RelatedUrls {
                public String termsUrl;
                public String personalInfoCollectionUrl;
                public String punishRuleUrl;
                public String csUrl;

                private RelatedUrls() {
                }
            }

            public static final class Install {
                public String url;
                public String detailUrl;

                private Install() {
                }
            }

            public static final class Language {
                public String deviceLanguage;
                public String defaultLanguage;

                private Language() {
                }
            }

            public static final class CustomerService {
                public String type;
                public String url;
                public String accessInfo;

                private CustomerService() {
                }
            }

            public static final class TermsService {
                public boolean showTermsFlag;
                public String termsUrl;

                private TermsService() {
                }
            }

            public static final class LoginUrls {
                public String gamebaseUrl;

                private LoginUrls() {
                }
            }

            public static final class WebView {
                @Nullable
                public List<String> ignoredSchemes;

                private WebView() {
                }
            }

            public static final class Encryption {
                @Nullable
                public List<String> checkingKeywords;
                @Nullable
                public List<String> invalidCharacters;

                private Encryption() {
                }
            }
        }

        /**
         * User section; its TestDevice part decides what isTestDevice and
         * getTestDeviceMatchingTypes return.
         */
        public static final class User {
            @Nullable
            public TestDevice testDevice;

            public static final class TestDevice {
                public boolean matchingFlag;
                @Nullable
                public List<String> matchingTypes;
            }
        }
    }

    @NonNull
    public Launching launching = new Launching();
    @NonNull
    public TcProduct tcProduct = new TcProduct();
    /**
     * Store IAP entries that getIapId searches and getIapIdMap turns into a map; null when absent.
     */
    @Nullable
    public List<TcIapInfo> tcIap;
    @Nullable
    public String tcLaunching;

    /**
     * App keys per product; any entry may be null, and getAppKey passes over a null entry and
     * returns an empty string.
     */
    public static final class TcProduct {
        public TcProductAppKeyInfo gamebase;
        public TcProductAppKeyInfo tcLaunching;
        public TcProductAppKeyInfo iap;
        public TcProductAppKeyInfo push;

        private TcProduct() {
        }

        public static final class TcProductAppKeyInfo {
            public String appKey;
        }
    }

    public static final class TcIapInfo {
        public String id;
        public String storeCode;
        public String storeAppId;
        public String name;
    }

    /**
     * Replaces the status object held in the launching block; getStatus then returns the new one.
     */
    @Deprecated
    public void setStatus(@NonNull LaunchingStatus status) {
        launching.status = status;
    }

    /**
     * Returns the live idP map, so a caller's changes show up in this object.
     */
    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    public Object getIdpInfo(String key) {
        return launching.app.idP.get(key);
    }

    public boolean getShowTermsFlag() {
        return launching.app.termsService.showTermsFlag;
    }

    @Nullable
    public String getTermsUrl() {
        return launching.app.termsService.termsUrl;
    }

    /**
     * Returns the id of the first entry whose storeCode equals the argument ignoring case, so "gg"
     * matches an entry stored as "GG"; returns an empty string when tcIap is null or nothing
     * matches.
     */
    public String getIapId(@NonNull String storeCode) {
        if (tcIap != null) {
            for (TcIapInfo tcIapInfo : tcIap) {
                if (tcIapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                    return tcIapInfo.id;
                }
            }
        }

        return "";
    }

    /**
     * Checks the four product types in turn, and a type matches only if its product entry is
     * non-null: "Push" with tcProduct.push set returns push.appKey, while an unknown type or an
     * unset entry falls through to an empty string.
     */
    public String getAppKey(@NonNull String type) {
        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE) && tcProduct.gamebase != null) {
            return tcProduct.gamebase.appKey;
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING) && tcProduct.tcLaunching != null) {
            return tcProduct.tcLaunching.appKey;
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_IAP) && tcProduct.iap != null) {
            return tcProduct.iap.appKey;
        }

        if (type.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH) && tcProduct.push != null) {
            return tcProduct.push.appKey;
        }

        return "";
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    @NonNull
    public LaunchingStatus getStatus() {
        return launching.status;
    }

    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    @Nullable
    public String getTcLaunching() {
        return tcLaunching;
    }

    /**
     * False when the launching block, the user or the test device part is missing; otherwise the
     * stored matchingFlag.
     */
    public boolean isTestDevice() {
        if (launching == null
                || launching.user == null
                || launching.user.testDevice == null) {
            return false;
        }

        return launching.user.testDevice.matchingFlag;
    }

    /**
     * Null when any step of the path is missing; otherwise the stored list, which may itself be
     * null.
     */
    @Nullable
    public List<String> getTestDeviceMatchingTypes() {
        if (launching == null
                || launching.user == null
                || launching.user.testDevice == null) {
            return null;
        }

        return launching.user.testDevice.matchingTypes;
    }

    @Nullable
    public String getGamebaseUrl() {
        return launching.app.loginUrls.gamebaseUrl;
    }

    public String getDefaultLanguageCodeFromLaunching() {
        return launching.app.language.defaultLanguage;
    }

    public String getDeviceLanguageCodeFromLaunching() {
        return launching.app.language.deviceLanguage;
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public String getForceUpdateDetailUrl() {
        return launching.app.install.detailUrl;
    }

    /**
     * When this is false, getNoticeInfo returns null.
     */
    public boolean hasNoticeInfo() {
        return launching.notice != null;
    }

    public LaunchingNoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    /**
     * Guards each step because these public fields can be reassigned to null after construction;
     * returns null in that case, or else the stored list.
     */
    @Nullable
    public List<String> getIgnoredSchemes() {
        if (launching == null
                || launching.app == null
                || launching.app.webView == null) {
            return null;
        }

        return launching.app.webView.ignoredSchemes;
    }

    @Nullable
    public List<String> getEncryptionCheckingKeywords() {
        if (launching == null
                || launching.app == null
                || launching.app.encryption == null) {
            return null;
        }

        return launching.app.encryption.checkingKeywords;
    }

    @Nullable
    public List<String> getEncryptionInvalidCharacters() {
        if (launching == null
                || launching.app == null
                || launching.app.encryption == null) {
            return null;
        }

        return launching.app.encryption.invalidCharacters;
    }

    /**
     * Null when the tcgb client section is absent; otherwise that section's stability value.
     */
    @Nullable
    public LaunchingStability getTcgbStability() {
        if (launching.tcgbClient == null) {
            return null;
        }

        return launching.tcgbClient.stability;
    }

    @Nullable
    public LaunchingForceRemoteSettings getTcgbForceRemoteSettings() {
        if (launching.tcgbClient == null) {
            return null;
        }

        return launching.tcgbClient.forceRemoteSettings;
    }

    @Nullable
    public LaunchingTcgbClient getTcgbClient() {
        return this.launching.tcgbClient;
    }

    @Nullable
    public LaunchingInnerCommonIndicator getTcgbInnerCommonIndicator() {
        if (launching.tcgbClient == null) {
            return null;
        }

        return launching.tcgbClient.innerCommonIndicator;
    }

    /*****************************************************************
     * CS
     ****************************************************************/

    @Nullable
    public String getCsType() {
        return this.launching.app.customerService.type;
    }

    @Nullable
    public String getCsUrl() {
        return this.launching.app.customerService.url;
    }

    @Nullable
    public String getCsInfo() {
        return this.launching.app.customerService.accessInfo;
    }

    /**
     * Server address from the app's access info; null until it is filled in.
     */
    public String getAppServerAddress() {
        return launching.app.accessInfo.serverAddress;
    }

    /**
     * Builds a new map on each call from storeCode to id, skipping entries whose storeCode or id
     * is null or empty. Keys keep their case, unlike the case-insensitive match in getIapId. A
     * repeated storeCode keeps the last entry's id, so entries (GG, a) then (GG, b) yield {GG=b}.
     */
    @NonNull
    public Map<String, String> getIapIdMap() {
        Map<String, String> iapIdMap = new HashMap<>();
        if (tcIap == null || tcIap.isEmpty()) {
            return iapIdMap;
        }

        for (TcIapInfo info : tcIap) {
            if (info.storeCode == null || info.storeCode.isEmpty()) {
                continue;
            }
            if (info.id == null || info.id.isEmpty()) {
                continue;
            }
            iapIdMap.put(info.storeCode, info.id);
        }
        return iapIdMap;
    }

    /**
     * Source-retention annotation with no members; it is discarded at compile time and constrains
     * nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TcProductType {
    }
}
