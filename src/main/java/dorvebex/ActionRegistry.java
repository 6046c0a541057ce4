package dorvebex;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import handlers.InitHandler;
import handlers.LastSnsCodeHandler;
import handlers.LoginHandler;
import handlers.VerifyIdentityHandler;
import handlers.WithdrawHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents registry of {@link ActionHandler}.
 *
 * @see ActionHandler
 * @see ActionMessage
 */
public class ActionRegistry {
    /**
     * Keyed by the full id string; the map is public, so it can be changed directly as well as
     * through registerHandler.
     */
    public final @NonNull
    Map<String, ActionHandler> handlers = new HashMap<>();

    /**
     * Same as createDefault; this is what RegistryHolder calls to build the shared instance.
     */
    public static ActionRegistry create() {
        return createDefault();
    }

    public static @NonNull
    ActionRegistry createDefault() {
        final @NonNull ActionRegistry r = new ActionRegistry();
        r.registerHandler("ralbedor://init", new InitHandler());
        r.registerHandler("ralbedor://login", new LoginHandler());
        r.registerHandler("ralbedor://verifyIdentity", new VerifyIdentityHandler());
        r.registerHandler("ralbedor://withdrawWithView", new WithdrawHandler());
        r.registerHandler("ralbedor://getLastSnsCode", new LastSnsCodeHandler());
        return r;
    }

    /**
     * Gets default ActionRegistry instance
     *
     * @return ActionRegistry
     */
    public static synchronized @NonNull ActionRegistry getInstance() {
        return RegistryHolder.get();
    }

    @Nullable
    public ActionHandler getHandler(final @NonNull String id) {
        // Returns null for an id that was never registered, which dispatch turns into a
        // not-supported result.
        return handlers.get(id);
    }

    public void registerHandler(final @NonNull String id, final @NonNull ActionHandler handler) {
        // Registering an id that already exists replaces the earlier handler, so the last
        // registration wins.
        handlers.put(id, handler);
    }

    /**
     * Lazily initialized holder of the default ActionRegistry
     */
    public static class RegistryHolder {
        /**
         * Created once, when RegistryHolder is first initialized.
         */
        public static final @NonNull
        ActionRegistry INSTANCE = create();

        public static ActionRegistry get() {
            return INSTANCE;
        }
    }
}
