package com.calnorex.gcore.lib.economy;

import com.calnorex.gcore.GCore;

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
			Economy economy = economy();
			return economy == null ? 0d : economy.getBalance(player);
		}

		@Override
		public boolean set(OfflinePlayer player, double value) {
			Economy economy = economy();
			if (economy == null) return false;
			// Example: balance 100 and value 60 give a difference of -40, so 40 is withdrawn;
			// value 130 deposits 30.
			double difference = value - economy.getBalance(player);
			// Already at that value: nothing is asked of the provider.
			if (difference == 0d) return true;
			EconomyResponse response = difference > 0d ? economy.depositPlayer(player, difference) : economy.withdrawPlayer(player, -difference);
			return response.transactionSuccess();
		}

		/** the economy registered through Vault; null, logged, when there is none: no money then, and every change is refused */
		private Economy economy() {
			// Looked up on every call, so an economy registered later is found; while there is
			// none, each call logs the warning.
			RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
			if (registration == null || registration.getProvider() == null) {
				GCore.inst().getMainLogger().warning("No economy is registered through Vault (is Vault installed, with an economy plug-in?): no money, and every change of a balance is refused");
				return null;
			}
			return registration.getProvider();
		}
	};

	/** the player's balance */
	public abstract double get(OfflinePlayer player);

	/** sets the player's balance to that value; false when the provider refused the change */
	public abstract boolean set(OfflinePlayer player, double value);

}
