// Stand-in for the server API (Bukkit): passes an event to a listener
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.Listener;

public interface EventExecutor {

	void execute(Listener listener, Event event) throws EventException;
}
