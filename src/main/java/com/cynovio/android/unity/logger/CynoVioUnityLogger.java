package com.cynovio.android.unity.logger;

import com.cynovio.android.unity.core.UnityActionRegistry;

import unity.logger.InstanceInitializeAction;
import unity.logger.InstanceLogAction;
import unity.logger.InstanceSetUserFieldAction;
import unity.logger.LogAction;
import unity.logger.LogExceptionAction;
import unity.logger.LoggerInitializeAction;
import unity.logger.SetLoggerListenerAction;
import unity.logger.SetUserFieldAction;

/**
 * The logger module of the Unity plugin, which the core loads by name when Unity starts it.
 */
public class CynoVioUnityLogger {

    /**
     * Registers the logger's actions.
     */
    public static void initialize() {
        // Order matters only for actions that share a URI string, where the later registration
        // wins. Each instance serves all requests to its URI, one at a time.
        UnityActionRegistry.registerAction(new LoggerInitializeAction());
        UnityActionRegistry.registerAction(new LogAction());
        UnityActionRegistry.registerAction(new LogExceptionAction());
        UnityActionRegistry.registerAction(new SetUserFieldAction());
        UnityActionRegistry.registerAction(new SetLoggerListenerAction());
        UnityActionRegistry.registerAction(new InstanceInitializeAction());
        UnityActionRegistry.registerAction(new InstanceLogAction());
        UnityActionRegistry.registerAction(new InstanceSetUserFieldAction());
    }
}
