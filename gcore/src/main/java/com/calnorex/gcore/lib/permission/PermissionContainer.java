package com.calnorex.gcore.lib.permission;

import com.calnorex.gcore.lib.GPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

/**
 * A plug-in's permission nodes. Each node is registered on the server (unless its plugin.yml already declared
 * it); the admin node is registered with every other node of the container as a child, so it grants them all.
 */
public class PermissionContainer {

	/**
	 * Every node set so far, in order, including the admin node.
	 */
	private final List<Permission> permissions = new ArrayList<>();
	private Permission admin = null;

	/**
	 * @param plugin the plug-in whose nodes these are
	 */
	public PermissionContainer(GPlugin<?, ?> plugin) {
	}

	// ----- set
	/**
	 * Registers a node, granted to operators by default.
	 */
	protected Permission set(String node) {
		Permission permission = new Permission(node);
		permissions.add(permission);
		PluginManager manager = Bukkit.getPluginManager();
		// Nodes already declared, e.g. in plugin.yml, are left as declared, not replaced.
		if (manager.getPermission(node) == null) {
			manager.addPermission(new org.bukkit.permissions.Permission(node));
		}
		if (admin != null) {
			// Nodes set after the admin become its children here; those set before are added in
			// setAdmin.
			manager.getPermission(admin.getNode()).getChildren().put(node, true);
		}
		return permission;
	}

	/**
	 * Registers the admin node: it grants every node of this container, set before or after it.
	 */
	protected Permission setAdmin(String node) {
		// Set first so the admin node is registered before children are added; the loop skips it
		// so it isn't its own child.
		Permission permission = set(node);
		admin = permission;
		org.bukkit.permissions.Permission registered = Bukkit.getPluginManager().getPermission(node);
		for (Permission other : permissions) {
			if (other != permission) {
				registered.getChildren().put(other.getNode(), true);
			}
		}
		return permission;
	}

}
