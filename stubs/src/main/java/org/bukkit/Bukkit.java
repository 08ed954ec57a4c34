// Stand-in for the server API (Bukkit): the static facade over the one running server
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

	private static volatile Server server = null;

	/** the running server, or null */
	public static Server getServer() { return server; }

	/** sets the running server; a second one only once the first has stopped (set to null) */
	public static void setServer(Server server) {
		// Unlike Bukkit, which throws once any server is set, this stub lets null clear the server
		// so that a new one can be set afterwards.
		if (server != null && Bukkit.server != null) throw new UnsupportedOperationException("Cannot redefine singleton Server");
		Bukkit.server = server;
	}

	public static String getBukkitVersion() { return server.getBukkitVersion(); }
	public static Logger getLogger() { return server.getLogger(); }
	public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static Messenger getMessenger() { return server.getMessenger(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static List<World> getWorlds() { return server.getWorlds(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Entity getEntity(UUID uuid) { return server.getEntity(uuid); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server.getOfflinePlayer(uuid); }
	public static OfflinePlayer[] getOfflinePlayers() { return server.getOfflinePlayers(); }
	public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
	public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return server.createBossBar(title, color, style, flags); }
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
	public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) { return server.createInventory(owner, type, title); }
	public static org.bukkit.plugin.ServicesManager getServicesManager() { return server.getServicesManager(); }
}
