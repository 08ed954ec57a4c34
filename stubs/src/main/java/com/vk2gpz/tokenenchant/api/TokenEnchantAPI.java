// Stand-in for the TokenEnchant plug-in: the API to players' tokens
package com.vk2gpz.tokenenchant.api;

import java.math.BigDecimal;

import com.vk2gpz.tokenenchant.TokenEnchant;
import org.bukkit.entity.Player;

public class TokenEnchantAPI {

	private final TokenEnchant plugin;

	public TokenEnchantAPI(TokenEnchant plugin) {
		this.plugin = plugin;
	}

	public static TokenEnchantAPI getInstance() {
		return TokenEnchant.inst().getApi();
	}

	public double getTokens(Player player) {
		return plugin.getTokens(player);
	}

	/** the tokens as shown, e.g. "12.5" */
	public String getTokensInString(Player player) {
		return BigDecimal.valueOf(plugin.getTokens(player)).stripTrailingZeros().toPlainString();
	}

	public void setTokens(Player player, double value) {
		plugin.setTokens(player, value, TokenHandlerType.API);
	}

	public void addTokens(Player player, double amount, TokenHandlerType type) {
		plugin.setTokens(player, plugin.getTokens(player) + amount, type);
	}
}
