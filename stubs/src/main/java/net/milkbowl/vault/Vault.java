// Stand-in for the Vault plug-in: registers an in-memory economy (a balance per player) as the Economy service
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	/**
	 * Real Vault has no economy of its own; an economy plug-in registers one through Vault's
	 * interface. This stub supplies one in memory, where a player's balance starts at 0.
	 */
	private final Economy economy = new Economy() {
		@Override
		public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0d); }

		@Override
		public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
			if (amount < 0d) return new EconomyResponse(0d, ResponseType.FAILURE);
			balances.merge(player.getUniqueId(), amount, Double::sum);
			return new EconomyResponse(amount, ResponseType.SUCCESS);
		}

		@Override
		public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
			if (amount < 0d) return new EconomyResponse(0d, ResponseType.FAILURE);
			if (getBalance(player) < amount) return new EconomyResponse(0d, ResponseType.FAILURE);
			balances.merge(player.getUniqueId(), -amount, Double::sum);
			return new EconomyResponse(amount, ResponseType.SUCCESS);
		}
	};

	// ----- lifecycle: the service is there from the load on, so every plug-in's onEnable finds it

	@Override
	public void onLoad() {
		getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
	}

	@Override
	public void onDisable() {
		getServer().getServicesManager().unregisterAll(this);
	}
}
