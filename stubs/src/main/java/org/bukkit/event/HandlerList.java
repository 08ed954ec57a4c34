// Stand-in for the server API (Bukkit): the listeners of one event class, by priority
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

	private static final List<HandlerList> ALL = new CopyOnWriteArrayList<>();

	private final Map<EventPriority, List<RegisteredListener>> byPriority = new EnumMap<>(EventPriority.class);
	private volatile RegisteredListener[] baked = null;

	public HandlerList() {
		for (EventPriority priority : EventPriority.values()) {
			byPriority.put(priority, new ArrayList<>());
		}
		ALL.add(this);
	}

	// ----- registration

	public synchronized void register(RegisteredListener listener) {
		List<RegisteredListener> list = byPriority.get(listener.getPriority());
		if (list.contains(listener)) throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
		list.add(listener);
		baked = null;
	}

	public synchronized void unregister(Plugin plugin) {
		for (List<RegisteredListener> list : byPriority.values()) {
			if (list.removeIf(l -> l.getPlugin() == plugin)) baked = null;
		}
	}

	public synchronized void unregister(Listener listener) {
		for (List<RegisteredListener> list : byPriority.values()) {
			if (list.removeIf(l -> l.getListener() == listener)) baked = null;
		}
	}

	/** the listeners in call order: LOWEST first, MONITOR last, each priority in registration order */
	public RegisteredListener[] getRegisteredListeners() {
		RegisteredListener[] current = baked;
		if (current != null) return current;
		synchronized (this) {
			List<RegisteredListener> all = new ArrayList<>();
			for (EventPriority priority : EventPriority.values()) {
				all.addAll(byPriority.get(priority));
			}
			baked = all.toArray(new RegisteredListener[0]);
			return baked;
		}
	}

	// ----- all handler lists

	public static void unregisterAll(Plugin plugin) {
		ALL.forEach(list -> list.unregister(plugin));
	}

	public static void unregisterAll(Listener listener) {
		ALL.forEach(list -> list.unregister(listener));
	}
}
