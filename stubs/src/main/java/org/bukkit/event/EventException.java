// Stand-in for the server API (Bukkit): thrown when a listener fails to handle an event
package org.bukkit.event;

public class EventException extends Exception {

	public EventException(Throwable cause) {
		super(cause);
	}
}
