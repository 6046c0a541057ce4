/*
 * Application subclass that launches WebViewActivity2, passing the flex code, user key and screen
 * mode as extras.
 */
package app.auth3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class AuthApplication extends Application {

    public void startAuthActivity(Context context, String flexCode, String userKey, String ScreenMode) {
        Intent intent  = new Intent(context, WebViewActivity2.class);
        intent.putExtra("flexcode",flexCode);
        intent.putExtra("userkey", userKey);
        intent.putExtra("ScreenMode", ScreenMode);
        // Starting an activity from a context that is not an Activity requires this flag, and the
        // caller may pass any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
