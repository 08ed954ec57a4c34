// Stand-in for the server API (Bukkit): a provider registered for a service
package org.bukkit.plugin;

/**
 * Unlike Bukkit's class, this stub does not implement Comparable, so providers cannot be sorted by
 * priority.
 */
public class RegisteredServiceProvider<T> {

	private final Class<T> service;
	private final T provider;
	private final Plugin plugin;
	private final ServicePriority priority;

	public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
		this.service = service;
		this.provider = provider;
		this.plugin = plugin;
		this.priority = priority;
	}

	public Class<T> getService() { return service; }
	public T getProvider() { return provider; }
	public Plugin getPlugin() { return plugin; }
	public ServicePriority getPriority() { return priority; }
}
