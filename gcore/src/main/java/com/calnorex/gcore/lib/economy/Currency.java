package com.calnorex.gcore.lib.economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

/**
 * A currency that players have a balance of, read and set by its provider.
 */
public enum Currency {

	/** the money of the economy plug-in registered through Vault */
	VAULT {
		@Override
		public double get(OfflinePlayer player) {
			return economy().getBalance(player);
		}

		@Override
		public boolean set(OfflinePlayer player, double value) {
			Economy economy = economy();
			double difference = value - economy.getBalance(player);
			if (difference == 0d) return true;
			EconomyResponse response = difference > 0d ? economy.depositPlayer(player, difference) : economy.withdrawPlayer(player, -difference);
			return response.transactionSuccess();
		}

		private Economy economy() {
			RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
			if (registration == null || registration.getProvider() == null) {
				throw new IllegalStateException("no economy is registered through Vault (is Vault installed, with an economy plug-in?)");
			}
			return registration.getProvider();
		}
	};

	/** the player's balance */
	public abstract double get(OfflinePlayer player);

	/** sets the player's balance to that value; false when the provider refused the change */
	public abstract boolean set(OfflinePlayer player, double value);

}
