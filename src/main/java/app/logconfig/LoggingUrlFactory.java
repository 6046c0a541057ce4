/*
 * Chooses the address that log uploads go to. A non-null collectorUrl overrides everything and
 * only gets the log path appended; otherwise the host is picked by cloud type and service zone,
 * and the path comes from the environment, over https.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.StringInterleaver;

import core.Environment2;

import cynovio.core.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 로그 전송 URL 을 생성
 */
public class LoggingUrlFactory {
    public static final String SCHEME = "https";

    /**
     * Each host name is assembled at class load by StringInterleaver.interleave from two literal
     * fragments; the public and government sets each hold one host for REAL, ALPHA and BETA.
     */
    public static final String PUBLIC_HOST_1 = StringInterleaver.interleave("ailgcahcodtatcm", "p-onrs.lu.os.o");
    public static final String PUBLIC_HOST_2 = StringInterleaver.interleave("apaailgcahcodtatcm", "lh-p-onrs.lu.os.o");
    public static final String PUBLIC_HOST_3 = StringInterleaver.interleave("bt-p-onrs.lu.os.o", "eaailgcahcodtatcm");
    public static final String GOVERNMENT_HOST_1 = StringInterleaver.interleave("ailgcahgvnnlusriecm", "p-onrs.o-hcodevc.o");
    public static final String GOVERNMENT_HOST_2 = StringInterleaver.interleave("ailgcahapagvnnlusriecm", "p-onrs.lh-o-hcodevc.o");
    public static final String GOVERNMENT_HOST_3 = StringInterleaver.interleave("ailgcahbt-o-hcodevc.o", "p-onrs.eagvnnlusriecm");

    /**
     * The address of a log collector to send logs to and read settings from instead of the SDK's
     * own hosts (for example a local stand-in); null for the SDK's own hosts.
     */
    @Nullable
    public static volatile String collectorUrl;

    @NonNull
    public static String publicHost(@NonNull ServiceZone zone) {
        // Only REAL, ALPHA and BETA are mapped; any other zone throws IllegalArgumentException.
        if (ServiceZone.REAL == zone) {
            return PUBLIC_HOST_1;
        } else if (ServiceZone.ALPHA == zone) {
            return PUBLIC_HOST_2;
        } else if (ServiceZone.BETA == zone) {
            return PUBLIC_HOST_3;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
        }
    }

    @NonNull
    public static String governmentHost(@NonNull ServiceZone zone) {
        if (ServiceZone.REAL == zone) {
            return GOVERNMENT_HOST_1;
        } else if (ServiceZone.ALPHA == zone) {
            return GOVERNMENT_HOST_2;
        } else if (ServiceZone.BETA == zone) {
            return GOVERNMENT_HOST_3;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + zone + "].");
        }
    }

    @NonNull
    public static String hostFor(@NonNull String cloudType, @NonNull ServiceZone zone) {
        // Matching is exact and case-sensitive, so "public" is rejected, and a null cloudType
        // makes the switch throw NullPointerException.
        switch (cloudType) {
            case "PUBLIC":
                return publicHost(zone);
            case "GOVERNMENT":
                return governmentHost(zone);
            default:
                throw new IllegalArgumentException("Invalid cloud environment [" + cloudType + "].");
        }
    }

    @NonNull
    public static String logPath(@NonNull Environment2 environment) {
        // For a path segment "abc" this yields "/abc/log".
        return String.format("/%s/log", environment.getPathSegment());
    }

    @NonNull
    public static URL buildUrl(
            @NonNull String cloudType,
            @NonNull ServiceZone zone,
            @NonNull Environment2 environment) throws MalformedURLException {
        // Being volatile, a value set on another thread is visible here.
        if (collectorUrl != null) {
            return appendLogPath(collectorUrl, environment);
        }
        String host = hostFor(cloudType, zone);
        // No port is given, so the URL uses the scheme's default port.
        return new URL(SCHEME, host, logPath(environment));
    }

    @NonNull
    public static URL appendLogPath(@NonNull String baseUrl, @NonNull Environment2 environment) throws MalformedURLException {
        return appendLogPath(new URL(baseUrl), environment);
    }

    @NonNull
    public static URL appendLogPath(@NonNull URL url, @NonNull Environment2 environment) throws MalformedURLException {
        String path = logPath(environment);
        return new URL(url, path);
    }
}
