package com.calnorex.gcore.lib.integration;

import com.calnorex.gcore.lib.serialization.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * What an integration creates once the integrated plug-in is enabled. The constructor declares what it brings
 * (event handlers, serializers...), activate() hooks it in, deactivate() undoes it; the listeners and serializers
 * declared here are registered with the instance and dropped with it.
 */
public abstract class IntegrationInstance {

	private final Integration<?> integration;
	private final List<Class<?>> serializedTypes = new ArrayList<>();
	/**
	 * One empty listener owns all handlers of this instance, so HandlerList.unregisterAll on it
	 * removes exactly those.
	 */
	private final Listener eventsListener = new Listener() {};
	/**
	 * Set once a handler is registered; until then unregisterAll leaves the handler lists alone.
	 */
	private boolean listening = false;

	public IntegrationInstance(Integration<?> integration) {
		this.integration = integration;
	}

	// ----- lifecycle
	/**
	 * Hooks into the integrated plug-in.
	 * @return false if the integration can't work (it stays deactivated)
	 */
	public abstract boolean activate();

	public abstract void deactivate();

	// ----- registration
	/**
	 * Calls the handler for each event of that type (NORMAL priority, cancelled events too), from now until
	 * the integration is deactivated.
	 */
	protected <E extends Event> void registerEvent(Class<E> eventClass, Consumer<E> handler) {
		registerEvent(eventClass, EventPriority.NORMAL, false, handler);
	}

	/**
	 * Calls the handler for each event of that type, at that priority (skipping cancelled events if
	 * ignoreCancelled), from now until the integration is deactivated.
	 */
	protected <E extends Event> void registerEvent(Class<E> eventClass, EventPriority priority, boolean ignoreCancelled, Consumer<E> handler) {
		Bukkit.getPluginManager().registerEvent(eventClass, eventsListener, priority, (listener, event) -> {
			// The type is checked before the cast, so an event of another type reaching this
			// executor is skipped instead of throwing.
			if (eventClass.isInstance(event)) {
				handler.accept(eventClass.cast(event));
			}
		}, integration.getOwner(), ignoreCancelled);
		listening = true;
	}

	/**
	 * Makes values of that type (from the integrated plug-in) readable from and writable to configuration text.
	 */
	protected <T> void registerSerializer(Class<T> type, Function<T, String> serializer, Function<String, T> deserializer) {
		Serializer.register(Serializer.of(type, serializer, deserializer));
		// The type is kept so unregisterAll can remove this serializer again.
		serializedTypes.add(type);
	}

	/**
	 * Drops the event handlers and serializers this instance registered.
	 */
	void unregisterAll() {
		if (listening) {
			HandlerList.unregisterAll(eventsListener);
			listening = false;
		}
		// The list is cleared afterwards, so a second call unregisters nothing.
		serializedTypes.forEach(Serializer::unregister);
		serializedTypes.clear();
	}

}
