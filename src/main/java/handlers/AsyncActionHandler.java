package handlers;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;

import java.util.Map;

import dorvebex.ActionParams;
import dorvebex.CallbackHolder;
import dorvebex.Errors2;
import dorvebex.VoidActionHandler;

/**
 * A RalbeDor call that shows a screen: it starts RalbeDorActionActivity with the action, the
 * message's data and its callback, which gets the result when the screen ends.
 */
abstract class AsyncActionHandler extends VoidActionHandler {
    private final String action;

    AsyncActionHandler(String action) {
        this.action = action;
    }

    @Override
    public void execute(@Nullable ActionParams param, @Nullable Callback callback) throws CallbackException {
        // The result can only come back through the callback, so a call without one is refused
        // before a screen opens.
        if (callback == null) {
            throw Errors2.fromMessage("The callback is missing.");
        }
        Activity activity = getActivity();
        // The callback travels in the intent's extras, and RalbeDorActionActivity rebuilds it in
        // createRequest.
        Intent intent = new Intent(activity, RalbeDorActionActivity.class)
                .putExtras(new CallbackHolder(callback).toBundle())
                .putExtra(RalbeDorActionActivity.KEY_ACTION, action);
        if (param != null) {
            for (Map.Entry<String, Object> value : param.values.entrySet()) {
                // Every value arrives as a String (a number 3 arrives as "3"), and null stays
                // null. A data value named "action" replaces KEY_ACTION's value, because it is put
                // later.
                intent.putExtra(value.getKey(), value.getValue() != null ? String.valueOf(value.getValue()) : null);
            }
        }
        activity.startActivity(intent);
    }
}
