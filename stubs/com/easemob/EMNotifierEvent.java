/* Stand-in for the Easemob chat SDK's EMNotifierEvent: the event kind. */
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
	}

	private final Event event;
	public EMNotifierEvent(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}
}
