package notice;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;

/**
 * Shows the launching notice. It has no notice screen, so show() displays nothing: it logs and
 * reports the notice closed at once, which lets the launching flow go on.
 */
public class NoticePopup {
    public interface CloseCallback {
        void onClosed();
    }

    /**
     * Every notice is only logged, whatever it holds.
     */
    public void show(@NonNull Activity activity, @NonNull LaunchingNoticeInfo noticeInfo, @Nullable CloseCallback closeCallback) {
        Logger.w("NoticePopup", "The notice screen is not in this build; notice skipped: " + noticeInfo);
        if (closeCallback != null) {
            // The callback runs synchronously inside show, before show returns, so callers must
            // not wait for a later call.
            closeCallback.onClosed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // show() starts no activity, so no result belongs to it.
    }
}
