/*
 * Deprecated Provider singleton whose name is always "FCM". Its one instance is created when the
 * nested holder class is first used.
 */
package push.fcm;

import push.Provider;

@Deprecated
public class FcmProvider implements Provider {

    @Deprecated
    public static FcmProvider getInstance() {
        return FcmProvider.ProviderHolder.INSTANCE;
    }

    @Deprecated
    @Override
    public String getName() {
        return "FCM";
    }

    public static class ProviderHolder {
        public static final FcmProvider INSTANCE = new FcmProvider();
    }
}
