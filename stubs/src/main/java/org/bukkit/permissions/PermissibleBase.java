// Stand-in for the server API (Bukkit): works out a sender's permissions from op, defaults, attachments and children
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class PermissibleBase {

	private final CommandSender owner;
	private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();

	public PermissibleBase(CommandSender owner) {
		this.owner = owner;
	}

	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment(plugin);
		attachments.add(attachment);
		return attachment;
	}

	/** removes the attachments of a plug-in (when it is disabled) */
	public void removeAttachments(Plugin plugin) {
		attachments.removeIf(a -> a.getPlugin() == plugin);
	}

	/** every permission set for the owner: defaults that apply, then attachments, each with its children */
	public Map<String, Boolean> getEffectivePermissions() {
		// Bukkit's PermissibleBase returns a set of PermissionAttachmentInfo here and keeps it
		// cached between recalculations, while this stub returns a plain map rebuilt on every
		// call, so hasPermission sees attachment changes at once.
		Map<String, Boolean> effective = new HashMap<>();
		boolean op = owner.isOp();
		if (Bukkit.getServer() != null) {
			for (Permission permission : Bukkit.getPluginManager().getPermissions()) {
				if (permission.getDefault().getValue(op)) {
					effective.put(permission.getName().toLowerCase(), true);
					addChildren(effective, permission.getChildren(), false, 0);
				}
			}
		}
		for (PermissionAttachment attachment : attachments) {
			for (Map.Entry<String, Boolean> entry : attachment.getPermissions().entrySet()) {
				effective.put(entry.getKey(), entry.getValue());
				Permission permission = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPermission(entry.getKey());
				if (permission != null) addChildren(effective, permission.getChildren(), !entry.getValue(), 0);
			}
		}
		return effective;
	}

	private void addChildren(Map<String, Boolean> effective, Map<String, Boolean> children, boolean invert, int depth) {
		if (depth > 32) return;
		for (Map.Entry<String, Boolean> child : children.entrySet()) {
			boolean value = child.getValue() ^ invert;
			effective.put(child.getKey().toLowerCase(), value);
			Permission permission = Bukkit.getPluginManager().getPermission(child.getKey());
			if (permission != null) addChildren(effective, permission.getChildren(), !value, depth + 1);
		}
	}

	/** set value, else the registered permission's default, else op only */
	public boolean hasPermission(String name) {
		Boolean value = getEffectivePermissions().get(name.toLowerCase());
		if (value != null) return value;
		Permission permission = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPermission(name);
		return (permission != null ? permission.getDefault() : Permission.DEFAULT_PERMISSION).getValue(owner.isOp());
	}
}
