// Stand-in for the server API (Bukkit): the in-memory server's state (worlds, players, plug-ins, scheduler, commands, channels)
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.KnownPlayer;

public class Server {

	private static final Logger LOGGER = createLogger();
	/** how long the server waits for async work */
	protected static final long ASYNC_TIMEOUT_MILLIS = 60_000L;

	private final File folder;
	private final Thread primaryThread;
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final Messenger messenger = new Messenger();
	private final CommandMap commandMap = new CommandMap();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<UUID, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Map<UUID, KnownPlayer> knownPlayers = new ConcurrentHashMap<>();
	private final Map<String, World> worlds = Collections.synchronizedMap(new LinkedHashMap<>());
	private final List<String> errors = new CopyOnWriteArrayList<>();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();

	/** a server on that folder (plug-ins' folders in <folder>/plugins), its primary thread the calling one */
	public Server(File folder) {
		this.folder = folder;
		this.primaryThread = Thread.currentThread();
		folder.mkdirs();
		createWorld("world");
		createWorld("world_nether");
		createWorld("world_the_end");
		commandMap.register("bukkit", new Command("help", "Shows the server's commands", "/help", List.of("?")) {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				sender.sendMessage("§e--------- §fHelp: Index §e---------");
				commandMap.getCommands().stream().filter(c -> c.testPermissionSilent(sender)).sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName())).forEach(c -> sender.sendMessage("§6/" + c.getName() + ": §f" + c.getDescription()));
				return true;
			}
		});
		commandMap.register("bukkit", new Command("plugins", "Lists the server's plug-ins", "/plugins", List.of("pl")) {
			@Override
			public boolean execute(CommandSender sender, String label, String[] args) {
				Plugin[] list = pluginManager.getPlugins();
				sender.sendMessage("Plugins (" + list.length + "): " + java.util.Arrays.stream(list).map(p -> (p.isEnabled() ? "§a" : "§c") + p.getName()).collect(Collectors.joining("§f, ")));
				return true;
			}
		});
	}

	private static Logger createLogger() {
		Logger logger = Logger.getLogger("Minecraft");
		logger.setUseParentHandlers(false);
		ConsoleHandler handler = new ConsoleHandler();
		handler.setFormatter(new Formatter() {
			@Override
			public String format(LogRecord record) {
				String text = "[" + record.getLevel().getName() + "] " + formatMessage(record) + System.lineSeparator();
				if (record.getThrown() != null) {
					java.io.StringWriter out = new java.io.StringWriter();
					record.getThrown().printStackTrace(new java.io.PrintWriter(out));
					text += out;
				}
				return text;
			}
		});
		logger.addHandler(handler);
		return logger;
	}

	// ----- identity

	public String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }
	public Logger getLogger() { return LOGGER; }
	public File getWorldContainer() { return folder; }
	public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }

	// ----- services

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public Messenger getMessenger() { return messenger; }
	public CommandMap getCommandMap() { return commandMap; }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

	// ----- worlds

	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, n -> new World(n));
	}

	public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
	public World getWorld(String name) { return worlds.get(name); }

	public Entity getEntity(UUID uuid) {
		for (World world : getWorlds()) {
			for (Entity entity : world.getEntities()) {
				if (entity.getUniqueId().equals(uuid)) return entity;
			}
		}
		return null;
	}

	// ----- players

	public Collection<? extends Player> getOnlinePlayers() {
		synchronized (players) {
			return Collections.unmodifiableList(new ArrayList<>(players.values()));
		}
	}

	public Player getPlayer(UUID uuid) { return players.get(uuid); }

	public Player getPlayerExact(String name) {
		return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	/** the online player of that name, else the one whose name starts with it (the shortest) */
	public Player getPlayer(String name) {
		Player exact = getPlayerExact(name);
		if (exact != null) return exact;
		String lower = name.toLowerCase(Locale.ROOT);
		return getOnlinePlayers().stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(lower)).min((a, b) -> a.getName().length() - b.getName().length()).orElse(null);
	}

	/** the known player of that UUID, or a new record that hasn't played */
	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		Player online = getPlayer(uuid);
		if (online != null) return online;
		KnownPlayer known = knownPlayers.get(uuid);
		return known != null ? known : new KnownPlayer(null, uuid);
	}

	/** the online or known player of that name, else a record with the name's offline-mode UUID */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player online = getPlayerExact(name);
		if (online != null) return online;
		for (KnownPlayer known : knownPlayers.values()) {
			if (name.equalsIgnoreCase(known.getName())) return known;
		}
		// Unknown names always get the offline-mode UUID, as an offline-mode server gives; an
		// online-mode server looks the profile up instead.
		return new KnownPlayer(name, KnownPlayer.offlineUUID(name));
	}

	/** players who have joined at least once */
	public OfflinePlayer[] getOfflinePlayers() {
		return knownPlayers.values().stream().filter(KnownPlayer::hasPlayedBefore).toArray(OfflinePlayer[]::new);
	}

	/** the record kept for that name (created with the offline-mode UUID on first use) */
	public KnownPlayer knownPlayer(String name) {
		UUID uuid = KnownPlayer.offlineUUID(name);
		return knownPlayers.computeIfAbsent(uuid, u -> new KnownPlayer(name, u));
	}

	/** puts a player online (the join sequence is the stand-in server's) */
	public void addPlayer(Player player) {
		players.put(player.getUniqueId(), player);
		player.getWorld().addEntity(player, false);
	}

	/** the player leaves: PlayerQuitEvent, its inventory closes, and it goes offline */
	public void removePlayer(Player player, String reason) {
		if (players.get(player.getUniqueId()) != player) return;
		PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
		pluginManager.callEvent(event);
		player.closeInventory();
		players.remove(player.getUniqueId());
		if (player.getWorld() != null) player.getWorld().removeEntity(player);
		knownPlayer(player.getName()).left(System.currentTimeMillis());
		if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) broadcastMessage(event.getQuitMessage());
	}

	// ----- messages and chat

	/** sends to every player and the console; the number of players reached */
	public int broadcastMessage(String message) {
		return broadcast(message, null);
	}

	/** sends to the players (and console) that have the permission (null: all) */
	public int broadcast(String message, String permission) {
		int count = 0;
		for (Player player : getOnlinePlayers()) {
			if (permission == null || player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		}
		console.sendMessage(message);
		return count;
	}

	/** a player types a line: a command (PlayerCommandPreprocessEvent first), or chat (AsyncPlayerChatEvent, off the primary thread) */
	public void playerChat(Player player, String message) {
		if (message.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
			pluginManager.callEvent(event);
			if (event.isCancelled()) return;
			getLogger().info(player.getName() + " issued server command: " + event.getMessage());
			dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
			return;
		}
		awaitOffPrimary("Chat of " + player.getName(), () -> {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new java.util.LinkedHashSet<>(getOnlinePlayers()));
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				String line = "<" + event.getPlayer().getDisplayName() + "> " + event.getMessage();
				for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
				console.sendMessage(line);
			}
		});
	}

	/** runs the work off the primary thread (as async events run) when called on it, and waits for it; a failure is reported */
	protected void awaitOffPrimary(String what, Runnable work) {
		try {
			if (isPrimaryThread()) {
				java.util.concurrent.Future<Object> future = scheduler.submit(() -> {
					work.run();
					return null;
				});
				scheduler.awaitAsync(ASYNC_TIMEOUT_MILLIS);
				future.get();
			} else {
				work.run();
			}
		} catch (ExecutionException ex) {
			reportError(what + " failed", ex.getCause());
		} catch (Exception ex) {
			reportError(what + " failed", ex);
		}
	}

	// ----- commands

	public PluginCommand getPluginCommand(String name) {
		Command command = commandMap.getCommand(name);
		return command instanceof PluginCommand ? (PluginCommand) command : null;
	}

	/** runs a command line (without /); an unknown command is answered as a server does */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		try {
			if (commandMap.dispatch(sender, commandLine)) return true;
		} catch (CommandException ex) {
			reportError(ex.getMessage(), ex.getCause() != null ? ex.getCause() : ex);
			sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
			return false;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	// ----- inventories

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size % 9 != 0 || size <= 0 || size > 54) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (" + size + ")");
		return new Inventory(owner, InventoryType.CHEST, title, size);
	}

	public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
		if (!type.isCreatable()) throw new IllegalArgumentException("Inventory type " + type + " is not creatable");
		return new Inventory(owner, type, title, type.getDefaultSize());
	}

	// ----- boss bars

	public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
		// Style and flags are ignored here, while Bukkit's bar keeps both.
		return new BossBar(title, color);
	}

	// ----- deaths

	/** a player dies: PlayerDeathEvent, drops unless kept, the death message broadcast, then an immediate respawn */
	public void playerDied(Player player) {
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack item : player.getInventory().getContents()) {
			if (item != null) drops.add(item);
		}
		String cause = player.getKiller() != null ? " was slain by " + player.getKiller().getName() : " died";
		PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Math.min(100, player.getLevel() * 7), player.getName() + cause);
		pluginManager.callEvent(event);
		if (!event.getKeepInventory()) {
			player.getInventory().clear();
			for (ItemStack drop : event.getDrops()) player.getWorld().dropItemNaturally(player.getLocation(), drop);
		}
		player.setLevel(0);
		player.setExp(0f);
		player.setTotalExperience(0);
		if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) broadcastMessage(event.getDeathMessage());
		PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, getWorlds().get(0).getSpawnLocation());
		pluginManager.callEvent(respawn);
		player.setHealth(player.getMaxHealth());
		player.setFoodLevel(20);
		player.setFireTicks(0);
		player.getActivePotionEffects().forEach(e -> player.removePotionEffect(e.getType()));
		player.moveTo(respawn.getRespawnLocation());
	}

	// ----- errors

	/** logs a failure the server caught (listener, task, command) and keeps it for tests to check */
	public void reportError(String message, Throwable cause) {
		errors.add(message + ": " + cause);
		getLogger().log(Level.SEVERE, message, cause);
	}

	/** the failures the server caught, in order ("what: exception") */
	public List<String> getErrors() {
		return new ArrayList<>(errors);
	}

	// ----- services manager (plug-ins register providers, e.g. an economy)

	private final org.bukkit.plugin.ServicesManager servicesManager = new org.bukkit.plugin.ServicesManager();

	public org.bukkit.plugin.ServicesManager getServicesManager() { return servicesManager; }
}
