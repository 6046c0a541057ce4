package logging;

import android.util.Log;

import com.pridalio.android.gamebase.base.log.Loggable;

/**
 * Logcat 으로 출력하는 Loggable. 설정된 레벨 이상의 우선순위만 출력한다.
 */
public class LogCatLoggable implements Loggable {
    /**
     * This is kept only for getMessagePrefix; println never adds it to the message.
     */
    private String messagePrefix;

    @Override
    public boolean isLoggable(int level, int priority) {
        // A message is printed when its priority is at least the set level, so an equal priority
        // passes.
        return priority >= level;
    }

    @Override
    public void println(int priority, String tag, String message, Throwable t) {
        // A null message becomes empty, so a stack trace can still be appended to it.
        String msg = (message == null) ? "" : message;
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, msg);
    }

    @Override
    public String getMessagePrefix() {
        return messagePrefix;
    }

    @Override
    public void setMessagePrefix(String prefix) {
        messagePrefix = prefix;
    }
}
