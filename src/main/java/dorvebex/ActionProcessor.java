/*
 * Turns a JSON action payload into a JSON result string. handleMessage parses the payload into an
 * ActionMessage, dispatch looks up the handler by id in the shared ActionRegistry, and the
 * resulting ActionResult is serialized. A malformed payload becomes a developer-error result, so
 * callers get a JSON string back rather than a JSONException.
 */
package dorvebex;

import androidx.annotation.NonNull;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import org.json.JSONException;

/**
 * Common action processor
 *
 * @see ActionMessage
 */
public class ActionProcessor {
    public final @NonNull
    ActionRegistry registry;

    public ActionProcessor(final @NonNull ActionRegistry registry) {
        this.registry = registry;
    }

    public @NonNull
    String handleMessage(final @NonNull String payload) {
        ActionResult result;
        try {
            result = dispatch(new ActionMessage(payload));
        } catch (JSONException e) {
            // Parse failures, including a missing "id" key, are reported as result data and are
            // not rethrown.
            result = new ActionResult(Errors2.fromThrowable(e));
        }
        try {
            return result.toJson().toString();
        } catch (JSONException e) {
            // Failing to serialize the result is treated as a program fault, so it surfaces
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @VisibleForTesting
    public @NonNull ActionResult dispatch(final @NonNull ActionMessage message) {
        final @Nullable ActionHandler handler = registry.getHandler(message.getId());
        if (handler != null) {
            // Executes action.
            return handler.handle(message.getData(), message.getCallback());
        }
        return new ActionResult(Errors2.NOT_SUPPORTED);
    }

    /**
     * Gets default ActionProcessor instance
     *
     * @return ActionProcessor
     */
    public static synchronized @NonNull
    ActionProcessor getInstance() {
        return ProcessorHolder.get();
    }

    /**
     * Lazily initialized holder of the default ActionProcessor
     */
    public static class ProcessorHolder {
        /**
         * Built from the default registry when ProcessorHolder is first initialized, which happens
         * on the first get call.
         */
        public static final @NonNull
        ActionProcessor INSTANCE = new ActionProcessor(ActionRegistry.getInstance());

        public static ActionProcessor get() {
            return INSTANCE;
        }
    }
}
