// Stand-in for the server API (Bukkit): base of all events (each event class keeps a static HandlerList)
package org.bukkit.event;

public abstract class Event {

	public enum Result { DENY, DEFAULT, ALLOW }

	private final boolean async;
	private String name;

	public Event() {
		this(false);
	}

	public Event(boolean isAsync) {
		this.async = isAsync;
	}

	public abstract HandlerList getHandlers();

	public String getEventName() {
		if (name == null) name = getClass().getSimpleName();
		return name;
	}

	public final boolean isAsynchronous() {
		return async;
	}
}
