// Stand-in for the TokenEnchant plug-in: the plug-in; players' tokens, enchants and enchant levels
package com.vk2gpz.tokenenchant;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.vk2gpz.tokenenchant.api.CEHandler;
import com.vk2gpz.tokenenchant.api.TokenEnchantAPI;
import com.vk2gpz.tokenenchant.api.TokenHandlerType;
import com.vk2gpz.tokenenchant.event.TEEnchantEvent;
import com.vk2gpz.tokenenchant.event.TETokenChangeEvent;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenEnchant extends JavaPlugin {

	private static TokenEnchant instance = null;
	private final TokenEnchantAPI api = new TokenEnchantAPI(this);
	/**
	 * Tokens live only in this in-memory map, whereas TokenEnchant saves players' tokens to
	 * storage.
	 */
	private final Map<UUID, Double> tokens = new ConcurrentHashMap<>();
	private final Map<String, CEHandler> enchants = new ConcurrentHashMap<>();
	/**
	 * Levels are kept per player and enchant name here, not on the tool itself as in TokenEnchant.
	 */
	private final Map<UUID, Map<String, Integer>> levels = new ConcurrentHashMap<>();

	public TokenEnchant() {
		instance = this;
	}

	public static TokenEnchant inst() {
		return instance;
	}

	public TokenEnchantAPI getApi() { return api; }

	// ----- tokens

	public double getTokens(Player player) {
		return tokens.getOrDefault(player.getUniqueId(), 0d);
	}

	/** TETokenChangeEvent; unless cancelled the player has that many tokens; true when changed */
	public boolean setTokens(Player player, double value, TokenHandlerType type) {
		TETokenChangeEvent event = new TETokenChangeEvent(player, getTokens(player), value, type);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		tokens.put(player.getUniqueId(), value);
		return true;
	}

	// ----- enchants

	public CEHandler addEnchant(String name) {
		return enchants.computeIfAbsent(name, CEHandler::new);
	}

	public int getEnchantLevel(Player player, CEHandler enchant) {
		return levels.getOrDefault(player.getUniqueId(), Map.of()).getOrDefault(enchant.getName(), 0);
	}

	/** TEEnchantEvent; unless cancelled the player's enchant is at that level; true when changed */
	public boolean enchant(Player player, CEHandler enchant, int level) {
		TEEnchantEvent event = new TEEnchantEvent(player, enchant, getEnchantLevel(player, enchant), level);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		levels.computeIfAbsent(player.getUniqueId(), __ -> new ConcurrentHashMap<>()).put(enchant.getName(), level);
		return true;
	}
}
