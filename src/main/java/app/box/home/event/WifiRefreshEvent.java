/*
 * Immutable event carrying one refresh flag, fixed at construction.
 */
package app.box.home.event;

public class WifiRefreshEvent {
    public final boolean refresh;

    public WifiRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
