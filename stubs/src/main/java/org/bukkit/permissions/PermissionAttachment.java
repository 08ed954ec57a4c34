// Stand-in for the server API (Bukkit): permissions a plug-in sets on one permissible
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {

	private final Plugin plugin;
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public PermissionAttachment(Plugin plugin) {
		this.plugin = plugin;
	}

	public Plugin getPlugin() { return plugin; }
	public Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }
	public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
}
