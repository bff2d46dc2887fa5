/*
 * Thin wrappers over the default EventBus; unregister checks registration first, so repeated or
 * premature calls do nothing.
 */
package app.box.home.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
