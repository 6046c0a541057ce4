package browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Picks the first of the preferred browsers that is installed (and, when asked, serves custom tabs).
 */
public class BrowserPackageResolver {
    /**
     * This is the service action a browser declares when it serves custom tabs.
     */
    private static final String CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";

    public static String resolvePackage(Context context, List<String> packages, boolean customTabsOnly) {
        PackageManager manager = context.getPackageManager();
        // The list's order is the preference, so the first match wins, and an empty list or no
        // match gives null.
        for (String name : packages) {
            if (customTabsOnly) {
                // With flags 0 any declared service counts, and the launch intent is not checked
                // in this branch.
                List<ResolveInfo> services = manager.queryIntentServices(new Intent(CUSTOM_TABS_SERVICE).setPackage(name), 0);
                if (services != null && !services.isEmpty()) {
                    return name;
                }
            } else if (manager.getLaunchIntentForPackage(name) != null) {
                return name;
            }
        }
        return null;
    }
}
