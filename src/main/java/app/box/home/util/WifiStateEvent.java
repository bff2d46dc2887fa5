/*
 * Immutable event object carrying one int Wi-Fi state, fixed at construction.
 */
package app.box.home.util;

public class WifiStateEvent {
    public final int state;

    public WifiStateEvent(int state) {
        this.state = state;
    }
}
