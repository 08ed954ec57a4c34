// Stand-in for the Vault plug-in: the economy service that plug-ins find through the server's ServicesManager
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {

	double getBalance(OfflinePlayer player);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
