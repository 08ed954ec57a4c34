// Stand-in for the server API (Bukkit): providers of services (e.g. an economy) registered by plug-ins
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

public class ServicesManager {

	private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

	public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		// Fires no ServiceRegisterEvent here, unlike Bukkit.
		providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
	}

	/** the provider of highest priority for that service (the first registered among equals), or null */
	@SuppressWarnings("unchecked")
	public synchronized <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		RegisteredServiceProvider<T> best = null;
		for (RegisteredServiceProvider<?> provider : providers) {
			if (provider.getService() == service && (best == null || provider.getPriority().compareTo(best.getPriority()) > 0)) best = (RegisteredServiceProvider<T>) provider;
		}
		return best;
	}

	public <T> T load(Class<T> service) {
		RegisteredServiceProvider<T> registration = getRegistration(service);
		return registration == null ? null : registration.getProvider();
	}

	public synchronized void unregisterAll(Plugin plugin) {
		providers.removeIf(provider -> provider.getPlugin() == plugin);
	}
}
