// Stand-in for the analytics service: send() writes the event to the log, nothing else.
package app.box.home.stat;

public class EventTracker {
    private final String mEvent;

    private EventTracker(String event) {
        mEvent = event;
    }

    public static EventTracker create(String event) {
        return new EventTracker(event);
    }

    public void send() {
        AnalyticsTracker.track(mEvent);
    }
}
