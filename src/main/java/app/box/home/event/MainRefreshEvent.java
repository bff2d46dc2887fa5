/*
 * Event with no fields: its type alone is the whole message.
 */
package app.box.home.event;

public class MainRefreshEvent {
}
