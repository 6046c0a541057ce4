/*
 * Builds the URL that log settings are fetched from. It is a base chosen by override or by service
 * zone, followed by the environment's domain, the app key and logsconf.
 */
package app.logconfig;

import androidx.annotation.NonNull;

import app.util2.StringInterleaver;

import core.Environment2;
import cynovio.core.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

public class LogConfigUrls {

    /**
     * Each of the three base strings is assembled at class load by StringInterleaver from two
     * fragments.
     */
    public static final String DEFAULT_URL_FORMAT
            = StringInterleaver.interleave("hts/stiglgcahcodtatcm", "tp:/etn-onrs.lu.os.o");

    public static final String FIRST_URL_FORMAT
            = StringInterleaver.interleave("hts/apastiglgcahcodtatcm", "tp:/lh-etn-onrs.lu.os.o");

    public static final String SECOND_URL_FORMAT
            = StringInterleaver.interleave("hts/bt-etn-onrs.lu.os.o", "tp:/eastiglgcahcodtatcm");

    @NonNull
    public static URL buildLogsConfUrl(@NonNull Environment2 environment, @NonNull ServiceZone serviceZone, @NonNull String appKey)
            throws MalformedURLException {
        URL formattedUrl;
        // A non-null LoggingUrlFactory.collectorUrl wins over the zone. Otherwise ALPHA and BETA
        // each have their own base, and every other zone uses the default.
        if (LoggingUrlFactory.collectorUrl != null) {
            formattedUrl = formatLogsConfUrl(LoggingUrlFactory.collectorUrl, environment, appKey);
        } else if (ServiceZone.ALPHA == serviceZone) {
            formattedUrl = formatLogsConfUrl(FIRST_URL_FORMAT, environment, appKey);
        } else if (ServiceZone.BETA == serviceZone) {
            formattedUrl = formatLogsConfUrl(SECOND_URL_FORMAT, environment, appKey);
        } else {
            formattedUrl = formatLogsConfUrl(DEFAULT_URL_FORMAT, environment, appKey);
        }
        return formattedUrl;
    }

    @NonNull
    public static URL formatLogsConfUrl(@NonNull String url, @NonNull Environment2 environment, @NonNull String appKey)
            throws MalformedURLException {
        // Base B, domain d and app key k give "B/d/k/logsconf"; a base without a known protocol
        // makes the URL constructor throw MalformedURLException.
        return new URL(String.format("%s/%s/%s/logsconf", url, environment.getDomain(), appKey));
    }
}
