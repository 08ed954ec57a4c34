package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * An event of the plug-in's own that wraps a server event and shares its cancellation (no flag of its own); each
 * subclass keeps its own handler list, as Bukkit requires
 */
public abstract class WrappingEvent<E extends Cancellable> extends Event implements Cancellable {

	/**
	 * Final, so cancellation always reaches the same server event.
	 */
	protected final E event;

	protected WrappingEvent(E event) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
	}

	public E getEvent() {
		return event;
	}

	/**
	 * There is no flag of its own: reading and setting both go straight to the wrapped event, so
	 * the two never disagree.
	 */
	@Override
	public boolean isCancelled() {
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

}
