// Stand-in for the PlaceholderAPI plug-in: a set of placeholders %identifier_params% that a plug-in provides
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	/** whether it stays registered across PlaceholderAPI reloads */
	public boolean persist() {
		return false;
	}

	public boolean canRegister() {
		return true;
	}

	/** the value of %identifier_params% for that player, or null when not handled */
	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}

	public boolean register() {
		return PlaceholderAPIPlugin.getInstance().getLocalExpansionManager().register(this);
	}

	public boolean unregister() {
		return PlaceholderAPIPlugin.getInstance().getLocalExpansionManager().unregister(this);
	}
}
