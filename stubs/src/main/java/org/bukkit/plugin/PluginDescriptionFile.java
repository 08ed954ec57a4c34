// Stand-in for the server API (Bukkit): what a plugin.yml says (name, main class, version, dependencies, commands, permissions)
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class PluginDescriptionFile {

	private final String name;
	private final String main;
	private final String version;
	private final String description;
	private final String prefix;
	private final List<String> depend;
	private final List<String> softDepend;
	private final List<String> loadBefore;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private final List<Permission> permissions = new ArrayList<>();

	/** from a plugin.yml map */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(Map<?, ?> map) {
		// Bukkit reads plugin.yml from a stream and throws InvalidDescriptionException; it also
		// requires a version, checks the name's characters and rejects a main class under
		// org.bukkit, and this stub does none of these, so a missing version becomes the text
		// "null".
		if (map == null || map.get("name") == null || map.get("main") == null) throw new IllegalArgumentException("plugin.yml needs name and main: " + map);
		this.name = String.valueOf(map.get("name")).replace(' ', '_');
		this.main = String.valueOf(map.get("main"));
		this.version = String.valueOf(map.get("version"));
		this.description = map.get("description") == null ? null : String.valueOf(map.get("description"));
		this.prefix = map.get("prefix") == null ? null : String.valueOf(map.get("prefix"));
		this.depend = strings(map.get("depend"));
		this.softDepend = strings(map.get("softdepend"));
		this.loadBefore = strings(map.get("loadbefore"));
		if (map.get("commands") instanceof Map) {
			((Map<Object, Object>) map.get("commands")).forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map ? new LinkedHashMap<>((Map<String, Object>) v) : new LinkedHashMap<>()));
		}
		if (map.get("permissions") instanceof Map) {
			((Map<Object, Object>) map.get("permissions")).forEach((k, v) -> permissions.add(permission(String.valueOf(k), v instanceof Map ? (Map<Object, Object>) v : Collections.emptyMap())));
		}
	}

	private static List<String> strings(Object value) {
		List<String> list = new ArrayList<>();
		if (value instanceof Iterable) ((Iterable<?>) value).forEach(v -> list.add(String.valueOf(v)));
		else if (value != null) list.add(String.valueOf(value));
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Permission permission(String name, Map<Object, Object> map) {
		Map<String, Boolean> children = new LinkedHashMap<>();
		if (map.get("children") instanceof Map) ((Map<Object, Object>) map.get("children")).forEach((k, v) -> children.put(String.valueOf(k), Boolean.parseBoolean(String.valueOf(v))));
		else strings(map.get("children")).forEach(child -> children.put(child, true));
		// An unknown default value makes Bukkit throw IllegalArgumentException, but here getByName
		// gives null and the permission falls back to OP.
		PermissionDefault def = map.get("default") == null ? null : PermissionDefault.getByName(String.valueOf(map.get("default")));
		return new Permission(name, map.get("description") == null ? null : String.valueOf(map.get("description")), def, children);
	}

	public String getName() { return name; }
	public String getMain() { return main; }
	public String getVersion() { return version; }
	public String getFullName() { return name + " v" + version; }
	public String getPrefix() { return prefix; }
	public List<String> getDepend() { return Collections.unmodifiableList(depend); }
	public List<String> getSoftDepend() { return Collections.unmodifiableList(softDepend); }
	public List<String> getLoadBefore() { return Collections.unmodifiableList(loadBefore); }
	/** command name: its map (description, usage, aliases, permission, permission-message) */
	public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }
	public List<Permission> getPermissions() { return Collections.unmodifiableList(permissions); }
}
