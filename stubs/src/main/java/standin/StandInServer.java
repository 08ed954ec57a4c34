// Stand-in for the server API (Bukkit): drives the in-memory server (start, players and their actions, ticks, stop) for the console and tests
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.bukkit.plugin.PluginDescriptionFile;

public class StandInServer extends Server {

	private StandInServer(File folder) {
		super(folder);
	}

	// ----- start and stop

	/**
	 * Starts a server on that folder, in the calling thread (its primary thread): every plug-in found on the classpath (plugin.yml,
	 * standin-plugins.yml) but those named in skip ("*": every stand-in plug-in of standin-plugins.yml) is loaded and enabled, then
	 * the tasks due run. A server still running is stopped.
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
		List<PluginDescriptionFile> found = server.getPluginManager().findDescriptions(classLoader(), "plugin.yml");
		if (!skip.contains("*")) found.addAll(server.getPluginManager().findDescriptions(classLoader(), "standin-plugins.yml"));
		server.getPluginManager().loadPlugins(found, skip);
		server.getPluginManager().enablePlugins();
		server.settle();
		return server;
	}

	private static ClassLoader classLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : StandInServer.class.getClassLoader();
	}

	/** players leave, plug-ins are disabled (last loaded first), tasks stop, and Bukkit has no server any more */
	public void stop() {
		for (Player player : getOnlinePlayers()) player.kickPlayer("Server closed");
		// the quits are processed (their async work included) while the plug-ins are still enabled
		settle();
		getPluginManager().disablePlugins();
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
	 * and PlayerJoinEvent.
	 */
	public Player join(String name) {
		if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
		KnownPlayer known = knownPlayer(name);
		AsyncPlayerPreLoginEvent pre = new AsyncPlayerPreLoginEvent();
		awaitOffPrimary("Pre-login of " + name, () -> getPluginManager().callEvent(pre));
		Player player = new Player(known, getWorlds().get(0).getSpawnLocation());
		getPluginManager().callEvent(new PlayerLoginEvent(player));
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
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			// The items drop through breakNaturally whatever the event says about drops. A Bukkit
			// server drops nothing when a listener calls setDropItems(false).
			if (player.getGameMode() != GameMode.CREATIVE) block.breakNaturally();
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
		BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), fromHand ? hand : new ItemStack(material), player, true);
		getPluginManager().callEvent(event);
		if (event.isCancelled() || !event.canBuild()) {
			replaced.update(true);
		} else if (fromHand) {
			useOne(player, hand);
		}
		settle();
	}

	/** walks there: PlayerMoveEvent, on the ground if a solid block is under his feet (cancelled: stays; his vehicle goes with him); to another world it is a teleport */
	public void move(String name, World world, double x, double y, double z) {
		Player player = player(name);
		Location from = player.getLocation();
		Location to = new Location(world == null ? from.getWorld() : world, x, y, z, from.getYaw(), from.getPitch());
		if (to.getWorld() != from.getWorld()) {
			player.teleport(to, TeleportCause.PLUGIN);
		} else {
			player.setOnGround(to.clone().subtract(0, 0.01, 0).getBlock().getType().isSolid());
			PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				player.moveTo(event.getTo());
				if (player.getVehicle() != null) player.getVehicle().moveTo(event.getTo());
			}
		}
		afterMove(player);
		settle();
	}

	/**
	 * right-clicks a block with the main hand: PlayerInteractEvent; unless the block use is denied a container or a crafting
	 * table, anvil or enchanting table opens, a bed is slept in (PlayerBedEnterEvent); then the item in hand is used on it
	 */
	public void interactBlock(String name, int x, int y, int z) {
		Player player = player(name);
		Block block = player.getWorld().getBlockAt(x, y, z);
		ItemStack hand = player.getInventory().getItemInMainHand();
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, hand.getType().isAir() ? null : hand, block, EquipmentSlot.HAND);
		getPluginManager().callEvent(event);
		if (event.useInteractedBlock() != Result.DENY && InventoryType.ofContainer(block.getType()) != null) player.openInventory(block.getContainerInventory());
		InventoryType menu = block.getType() == Material.CRAFTING_TABLE ? InventoryType.WORKBENCH : block.getType() == Material.ANVIL ? InventoryType.ANVIL : block.getType() == Material.ENCHANTING_TABLE ? InventoryType.ENCHANTING : null;
		if (event.useInteractedBlock() != Result.DENY && menu != null) {
			player.openInventory(new Inventory(player, menu, menu.getDefaultTitle(), menu.getDefaultSize()));
			menus.put(player, block);
		}
		if (event.useInteractedBlock() != Result.DENY && block.getType().name().endsWith("_BED")) {
			org.bukkit.event.player.PlayerBedEnterEvent bed = new org.bukkit.event.player.PlayerBedEnterEvent(player, block);
			getPluginManager().callEvent(bed);
			if (!bed.isCancelled()) beds.put(player, block);
		}
		if (event.useItemInHand() != Result.DENY && !hand.getType().isAir()) useItemOn(player, block, hand);
		settle();
	}

	/** right-clicks an entity: PlayerInteractEntityEvent; unless cancelled an empty vehicle (horse, boat, ...) is mounted */
	public void interactEntity(String name, Entity entity) {
		Player player = player(name);
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND);
		getPluginManager().callEvent(event);
		if (!event.isCancelled() && entity.isVehicleType() && entity.isEmpty()) entity.addPassenger(player);
		if (!event.isCancelled()) useItemOn(player, entity, player.getInventory().getItemInMainHand());
		if (!event.isCancelled() && entity instanceof org.bukkit.entity.Villager) player.openInventory(new Inventory((org.bukkit.entity.Villager) entity, InventoryType.MERCHANT, InventoryType.MERCHANT.getDefaultTitle(), InventoryType.MERCHANT.getDefaultSize()));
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
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			HashMap<Integer, ItemStack> left = player.getInventory().addItem(item.getItemStack().clone());
			if (left.isEmpty()) item.remove();
			else item.setItemStack(left.get(0));
		}
		settle();
	}

	/** drops the stack in the main hand: PlayerDropItemEvent; cancelled gives it back (null then, or with nothing in hand) */
	public Item drop(String name) {
		Player player = player(name);
		ItemStack hand = player.getInventory().getItemInMainHand();
		if (hand.getType().isAir()) return null;
		player.getInventory().setItemInMainHand(null);
		Item item = player.getWorld().dropItem(player.getEyeLocation(), hand);
		PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
		getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			item.remove();
			player.getInventory().setItemInMainHand(hand);
		}
		settle();
		return event.isCancelled() ? null : item;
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
		InventoryClickEvent event = new InventoryClickEvent(view, type, rawSlot, click, action);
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
				view.setItem(rawSlot, less(current, half.getAmount()));
				player.setItemOnCursor(half);
				break;
			}
			case PLACE_ALL: case PLACE_SOME: {
				int room = current == null ? cursor.getMaxStackSize() : current.getMaxStackSize() - current.getAmount();
				int put = Math.min(room, cursor.getAmount());
				ItemStack placed = current == null ? cursor.clone() : current;
				placed.setAmount((current == null ? 0 : current.getAmount()) + put);
				view.setItem(rawSlot, placed);
				player.setItemOnCursor(less(cursor, put));
				break;
			}
			case PLACE_ONE: {
				ItemStack placed = current == null ? cursor.clone() : current;
				placed.setAmount(current == null ? 1 : current.getAmount() + 1);
				view.setItem(rawSlot, placed);
				player.setItemOnCursor(less(cursor, 1));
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
				view.setItem(rawSlot, less(current, dropped.getAmount()));
				player.getWorld().dropItem(player.getEyeLocation(), dropped);
				break;
			}
			case DROP_ALL_CURSOR: case DROP_ONE_CURSOR: {
				ItemStack dropped = cursor.clone();
				if (action == InventoryAction.DROP_ONE_CURSOR) dropped.setAmount(1);
				player.setItemOnCursor(less(cursor, dropped.getAmount()));
				player.getWorld().dropItem(player.getEyeLocation(), dropped);
				break;
			}
			default:
				break;
		}
	}

	// ----- what items do to blocks and entities

	/** the bed each sleeping player lies in */
	private final java.util.Map<Player, Block> beds = new HashMap<>();

	/**
	 * What the item in hand does to the block right-clicked: an axe strips a log, a
	 * hoe tills dirt, a bucket takes water (PlayerBucketFillEvent), bone meal grows a sapling
	 * into a tree (StructureGrowEvent) or a crop by one stage.
	 */
	private void useItemOn(Player player, Block block, ItemStack hand) {
		String item = hand.getType().name(), type = block.getType().name();
		if (item.endsWith("_AXE") && type.endsWith("_LOG") && !type.startsWith("STRIPPED_") && Material.getMaterial("STRIPPED_" + type) != null) {
			block.setType(Material.getMaterial("STRIPPED_" + type));
		} else if (item.endsWith("_HOE") && (type.equals("DIRT") || type.equals("GRASS_BLOCK"))) {
			block.setType(Material.FARMLAND);
		} else if (item.endsWith("_SHOVEL") && (type.equals("DIRT") || type.equals("GRASS_BLOCK"))) {
			block.setType(Material.DIRT_PATH);
		} else if (item.equals("BUCKET") && type.equals("WATER")) {
			org.bukkit.event.player.PlayerBucketFillEvent event = new org.bukkit.event.player.PlayerBucketFillEvent(player, block, Material.BUCKET, new ItemStack(Material.WATER_BUCKET));
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				block.setType(Material.AIR);
				player.getInventory().setItemInMainHand(event.getItemStack());
			}
		} else if (item.endsWith("_SPAWN_EGG")) {
			EntityType spawned = EntityType.valueOf(item.substring(0, item.length() - "_SPAWN_EGG".length()));
			if (block.getWorld().spawnEntity(block.getRelative(BlockFace.UP).getLocation().add(0.5, 0, 0.5), spawned).isValid()) useOne(player, hand);
		} else if (item.equals("BONE_MEAL") && type.endsWith("_SAPLING")) {
			String wood = type.substring(0, type.length() - "_SAPLING".length());
			org.bukkit.TreeType species = wood.equals("OAK") ? org.bukkit.TreeType.TREE : wood.equals("SPRUCE") ? org.bukkit.TreeType.REDWOOD : wood.equals("JUNGLE") ? org.bukkit.TreeType.SMALL_JUNGLE : org.bukkit.TreeType.valueOf(wood);
			List<BlockState> tree = new ArrayList<>();
			// The grown tree always has the same shape here: four logs under one leaves block, and
			// four leaves around the top log. A tree grown in the game varies in height and crown.
			for (int dy = 0; dy < 5; ++dy) {
				BlockState state = block.getRelative(0, dy, 0).getState();
				state.setType(dy < 4 ? Material.getMaterial(wood + "_LOG") : Material.getMaterial(wood + "_LEAVES"));
				tree.add(state);
			}
			for (BlockFace face : new BlockFace[] { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST }) {
				BlockState state = block.getRelative(0, 3, 0).getRelative(face).getState();
				state.setType(Material.getMaterial(wood + "_LEAVES"));
				tree.add(state);
			}
			org.bukkit.event.world.StructureGrowEvent event = new org.bukkit.event.world.StructureGrowEvent(block.getWorld(), block.getLocation(), species, true, player, tree);
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				event.getBlocks().forEach(state -> state.update(true));
				useOne(player, hand);
			}
		} else if (item.equals("BONE_MEAL") && block.getBlockData() instanceof org.bukkit.block.data.Ageable) {
			org.bukkit.block.data.Ageable crop = (org.bukkit.block.data.Ageable) block.getBlockData();
			if (crop.getAge() < crop.getMaximumAge()) {
				crop.setAge(crop.getAge() + 1);
				block.setBlockData(crop);
				useOne(player, hand);
			}
		}
	}

	/** one item of the stack in hand is used up (not in creative) */
	private static void useOne(Player player, ItemStack hand) {
		if (player.getGameMode() != GameMode.CREATIVE) player.getInventory().setItemInMainHand(less(hand, 1));
	}

	/** the stack with n items fewer, or null when none are left */
	private static ItemStack less(ItemStack stack, int n) {
		stack.setAmount(stack.getAmount() - n);
		return stack.getAmount() > 0 ? stack : null;
	}

	/** a sleeping player gets out of bed: PlayerBedLeaveEvent */
	public void leaveBed(String name) {
		Player player = player(name);
		Block bed = beds.remove(player);
		if (bed != null) getPluginManager().callEvent(new org.bukkit.event.player.PlayerBedLeaveEvent(player, bed));
		settle();
	}

	/**
	 * Where a player arrives: frost walker boots freeze the water around below him (EntityBlockFormEvent for each block), a
	 * nether portal block is entered (EntityPortalEnterEvent), fire and lava set him on fire, sprinting in water is swimming,
	 * gliding ends on the ground.
	 */
	private void afterMove(Player player) {
		Block feet = player.getLocation().getBlock();
		ItemStack boots = player.getInventory().getBoots();
		int frost = boots == null ? 0 : boots.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.FROST_WALKER);
		for (int dx = -frost - 1; frost > 0 && dx <= frost + 1; ++dx) {
			for (int dz = -frost - 1; dz <= frost + 1; ++dz) {
				Block below = feet.getRelative(dx, -1, dz);
				if (below.getType() != Material.WATER || dx * dx + dz * dz > (frost + 1) * (frost + 1)) continue;
				BlockState ice = below.getState();
				ice.setType(Material.FROSTED_ICE);
				org.bukkit.event.block.EntityBlockFormEvent event = new org.bukkit.event.block.EntityBlockFormEvent(below, ice, player);
				getPluginManager().callEvent(event);
				if (!event.isCancelled()) ice.update(true);
			}
		}
		if (feet.getType() == Material.NETHER_PORTAL) getPluginManager().callEvent(new org.bukkit.event.entity.EntityPortalEnterEvent(player, feet.getLocation()));
		if (feet.getType() == Material.FIRE || feet.getType() == Material.LAVA) player.setFireTicks(Math.max(player.getFireTicks(), 160));
		player.setSwimming(player.isSprinting() && feet.getType() == Material.WATER);
		if (player.isGliding() && player.isOnGround()) player.setGliding(false);
	}

	/** the player starts or stops sprinting: PlayerToggleSprintEvent; unless cancelled the state changes */
	public void sprint(String name, boolean sprinting) {
		Player player = player(name);
		org.bukkit.event.player.PlayerToggleSprintEvent event = new org.bukkit.event.player.PlayerToggleSprintEvent(player);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) player.setSprinting(sprinting);
		settle();
	}

	/** the player opens his elytra (EntityToggleGlideEvent, worn elytra needed) or closes them */
	public void glide(String name, boolean gliding) {
		Player player = player(name);
		ItemStack chest = player.getInventory().getChestplate();
		if (gliding && (chest == null || chest.getType() != Material.ELYTRA)) throw new IllegalStateException(name + " wears no elytra");
		player.setGliding(gliding);
		settle();
	}

	/** a player in a portal is carried through it to that place: a teleport, then EntityPortalExitEvent */
	public void usePortal(String name, World world, double x, double y, double z) {
		Player player = player(name);
		if (player.teleport(new Location(world, x, y, z), TeleportCause.NETHER_PORTAL)) {
			getPluginManager().callEvent(new org.bukkit.event.entity.EntityPortalExitEvent(player, player.getLocation()));
		}
		settle();
	}

	/** the players who tamed each animal */
	private final java.util.Map<Entity, Player> owners = new java.util.WeakHashMap<>();

	/**
	 * What the item in hand does to the entity right-clicked: shears shear a sheep (PlayerShearEntityEvent), a bone tames a
	 * wolf (EntityTameEvent), an animal's food puts it in love, and two animals of a kind in love within 8 blocks breed
	 * (EntityBreedEvent; the baby stays unless it is cancelled).
	 */
	private void useItemOn(Player player, Entity entity, ItemStack hand) {
		String item = hand.getType().name();
		if (item.equals("SHEARS") && entity instanceof org.bukkit.entity.Sheep && !((org.bukkit.entity.Sheep) entity).isSheared()) {
			org.bukkit.event.player.PlayerShearEntityEvent event = new org.bukkit.event.player.PlayerShearEntityEvent(player, entity);
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				((org.bukkit.entity.Sheep) entity).setSheared(true);
				// One wool always drops here. A sheared sheep in the game drops one to three.
				entity.getWorld().dropItemNaturally(entity.getLocation(), new ItemStack(Material.getMaterial(((org.bukkit.entity.Sheep) entity).getColor().name() + "_WOOL")));
			}
		} else if (item.equals("BONE") && entity.getType() == EntityType.WOLF && !owners.containsKey(entity)) {
			org.bukkit.event.entity.EntityTameEvent event = new org.bukkit.event.entity.EntityTameEvent(entity, player);
			getPluginManager().callEvent(event);
			if (!event.isCancelled()) owners.put(entity, player);
			// The first bone always tames the wolf here. In the game each bone tames it only with
			// a one in three chance.
			useOne(player, hand);
		} else if (entity instanceof org.bukkit.entity.Animals && isFood(entity.getType(), item) && ((org.bukkit.entity.Animals) entity).canBreed() && !((org.bukkit.entity.Animals) entity).isLoveMode()) {
			org.bukkit.entity.Animals animal = (org.bukkit.entity.Animals) entity;
			ItemStack food = hand.clone();
			useOne(player, hand);
			animal.setLoveModeTicks(600);
			if (animal.getType() == EntityType.TURTLE) return; // turtles lay eggs instead
			for (Entity other : animal.getNearbyEntities(8, 8, 8)) {
				if (other.getType() == animal.getType() && ((org.bukkit.entity.Animals) other).isLoveMode()) {
					org.bukkit.entity.Animals baby = (org.bukkit.entity.Animals) animal.getType().create(animal.getLocation());
					baby.setBaby();
					org.bukkit.event.entity.EntityBreedEvent event = new org.bukkit.event.entity.EntityBreedEvent(baby, (LivingEntity) other, animal, player, food, 1);
					getPluginManager().callEvent(event);
					animal.setLoveModeTicks(0);
					((org.bukkit.entity.Animals) other).setLoveModeTicks(0);
					if (!event.isCancelled()) {
						animal.getWorld().addEntity(baby, true);
						animal.setBreed(false);
						((org.bukkit.entity.Animals) other).setBreed(false);
					}
					return;
				}
			}
		}
	}

	private static boolean isFood(EntityType animal, String item) {
		switch (animal) {
			case COW: case MUSHROOM_COW: case SHEEP: return item.equals("WHEAT");
			case PIG: return item.equals("CARROT") || item.equals("POTATO") || item.equals("BEETROOT");
			case CHICKEN: return item.equals("WHEAT_SEEDS");
			case HORSE: case DONKEY: return item.equals("GOLDEN_CARROT") || item.equals("GOLDEN_APPLE");
			case TURTLE: return item.equals("SEAGRASS");
			default: return false;
		}
	}

	/** the attacker hits the target for that amount (EntityDamageByEntityEvent, and death at 0) */
	public void attack(Entity attacker, LivingEntity target, double amount) {
		target.damage(amount, attacker);
		settle();
	}

	/** the player sneaks or stands up: PlayerToggleSneakEvent; unless cancelled the state changes, and sneaking leaves a vehicle */
	public void sneak(String name, boolean sneaking) {
		Player player = player(name);
		org.bukkit.event.player.PlayerToggleSneakEvent event = new org.bukkit.event.player.PlayerToggleSneakEvent(player, sneaking);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			player.setSneaking(sneaking);
			if (sneaking && player.isInsideVehicle()) player.leaveVehicle();
		}
		settle();
	}

	/**
	 * The player reels in his fishing rod with a catch: an item of that material (PlayerFishEvent CAUGHT_FISH, then the item
	 * goes into his inventory) or, with a null material, the entity hooked (CAUGHT_ENTITY, pulled to him).
	 */
	public void fish(String name, Material fish, Entity hooked) {
		Player player = player(name);
		Entity caught = fish != null ? player.getWorld().dropItem(player.getLocation(), new ItemStack(fish)) : hooked;
		org.bukkit.event.player.PlayerFishEvent event = new org.bukkit.event.player.PlayerFishEvent(player, caught, fish != null ? org.bukkit.event.player.PlayerFishEvent.State.CAUGHT_FISH : org.bukkit.event.player.PlayerFishEvent.State.CAUGHT_ENTITY);
		getPluginManager().callEvent(event);
		if (fish != null) {
			caught.remove();
			if (!event.isCancelled()) player.getInventory().addItem(((Item) caught).getItemStack());
		} else if (!event.isCancelled()) {
			caught.teleport(player.getLocation());
		}
		settle();
	}

	/** the block of the crafting table, anvil or enchanting table whose screen each player opened */
	private final java.util.Map<Player, Block> menus = new java.util.WeakHashMap<>();

	/** the player eats or drinks what he holds: PlayerItemConsumeEvent; unless cancelled one is used (food fills his hunger) */
	public void consume(String name) {
		Player player = player(name);
		ItemStack hand = player.getInventory().getItemInMainHand();
		ItemStack item = hand.clone();
		item.setAmount(1);
		org.bukkit.event.player.PlayerItemConsumeEvent event = new org.bukkit.event.player.PlayerItemConsumeEvent(player, item);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			// Any edible item adds a fixed 4 hunger points, capped at 20, and saturation is left
			// alone. In the game each food restores its own amount. Drinks and other items that
			// are not edible add nothing.
			if (hand.getType().isEdible()) player.setFoodLevel(Math.min(20, player.getFoodLevel() + 4));
			useOne(player, hand);
		}
		settle();
	}

	/**
	 * The player clicks an enchantment of the enchanting table he opened (button 0 to 2): EnchantItemEvent for the item in the
	 * table, with unbreaking of level button + 1 for as many levels; unless cancelled the item gets it and he pays the levels.
	 */
	public void enchant(String name, int button) {
		Player player = player(name);
		InventoryView view = player.getOpenInventory();
		ItemStack item = view.getTopInventory().getItem(0);
		if (view.getTopInventory().getType() != InventoryType.ENCHANTING || item == null) throw new IllegalStateException(name + " has no item in an enchanting table");
		java.util.Map<org.bukkit.enchantments.Enchantment, Integer> enchants = new HashMap<>();
		// The offer is always unbreaking at level button + 1, and the table takes no lapis. The
		// enchanting table in the game offers enchantments drawn at random and uses up lapis.
		enchants.put(org.bukkit.enchantments.Enchantment.DURABILITY, button + 1);
		org.bukkit.event.enchantment.EnchantItemEvent event = new org.bukkit.event.enchantment.EnchantItemEvent(player, view, menus.get(player), item, button + 1, enchants);
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			event.getEnchantsToAdd().forEach(item::addUnsafeEnchantment);
			player.setLevel(Math.max(0, player.getLevel() - event.getExpLevelCost()));
		}
		settle();
	}

	/**
	 * The furnace there smelts one item of its input (slot 0) into its result slot (2), unless that holds another item:
	 * FurnaceSmeltEvent; ores give ingots, sand glass, cobblestone stone, raw food the cooked one.
	 */
	public void smelt(World world, int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		Inventory furnace = block.getContainerInventory();
		ItemStack source = furnace.getItem(0);
		String n = source == null ? "" : source.getType().name();
		// Only inputs with one of these name forms smelt here, and there is no fuel or cooking
		// time. An ore whose name with _INGOT has no material, and any input without a COOKED_
		// material, throws below, even where a furnace in the game would smelt it.
		Material result = n.endsWith("_ORE") ? Material.getMaterial(n.replace("_ORE", "_INGOT")) : n.equals("SAND") ? Material.GLASS : n.equals("COBBLESTONE") ? Material.STONE : Material.getMaterial("COOKED_" + n);
		if (result == null) throw new IllegalStateException("Nothing to smelt in the furnace at " + x + " " + y + " " + z);
		if (furnace.getItem(2) != null && furnace.getItem(2).getType() != result) throw new IllegalStateException("The output of the furnace at " + x + " " + y + " " + z + " holds another item");
		org.bukkit.event.inventory.FurnaceSmeltEvent event = new org.bukkit.event.inventory.FurnaceSmeltEvent(block, source.clone(), new ItemStack(result));
		getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			furnace.setItem(0, less(source, 1));
			ItemStack done = furnace.getItem(2);
			if (done == null) furnace.setItem(2, event.getResult().clone());
			else done.setAmount(done.getAmount() + event.getResult().getAmount());
		}
		settle();
	}

	/** the brewing stand there brews: BrewEvent; unless cancelled one ingredient (slot 3) is used up */
	public void brew(World world, int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		Inventory stand = block.getContainerInventory();
		org.bukkit.event.inventory.BrewEvent event = new org.bukkit.event.inventory.BrewEvent(block, stand);
		getPluginManager().callEvent(event);
		ItemStack ingredient = stand.getItem(3);
		// Only the ingredient is used up. The bottles in slots 0 to 2 are left as they were,
		// whereas brewing in the game turns them into the new potions.
		if (!event.isCancelled() && ingredient != null) {
			stand.setItem(3, less(ingredient, 1));
		}
		settle();
	}

	/** the player picks up experience orbs worth that much: PlayerExpChangeEvent, then he gets what it leaves */
	public void pickupExp(String name, int amount) {
		Player player = player(name);
		org.bukkit.event.player.PlayerExpChangeEvent event = new org.bukkit.event.player.PlayerExpChangeEvent(player, amount);
		getPluginManager().callEvent(event);
		player.giveExp(event.getAmount());
		settle();
	}

	/** the horse the player rides jumps with that power (0 to 1): HorseJumpEvent */
	public void horseJump(String name, float power) {
		Entity horse = player(name).getVehicle();
		if (horse == null || horse.getType() != EntityType.HORSE) throw new IllegalStateException(name + " rides no horse");
		getPluginManager().callEvent(new org.bukkit.event.entity.HorseJumpEvent(horse, power));
		settle();
	}

	/** the player shoots a projectile of that type (arrow, snowball, ...) that hits the target: ProjectileHitEvent, then it is gone */
	public void shoot(String name, EntityType type, Entity target) {
		Player player = player(name);
		org.bukkit.entity.Projectile projectile = (org.bukkit.entity.Projectile) player.getWorld().spawnEntity(player.getEyeLocation(), type);
		projectile.setShooter(player);
		// The event is built from the projectile alone, and the target takes no damage. A
		// projectile that hits an entity in the game damages it, and the hit entity is part of the
		// event.
		getPluginManager().callEvent(new org.bukkit.event.entity.ProjectileHitEvent(projectile));
		projectile.remove();
		settle();
	}
}
