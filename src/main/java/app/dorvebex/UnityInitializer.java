/*
 * Wires the Unity bridge at startup. registerActions puts six core actions into
 * UnityActionRegistry, with the first one bound to the Unity activity that is passed in. It then
 * tries to start two optional modules by class name. A module whose class is absent from the build
 * only produces a warning, so the core actions still work without it.
 */
package app.dorvebex;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.util2.ReflectionUtils;

import com.cynovio.android.unity.core.UnityActionRegistry;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.actions.GetUserIdCoreAction;
import com.cynovio.android.unity.core.actions.InitializeCoreAction;
import com.cynovio.android.unity.core.actions.IsDebugModeCoreAction;
import com.cynovio.android.unity.core.actions.SetDebugModeCoreAction;
import com.cynovio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.cynovio.android.unity.core.actions.SetUserIdCoreAction;

public class UnityInitializer {
    public static final String TAG = "a";

    public static final String LOGGER_CLASS_NAME = "com.cynovio.android.unity.logger.CynoVioUnityLogger";
    public static final String IAP_CLASS_NAME = "com.cynovio.android.unity.iap.CynoVioUnityIap";

    /**
     * Register Unity actions.
     *
     * @param unityActivity the unity activity
     */
    public static void registerActions(@NonNull Activity unityActivity) {
        // InitializeCoreAction is the only action given the activity; the other five are created
        // without arguments.
        UnityActionRegistry.registerAction(new InitializeCoreAction(unityActivity));
        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        UnityActionRegistry.registerAction(new SetUserIdCoreAction());
        UnityActionRegistry.registerAction(new IsDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetOptionalPoliciesCoreAction());

        // Modules load after the core actions are registered. Each one goes through its own
        // loadModule call, so a failure in the first does not stop the second from loading.
        loadModule(LOGGER_CLASS_NAME);
        loadModule(IAP_CLASS_NAME);
    }

    public static void loadModule(String moduleClassName) {
        try {
            // Looks up the class by name at run time through ReflectionUtils and invokes its
            // static initialize, so this code compiles without the module on the classpath.
            ReflectionUtils.invokeStaticByName(moduleClassName, "initialize");
        } catch (Exception e) {
            // Any Exception lands here, not just a missing class; the warning names the
            // exception's class but not its message.
            UnityLog.w(TAG, String.format("Fail to load %s class. If you want to use a module that includes this class, check your dependencies. (caused by %s)", moduleClassName, e.getClass().getName()));
        }
    }
}
