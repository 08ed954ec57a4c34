// Stand-in for the server API (Bukkit): loads the plug-ins found on the classpath, enables/disables them, registers listeners and calls events
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's PluginManager is an interface implemented by SimplePluginManager, which loads jars from
 * a folder with a class loader for each plug-in; this stub loads classes already on the classpath
 * through the context class loader.
 */
public class PluginManager {

	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new LinkedHashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	// ----- loading

	/** the descriptions in every resource of that name on the classpath: "plugin.yml" (one plug-in each) or "standin-plugins.yml" (a YAML list of plugin.yml maps) */
	public List<PluginDescriptionFile> findDescriptions(ClassLoader loader, String resource) {
		List<PluginDescriptionFile> found = new ArrayList<>();
		try {
			Enumeration<URL> urls = loader.getResources(resource);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				try (InputStream in = url.openStream()) {
					Object loaded = new Yaml().load(in);
					if (loaded instanceof List) {
						for (Object entry : (List<?>) loaded) found.add(new PluginDescriptionFile((Map<?, ?>) entry));
					} else {
						found.add(new PluginDescriptionFile((Map<?, ?>) loaded));
					}
				} catch (Exception ex) {
					server.getLogger().log(Level.SEVERE, "Could not load " + url, ex);
				}
			}
		} catch (java.io.IOException ex) {
			server.getLogger().log(Level.SEVERE, "Could not look for " + resource, ex);
		}
		return found;
	}

	/**
	 * Loads the plug-ins described (but those named in skip), in depend/softdepend/loadbefore order: each is created (a JavaPlugin
	 * subclass, by reflection) with its data folder <server folder>/plugins/<name>/, then its onLoad runs. A plug-in whose hard
	 * dependency is missing isn't loaded.
	 */
	public List<Plugin> loadPlugins(List<PluginDescriptionFile> descriptions, Set<String> skip) {
		Map<String, PluginDescriptionFile> byName = new LinkedHashMap<>();
		for (PluginDescriptionFile description : descriptions) {
			if (skip.contains(description.getName())) continue;
			if (byName.containsKey(description.getName()) || plugins.containsKey(description.getName())) {
				server.getLogger().warning("Ambiguous plugin name `" + description.getName() + "', keeping the first found");
				continue;
			}
			byName.put(description.getName(), description);
		}
		// softdepend and loadbefore as ordering only
		Map<String, Set<String>> after = new LinkedHashMap<>();
		for (PluginDescriptionFile description : byName.values()) {
			Set<String> set = after.computeIfAbsent(description.getName(), __ -> new HashSet<>());
			set.addAll(description.getDepend());
			set.addAll(description.getSoftDepend());
			for (String before : description.getLoadBefore()) after.computeIfAbsent(before, __ -> new HashSet<>()).add(description.getName());
		}
		List<Plugin> loaded = new ArrayList<>();
		Set<String> done = new HashSet<>(plugins.keySet());
		List<PluginDescriptionFile> left = new ArrayList<>(byName.values());
		while (!left.isEmpty()) {
			PluginDescriptionFile next = null;
			for (PluginDescriptionFile description : left) {
				boolean ready = true;
				for (String dependency : after.get(description.getName())) {
					if (!done.contains(dependency) && byName.containsKey(dependency) && left.contains(byName.get(dependency))) ready = false;
				}
				if (ready) {
					next = description;
					break;
				}
			}
			// Bukkit does not load a plug-in caught in a cycle like this: it first retries while
			// ignoring soft dependencies, then fails the rest with a circular dependency error,
			// whereas here the first remaining description is loaded anyway.
			if (next == null) {
				next = left.get(0);
				server.getLogger().warning("Circular dependencies around " + next.getName() + ", loading it first");
			}
			left.remove(next);
			List<String> missing = new ArrayList<>();
			for (String dependency : next.getDepend()) {
				if (!done.contains(dependency)) missing.add(dependency);
			}
			if (!missing.isEmpty()) {
				server.getLogger().severe("Could not load '" + next.getName() + "': Unknown/missing dependency plugins: " + missing);
				continue;
			}
			Plugin plugin = loadPlugin(next);
			if (plugin != null) {
				loaded.add(plugin);
				done.add(next.getName());
			}
		}
		return loaded;
	}

	/** creates one plug-in from its description and runs its onLoad; null when that fails */
	public Plugin loadPlugin(PluginDescriptionFile description) {
		// Bukkit's loadPlugin throws InvalidPluginException and leaves onLoad to the server, but
		// this stub reports the failure and returns null, and it calls onLoad itself.
		File dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : PluginManager.class.getClassLoader();
			Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
			JavaPlugin.PENDING.set(new JavaPlugin.Init(server, description, dataFolder));
			JavaPlugin plugin;
			try {
				plugin = main.getDeclaredConstructor().newInstance();
			} finally {
				JavaPlugin.PENDING.remove();
			}
			synchronized (this) {
				plugins.put(description.getName(), plugin);
			}
			server.getLogger().info("[" + description.getName() + "] Loading " + description.getFullName());
			plugin.onLoad();
			return plugin;
		} catch (Throwable ex) {
			Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
			server.reportError("Could not load '" + description.getName() + "' (main class " + description.getMain() + ")", cause);
			synchronized (this) {
				plugins.remove(description.getName());
			}
			return null;
		}
	}

	// ----- enabling

	/** registers the plugin.yml's commands and permissions, then onEnable; a plug-in that fails to enable is disabled */
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		PluginDescriptionFile description = plugin.getDescription();
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			Map<String, Object> map = entry.getValue();
			if (map.get("description") != null) command.setDescription(String.valueOf(map.get("description")));
			if (map.get("usage") != null) command.setUsage(String.valueOf(map.get("usage")));
			if (map.get("permission") != null) command.setPermission(String.valueOf(map.get("permission")));
			if (map.get("permission-message") != null) command.setPermissionMessage(String.valueOf(map.get("permission-message")));
			Object aliases = map.get("aliases");
			List<String> list = new ArrayList<>();
			if (aliases instanceof Collection) ((Collection<?>) aliases).forEach(a -> list.add(String.valueOf(a)));
			else if (aliases != null) list.add(String.valueOf(aliases));
			command.setAliases(list);
			server.getCommandMap().register(description.getName(), command);
		}
		for (Permission permission : description.getPermissions()) {
			// Bukkit logs a warning when a plugin.yml permission is already registered, but here
			// it is skipped silently.
			if (getPermission(permission.getName()) == null) addPermission(permission);
		}
		server.getLogger().info("[" + plugin.getName() + "] Enabling " + description.getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable ex) {
			server.reportError("Error occurred while enabling " + description.getFullName() + " (Is it up to date?)", ex);
			disablePlugin(plugin);
		}
	}

	public void enablePlugins() {
		for (Plugin plugin : getPlugins()) enablePlugin(plugin);
	}

	/** onDisable, then its tasks, listeners, channels, services, and the permissions it set on players are dropped */
	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
			try {
				((JavaPlugin) plugin).setEnabled(false);
			} catch (Throwable ex) {
				server.reportError("Error occurred while disabling " + plugin.getDescription().getFullName(), ex);
			}
		}
		server.getScheduler().cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
		server.getMessenger().unregisterIncomingPluginChannel(plugin);
		server.getMessenger().unregisterOutgoingPluginChannel(plugin);
		server.getServicesManager().unregisterAll(plugin);
		for (Player player : server.getOnlinePlayers()) player.getPermissibleBase().removeAttachments(plugin);
	}

	/** disables every plug-in, last loaded first */
	public void disablePlugins() {
		List<Plugin> list = new ArrayList<>(List.of(getPlugins()));
		for (int i = list.size() - 1; i >= 0; --i) disablePlugin(list.get(i));
	}

	// ----- lookup

	public synchronized Plugin getPlugin(String name) {
		return plugins.get(name.replace(' ', '_'));
	}

	public synchronized Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	// ----- permissions

	public synchronized Permission getPermission(String name) {
		return permissions.get(name.toLowerCase(Locale.ROOT));
	}

	public synchronized void addPermission(Permission permission) {
		String name = permission.getName().toLowerCase(Locale.ROOT);
		if (permissions.containsKey(name)) throw new IllegalArgumentException("The permission " + name + " is already defined!");
		permissions.put(name, permission);
	}

	public synchronized Set<Permission> getPermissions() {
		return new java.util.LinkedHashSet<>(permissions.values());
	}

	// ----- events

	/** registers every @EventHandler method of the listener (public or not, its class and superclasses) */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Bukkit throws IllegalPluginAccessException here, in registerEvent and when no handler
		// list is found, not IllegalStateException or IllegalArgumentException.
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new HashSet<>();
		for (Method method : listener.getClass().getMethods()) methods.add(method);
		// Bukkit collects only public methods and those declared on the listener's own class, so
		// walking superclasses here also registers non-public handlers that they declare.
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) methods.add(method);
		}
		for (Method method : methods) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) continue;
			if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
			method.setAccessible(true);
			EventExecutor executor = (l, event) -> {
				if (!eventClass.isAssignableFrom(event.getClass())) return;
				try {
					method.invoke(l, event);
				} catch (InvocationTargetException ex) {
					throw new EventException(ex.getCause());
				} catch (Throwable ex) {
					throw new EventException(ex);
				}
			};
			registerEvent(eventClass, listener, handler.priority(), executor, plugin, handler.ignoreCancelled());
		}
	}

	public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + event + " while not enabled");
		getEventListeners(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
	}

	/** the HandlerList of the event class, or of the nearest superclass that has a static getHandlerList() */
	private HandlerList getEventListeners(Class<? extends Event> type) {
		for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c) && c != Event.class; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod("getHandlerList");
				if (Modifier.isStatic(method.getModifiers())) {
					method.setAccessible(true);
					return (HandlerList) method.invoke(null);
				}
			} catch (NoSuchMethodException ex) {
				// look in the superclass
			} catch (Exception ex) {
				throw new IllegalArgumentException("Could not get the handler list of " + type.getName(), ex);
			}
		}
		throw new IllegalArgumentException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
	}

	/**
	 * Calls the event's listeners by priority (LOWEST first, MONITOR last), skipping those of disabled plug-ins and, once the event
	 * is cancelled, those that ignore cancelled events. A synchronous event must be called on the primary thread, an asynchronous
	 * one off it. A listener's failure is logged and the others still run.
	 */
	public void callEvent(Event event) {
		if (event.isAsynchronous()) {
			if (server.isPrimaryThread()) throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
		} else if (!server.isPrimaryThread()) {
			throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
		}
		for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
			if (!registration.getPlugin().isEnabled()) continue;
			try {
				registration.callEvent(event);
			} catch (Throwable ex) {
				Throwable cause = ex instanceof EventException && ex.getCause() != null ? ex.getCause() : ex;
				server.reportError("Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName(), cause);
			}
		}
	}
}
