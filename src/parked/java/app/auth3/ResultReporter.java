/*
 * Sends an offer code, a media value and the device advertising id as a form POST to a result
 * endpoint, unless the network type reads "no". As a Runnable it does blocking network I/O, which
 * Android rejects on the main thread, so it runs on a worker thread.
 */
package app.auth3;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ResultReporter implements Runnable {
    public final Context context;
    public final String offerCode;
    public final String media;

    public ResultReporter(Context context, String offerCode, String media) {
        this.context = context;
        this.offerCode = offerCode;
        this.media = media;
    }

    @Override
    public void run() {
        // The whole report is skipped when getNetworkType returns "no".
        if (!OfferWallApplication.getNetworkType(this.context).equals("no")) {
            // Devices below API 21 use plain HTTP for this endpoint; later versions use HTTPS.
            String endpoint = Build.VERSION.SDK_INT < 21 ? "http://api.offerwall.example/v1/return_result.php" : "https://api.offerwall.example/v1/return_result.php";
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(endpoint).openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setDefaultUseCaches(false);
                httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // The form body carries flexcode, media and the advertising id from
                    // getAdvertisingIdSafe as three fields.
                    outputStream.write(("flexcode=" + this.offerCode + "&media=" + this.media + "&adid=" + OfferWallApplication.getAdvertisingIdSafe(this.context)).getBytes(StandardCharsets.UTF_8));
                } catch (Throwable error) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                try {
                    outputStream.close();
                    // Reading the input stream sends the request and waits for the response; the
                    // body is never read, and any IOException ends the report with nothing
                    // reported.
                    httpURLConnection.getInputStream();
                } catch (IOException ignored) {
                }
            } catch (IOException ignored) {
            }
        }
    }
}
