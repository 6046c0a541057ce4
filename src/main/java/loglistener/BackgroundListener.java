package loglistener;

/**
 * Told when the SDK's debug log is switched on or off.
 */
public interface BackgroundListener {
    /**
     * enabled is the state of the debug log after the switch.
     */
    void onLogEnabledChanged(boolean enabled);
}
