/*
 * Holds the login settings the SDK is set up with, built through the nested Builder. Builder
 * fields start with defaults (empty codes and keys, the app name, the ALPHA environment and KOREAN
 * language), and build() runs validate() before the constructor copies every field across.
 * Validation covers only serviceProviderCode, clientId and clientSecret, in that order, so
 * appName, envType and langType can still be set to null. getServiceName, getServiceKey and
 * isDebugMode return the same fields as getAppName, getServiceProviderCode and isDebug.
 */
package payco.login;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;

import util.StringUtils;

/**
 * 초기 구성 정보를 가진다.
 */
public class LoginConfiguration {

    public String appName = "PAYCO";
    public String serviceProviderCode = ""; //가맹점 코드.
    public String clientId = ""; //연동 ID.
    public String clientSecret = ""; //연동 Key.
    public boolean debug = false;
    public EnvType envType = EnvType.ALPHA;
    public LangType langType = LangType.KOREAN;
    /**
     * The %1$s slot takes the bracketed field name, so "[clientId]" yields a message ending "Check
     * [clientId] field".
     */
    public static final String WRONG_ARGUMENTS_MESSAGE = "Wrong arguments were passed to PaycoLoginManagerConfiguration:Check %1$s field";

    public String getAppName() {
        return appName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public LangType getLangType() {
        return langType;
    }

    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    public boolean isDebug() {
        return debug;
    }

    /** The service's name shown to the user (the app name). */
    public String getServiceName() {
        return appName;
    }

    /** The service provider's code, the key of the service at PAYCO. */
    public String getServiceKey() {
        return serviceProviderCode;
    }

    public boolean isDebugMode() {
        return debug;
    }

    @Override
    public String toString() {

        // Builds "[key=value|...]" over all seven fields with debug last and no trailing pipe;
        // envType.name() and langType.name() throw NullPointerException if those fields were set
        // to null.
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("serviceProviderCode").append("=").append(serviceProviderCode).append("|");
        builder.append("clientId").append("=").append(clientId).append("|");
        builder.append("clientSecret").append("=").append(clientSecret).append("|");
        builder.append("appName").append("=").append(appName).append("|");
        builder.append("envType").append("=").append(envType.name()).append("|");
        builder.append("langType").append("=").append(langType.name()).append("|");
        builder.append("debug").append("=").append(String.valueOf(debug));
        builder.append("]");

        return builder.toString();
    }

    /**
     * Copies fields without validating, so calling this directly instead of through
     * Builder.build() accepts empty codes and keys.
     */
    public LoginConfiguration(Builder builder) {
        serviceProviderCode = builder.serviceProviderCode;
        clientId = builder.clientId;
        clientSecret = builder.clientSecret;
        appName = builder.appName;
        debug = builder.debug;
        envType = builder.envType;
        langType = builder.langType;

    }

    public static class Builder {
        public String serviceProviderCode = ""; //가맹점 코드
        public String clientId = ""; //연동 ID
        public String clientSecret = ""; //연동 Key
        public String appName = "PAYCO";
        public boolean debug = false;
        public EnvType envType = EnvType.ALPHA;
        public LangType langType = LangType.KOREAN;

        public LoginConfiguration build() {
            // Validation runs before construction, so a builder that fails it never yields a
            // LoginConfiguration.
            validate();
            return new LoginConfiguration(this);
        }

        /**
         * Stops at the first field that fails StringUtils.isNullOrEmpty: with both
         * serviceProviderCode and clientId empty, the exception names only [serviceProviderCode],
         * and clientSecret is never reached.
         */
        public final void validate() {
            if (StringUtils.isNullOrEmpty(serviceProviderCode)) {
                throw new IllegalArgumentException(String.format(WRONG_ARGUMENTS_MESSAGE, "[serviceProviderCode]"));
            } else if (StringUtils.isNullOrEmpty(clientId)) {
                throw new IllegalArgumentException(String.format(WRONG_ARGUMENTS_MESSAGE, "[clientId]"));
            } else if (StringUtils.isNullOrEmpty(clientSecret)) {
                throw new IllegalArgumentException(String.format(WRONG_ARGUMENTS_MESSAGE, "[clientSecret]"));
            }
        }

        /**
         * Setters return this for chaining and check nothing; checks happen only in build().
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            this.envType = envType;
            return this;
        }

        public Builder setLangType(LangType langType) {
            this.langType = langType;
            return this;
        }

        public Builder setServiceProviderCode(String serviceProviderCode) {
            this.serviceProviderCode = serviceProviderCode;
            return this;
        }
    }
}
