/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat is not served as a jar): an
 * Activity, as the login screens' base activity uses it.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
