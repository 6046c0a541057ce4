package com.pridalio.android.gamebase.base.log;

/**
 * Logger 가 메시지를 전달하는 출력 대상.
 */
public interface Loggable {
    /**
     * True when a message of this level and priority should be written.
     */
    boolean isLoggable(int level, int priority);

    void println(int priority, String tag, String message, Throwable t);

    String getMessagePrefix();

    void setMessagePrefix(String prefix);
}
