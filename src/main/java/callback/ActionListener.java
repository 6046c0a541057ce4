package callback;

import androidx.annotation.NonNull;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.listener.PushListener;

/**
 * Told of each notification action (button, reply).
 */
public interface ActionListener extends PushListener {

    /**
     * This is called once per action, with a non-null action.
     */
    void onAction(@NonNull PushAction action);
}
