// Stand-in for the server API (Bukkit): drives the in-memory server (start, players and their actions, ticks, stop) for the console and tests
package standin;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class StandInServer extends Server {

	private static final long ASYNC_TIMEOUT_MILLIS = 60_000L;

	private StandInServer(File folder) {
		super(folder);
	}

	// ----- start and stop

	public static StandInServer start(File folder) {
		return start(folder, Set.of());
	}

	/**
	 * Starts a server on that folder, in the calling thread (its primary thread): every plug-in found on the classpath (plugin.yml,
	 * standin-plugins.yml) but those named in skip ("*": all of them) is loaded and enabled, then the tasks due run. A server still
	 * running is stopped.
	 */
	public static StandInServer start(File folder, Set<String> skip) {
		if (Bukkit.getServer() instanceof StandInServer) {
			Bukkit.getServer().getLogger().warning("A stand-in server was still running, stopping it");
			((StandInServer) Bukkit.getServer()).stop();
		}
		StandInServer server = new StandInServer(folder);
		Bukkit.setServer(server);
		server.loadKnownPlayers();
		new File(folder, "plugins").mkdirs();
		if (!skip.contains("*")) server.getPluginManager().loadPlugins(server.getPluginManager().findDescriptions(classLoader()), skip);
		server.getPluginManager().enablePlugins();
		server.settle();
		return server;
	}

	private static ClassLoader classLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : StandInServer.class.getClassLoader();
	}

	/** plug-ins are disabled (last loaded first), players leave, tasks stop, and Bukkit has no server any more */
	public void stop() {
		// as a real server: the plug-ins are disabled first (they save what they keep), then the players are kicked
		getPluginManager().disablePlugins();
		for (Player player : getOnlinePlayers()) player.kickPlayer("Server closed");
		getScheduler().shutdown();
		saveKnownPlayers();
		if (Bukkit.getServer() == this) Bukkit.setServer(null);
	}

	// ----- known players, kept in the server folder between runs as a server keeps its players' data

	/** known_players.yml: by name, first_played and last_played (epoch millis) and op; the UUIDs are offline-mode ones */
	private File knownPlayersFile() {
		return new File(getWorldContainer(), "known_players.yml");
	}

	private void loadKnownPlayers() {
		File file = knownPlayersFile();
		if (!file.exists()) return;
		try (java.io.Reader reader = new java.io.FileReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
			Map<String, Map<String, Object>> players = new org.yaml.snakeyaml.Yaml().load(reader);
			if (players == null) return;
			players.forEach((name, values) -> {
				KnownPlayer known = knownPlayer(name);
				known.firstPlayed = ((Number) values.getOrDefault("first_played", 0L)).longValue();
				known.lastPlayed = ((Number) values.getOrDefault("last_played", 0L)).longValue();
				known.setOp(Boolean.TRUE.equals(values.get("op")));
			});
		} catch (java.io.IOException exception) {
			throw new java.io.UncheckedIOException(exception);
		}
	}

	private void saveKnownPlayers() {
		Map<String, Map<String, Object>> players = new java.util.LinkedHashMap<>();
		for (org.bukkit.OfflinePlayer player : getOfflinePlayers()) {
			players.put(player.getName(), Map.of("first_played", player.getFirstPlayed(), "last_played", player.getLastPlayed(), "op", player.isOp()));
		}
		try {
			java.nio.file.Files.writeString(knownPlayersFile().toPath(), new org.yaml.snakeyaml.Yaml().dump(players), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException exception) {
			throw new java.io.UncheckedIOException(exception);
		}
	}

	// ----- time

	/** n ticks: each runs the sync tasks due, counts potion effects down, then waits for the async work started */
	public void tick(int n) {
		for (int i = 0; i < n; ++i) {
			getScheduler().tick();
			for (World world : getWorlds()) {
				for (LivingEntity entity : world.getLivingEntities()) entity.tickEffects();
			}
			settle();
		}
	}

	/** waits for the async work and runs the sync tasks due now, until nothing is left (what follows each console line) */
	public void settle() {
		for (int i = 0; i < 1000; ++i) {
			getScheduler().awaitAsync(ASYNC_TIMEOUT_MILLIS);
			if (!getScheduler().runDue()) return;
		}
		getLogger().warning("Tasks keep rescheduling themselves for now");
	}

	// ----- players

	/** the online player of that name (exact, any case) */
	public Player player(String name) {
		Player player = getPlayerExact(name);
		if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
		return player;
	}

	/**
	 * A player joins: AsyncPlayerPreLoginEvent (off the primary thread), PlayerLoginEvent, then online at the first world's spawn
	 * and PlayerJoinEvent. Null when a login event refuses it.
	 */
	public Player join(String name) {
		if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
		KnownPlayer known = knownPlayer(name);
		InetAddress address = InetAddress.getLoopbackAddress();
		AsyncPlayerPreLoginEvent pre = new AsyncPlayerPreLoginEvent(name, address, known.getUniqueId());
		Future<Object> future = getScheduler().submit(() -> {
			getPluginManager().callEvent(pre);
			return null;
		});
		getScheduler().awaitAsync(ASYNC_TIMEOUT_MILLIS);
		try {
			future.get();
		} catch (Exception ex) {
			reportError("Pre-login of " + name + " failed", ex);
		}
		if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			getLogger().info("Disconnecting " + name + ": " + pre.getKickMessage());
			return null;
		}
		Player player = new Player(known, getWorlds().get(0).getSpawnLocation());
		PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost", address);
		getPluginManager().callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			getLogger().info("Disconnecting " + name + ": " + login.getKickMessage());
			return null;
		}
		known.joined(System.currentTimeMillis());
		addPlayer(player);
		getLogger().info(name + " joined the game");
		PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
		getPluginManager().callEvent(event);
		if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) broadcastMessage(event.getJoinMessage());
		settle();
		return player;
	}

	public void quit(String name) {
		removePlayer(player(name), "quit");
		settle();
	}

	/** everything the player was sent or shown, in order (see Player.getMessageLog) */
	public List<String> messages(Player player) {
		return new ArrayList<>(player.getMessageLog());
	}

	public List<String> consoleMessages() {
		return new ArrayList<>(getConsoleSender().getMessageLog());
	}

	public void op(String name, boolean op) {
		knownPlayer(name).setOp(op);
	}

	/** sets a permission on an online player (an attachment of the server's own) */
	public void permission(String name, String node, boolean value) {
		player(name).addAttachment((Plugin) null, node, value);
	}

	// ----- commands and chat

	/** a command line (without /) as the console */
	public boolean console(String line) {
		boolean known = dispatchCommand(getConsoleSender(), line);
		settle();
		return known;
	}

	/** a player types a command (without /): PlayerCommandPreprocessEvent, then the command */
	public void command(String name, String line) {
		player(name).chat("/" + line);
		settle();
	}

	public void chat(String name, String text) {
		player(name).chat(text);
		settle();
	}

	public List<String> tabComplete(CommandSender sender, String line) {
		List<String> list = getCommandMap().tabComplete(sender, line);
		return list == null ? new ArrayList<>() : list;
	}

	/** a plugin message from the proxy, through that player's connection */
	public void receivePluginMessage(String name, String channel, byte[] message) {
		getMessenger().dispatchIncomingMessage(player(name), channel, message);
		settle();
	}

	// ----- world setup

	public World world(String name) {
		World world = name == null ? getWorlds().get(0) : getWorld(name);
		if (world == null) throw new IllegalArgumentException("No world named " + name);
		return world;
	}

	/** sets a block with no event (to set the scene) */
	public void setBlock(World world, int x, int y, int z, Material material) {
		world.getBlockAt(x, y, z).setType(material);
	}

	/** spawns an entity there (EntitySpawnEvent) */
	public Entity spawn(World world, EntityType type, double x, double y, double z) {
		Entity entity = world.spawnEntity(new Location(world, x, y, z), type);
		settle();
		return entity;
	}

	/** an entity of any world by its entity id, or null */
	public Entity entity(int entityId) {
		for (World world : getWorlds()) {
			for (Entity entity : world.getEntities()) {
				if (entity.getEntityId() == entityId) return entity;
			}
		}
		return null;
	}

	/** puts items in the player's inventory (what doesn't fit drops at its feet) */
	public void give(String name, Material material, int amount) {
		Player player = player(name);
		player.getInventory().addItem(new ItemStack(material, amount)).values().forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
	}

	// ----- player actions

	/** breaks a block: BlockBreakEvent; unless cancelled it drops (survival, drops kept) and turns to air */
	public void breakBlock(String name, int x, int y, int z) {
		Player player = player(name);
		Block block = player.getWorld().getBlockAt(x, y, z);
		BlockBreakEvent event = new BlockBreakEvent(block, player, 0);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE) block.breakNaturally();
			else block.setType(Material.AIR);
		}
		settle();
	}

	/** places a block of that material: BlockPlaceEvent; cancelled puts the old block back, else one item of the hand is used */
	public void placeBlock(String name, int x, int y, int z, Material material) {
		Player player = player(name);
		Block block = player.getWorld().getBlockAt(x, y, z);
		BlockState replaced = block.getState();
		ItemStack hand = player.getInventory().getItemInMainHand();
		boolean fromHand = hand.getType() == material;
		block.setType(material);
		BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), fromHand ? hand : new ItemStack(material), player, true, EquipmentSlot.HAND);
		getPluginManager().callEvent(event);
		if (event.isCancelled() || !event.canBuild()) {
			replaced.update(true);
		} else if (fromHand && player.getGameMode() != GameMode.CREATIVE) {
			hand.setAmount(hand.getAmount() - 1);
			if (hand.getAmount() <= 0) player.getInventory().setItemInMainHand(null);
		}
		settle();
	}

	/** walks there: PlayerMoveEvent (cancelled: stays); to another world it is a teleport */
	public void move(String name, World world, double x, double y, double z) {
		Player player = player(name);
		Location from = player.getLocation();
		Location to = new Location(world == null ? from.getWorld() : world, x, y, z, from.getYaw(), from.getPitch());
		if (to.getWorld() != from.getWorld()) {
			player.teleport(to, TeleportCause.PLUGIN);
		} else {
			PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) player.moveTo(event.getTo());
		}
		settle();
	}

	/** right-clicks a block with the main hand: PlayerInteractEvent; a container opens unless the block use is denied */
	public void interactBlock(String name, int x, int y, int z) {
		Player player = player(name);
		Block block = player.getWorld().getBlockAt(x, y, z);
		ItemStack hand = player.getInventory().getItemInMainHand();
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, hand.getType().isAir() ? null : hand, block, BlockFace.UP, EquipmentSlot.HAND);
		getPluginManager().callEvent(event);
		if (event.useInteractedBlock() != Result.DENY && InventoryType.ofContainer(block.getType()) != null) player.openInventory(block.getContainerInventory());
		settle();
	}

	/** right-clicks an entity: PlayerInteractEntityEvent; unless cancelled an empty vehicle (horse, boat, ...) is mounted */
	public void interactEntity(String name, Entity entity) {
		Player player = player(name);
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND);
		getPluginManager().callEvent(event);
		if (!event.isCancelled() && entity.isVehicleType() && entity.isEmpty()) entity.addPassenger(player);
		settle();
	}

	/** the player attacks the entity for all its health (damage and death events, the player as killer) */
	public void kill(String name, Entity entity) {
		Player player = player(name);
		if (entity instanceof LivingEntity) ((LivingEntity) entity).damage(((LivingEntity) entity).getHealth(), player);
		else entity.remove();
		settle();
	}

	/** the entity takes damage of that cause (no attacker) */
	public void damage(LivingEntity entity, DamageCause cause, double amount) {
		entity.takeDamage(new org.bukkit.event.entity.EntityDamageEvent(entity, cause, amount));
		settle();
	}

	/** picks up an item lying in the world: PlayerPickupItemEvent; unless cancelled what fits goes into the inventory */
	public void pickup(String name, Item item) {
		Player player = player(name);
		Inventory trial = new Inventory(null, InventoryType.CHEST, "", 36);
		trial.setContents(player.getInventory().getStorageContents());
		for (int i = 0; i < 36; ++i) if (trial.getItem(i) != null) trial.setItem(i, trial.getItem(i).clone());
		HashMap<Integer, ItemStack> rest = trial.addItem(item.getItemStack().clone());
		int remaining = rest.isEmpty() ? 0 : rest.get(0).getAmount();
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item, remaining);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			HashMap<Integer, ItemStack> left = player.getInventory().addItem(item.getItemStack().clone());
			if (left.isEmpty()) item.remove();
			else item.setItemStack(left.get(0));
		}
		settle();
	}

	/** drops the stack in the main hand: PlayerDropItemEvent; cancelled gives it back */
	public void drop(String name) {
		Player player = player(name);
		ItemStack hand = player.getInventory().getItemInMainHand();
		if (hand.getType().isAir()) return;
		player.getInventory().setItemInMainHand(null);
		Item item = player.getWorld().dropItem(player.getEyeLocation(), hand);
		PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
		getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			item.remove();
			player.getInventory().setItemInMainHand(hand);
		}
		settle();
	}

	public void closeInventory(String name) {
		player(name).closeInventory();
		settle();
	}

	/**
	 * Clicks a raw slot of the open view (top inventory first, then the player's storage and hotbar; -999 outside):
	 * InventoryClickEvent with the click type and the action it means; a cancelled click moves nothing.
	 */
	public void click(String name, int rawSlot, ClickType click, int hotbarButton) {
		Player player = player(name);
		InventoryView view = player.getOpenInventory();
		SlotType type = view.getSlotType(rawSlot);
		ItemStack current = rawSlot == InventoryView.OUTSIDE ? null : view.getItem(rawSlot);
		ItemStack cursor = player.getItemOnCursor().getType().isAir() ? null : player.getItemOnCursor();
		InventoryAction action = actionOf(click, type, current, cursor, hotbarButton, player);
		InventoryClickEvent event = new InventoryClickEvent(view, type, rawSlot, click, action, hotbarButton);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) apply(player, view, rawSlot, action, hotbarButton);
		settle();
	}

	private static InventoryAction actionOf(ClickType click, SlotType type, ItemStack current, ItemStack cursor, int hotbarButton, Player player) {
		if (type == SlotType.OUTSIDE) return cursor == null ? InventoryAction.NOTHING : click == ClickType.LEFT ? InventoryAction.DROP_ALL_CURSOR : click == ClickType.RIGHT ? InventoryAction.DROP_ONE_CURSOR : InventoryAction.NOTHING;
		switch (click) {
			case LEFT:
				if (current == null) return cursor == null ? InventoryAction.NOTHING : InventoryAction.PLACE_ALL;
				if (cursor == null) return InventoryAction.PICKUP_ALL;
				if (!cursor.isSimilar(current)) return InventoryAction.SWAP_WITH_CURSOR;
				return current.getAmount() + cursor.getAmount() <= current.getMaxStackSize() ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_SOME;
			case RIGHT:
				if (current == null) return cursor == null ? InventoryAction.NOTHING : InventoryAction.PLACE_ONE;
				if (cursor == null) return InventoryAction.PICKUP_HALF;
				if (!cursor.isSimilar(current)) return InventoryAction.SWAP_WITH_CURSOR;
				return current.getAmount() < current.getMaxStackSize() ? InventoryAction.PLACE_ONE : InventoryAction.NOTHING;
			case SHIFT_LEFT: case SHIFT_RIGHT:
				return current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
			case NUMBER_KEY:
				return hotbarButton < 0 || hotbarButton > 8 ? InventoryAction.NOTHING : current == null && player.getInventory().getItem(hotbarButton) == null ? InventoryAction.NOTHING : InventoryAction.HOTBAR_SWAP;
			case DROP:
				return current == null ? InventoryAction.NOTHING : InventoryAction.DROP_ONE_SLOT;
			case CONTROL_DROP:
				return current == null ? InventoryAction.NOTHING : InventoryAction.DROP_ALL_SLOT;
			default:
				return InventoryAction.UNKNOWN;
		}
	}

	private static void apply(Player player, InventoryView view, int rawSlot, InventoryAction action, int hotbarButton) {
		ItemStack current = rawSlot == InventoryView.OUTSIDE ? null : view.getItem(rawSlot);
		ItemStack cursor = player.getItemOnCursor().getType().isAir() ? null : player.getItemOnCursor();
		switch (action) {
			case PICKUP_ALL:
				player.setItemOnCursor(current);
				view.setItem(rawSlot, null);
				break;
			case PICKUP_HALF: {
				ItemStack half = current.clone();
				half.setAmount((current.getAmount() + 1) / 2);
				current.setAmount(current.getAmount() - half.getAmount());
				view.setItem(rawSlot, current.getAmount() > 0 ? current : null);
				player.setItemOnCursor(half);
				break;
			}
			case PLACE_ALL: case PLACE_SOME: {
				int room = current == null ? cursor.getMaxStackSize() : current.getMaxStackSize() - current.getAmount();
				int put = Math.min(room, cursor.getAmount());
				ItemStack placed = current == null ? cursor.clone() : current;
				placed.setAmount((current == null ? 0 : current.getAmount()) + put);
				view.setItem(rawSlot, placed);
				cursor.setAmount(cursor.getAmount() - put);
				player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
				break;
			}
			case PLACE_ONE: {
				ItemStack placed = current == null ? cursor.clone() : current;
				placed.setAmount(current == null ? 1 : current.getAmount() + 1);
				view.setItem(rawSlot, placed);
				cursor.setAmount(cursor.getAmount() - 1);
				player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
				break;
			}
			case SWAP_WITH_CURSOR:
				view.setItem(rawSlot, cursor);
				player.setItemOnCursor(current);
				break;
			case MOVE_TO_OTHER_INVENTORY: {
				Inventory other = view.getInventory(rawSlot) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
				HashMap<Integer, ItemStack> left = other.addItem(current.clone());
				view.setItem(rawSlot, left.isEmpty() ? null : left.get(0));
				break;
			}
			case HOTBAR_SWAP: {
				ItemStack hotbar = player.getInventory().getItem(hotbarButton);
				player.getInventory().setItem(hotbarButton, current);
				view.setItem(rawSlot, hotbar);
				break;
			}
			case DROP_ONE_SLOT: case DROP_ALL_SLOT: {
				ItemStack dropped = current.clone();
				if (action == InventoryAction.DROP_ONE_SLOT) dropped.setAmount(1);
				current.setAmount(current.getAmount() - dropped.getAmount());
				view.setItem(rawSlot, current.getAmount() > 0 ? current : null);
				player.getWorld().dropItem(player.getEyeLocation(), dropped);
				break;
			}
			case DROP_ALL_CURSOR: case DROP_ONE_CURSOR: {
				ItemStack dropped = cursor.clone();
				if (action == InventoryAction.DROP_ONE_CURSOR) dropped.setAmount(1);
				cursor.setAmount(cursor.getAmount() - dropped.getAmount());
				player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
				player.getWorld().dropItem(player.getEyeLocation(), dropped);
				break;
			}
			default:
				break;
		}
	}
}
