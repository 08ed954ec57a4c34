package com.calnorex.questcreator.listeners;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.gui.InventoryState;
import com.calnorex.gcore.lib.gui.PlayerInventoryState;
import com.calnorex.gcore.lib.location.Point;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.data.furnaces.BoardLocalPlayerFurnacesQC;
import com.calnorex.questcreator.data.furnaces.FurnaceData;
import com.calnorex.questcreator.lib.event.EntityDamagePlayerEvent;
import com.calnorex.questcreator.lib.event.EntityDeathNearPlayerEvent;
import com.calnorex.questcreator.lib.event.PlayerBrewPotionEvent;
import com.calnorex.questcreator.lib.event.PlayerCraftedItemsEvent;
import com.calnorex.questcreator.lib.event.PlayerDamageEntityEvent;
import com.calnorex.questcreator.lib.event.PlayerInteractItemEvent;
import com.calnorex.questcreator.lib.event.PlayerItemEnchantEvent;
import com.calnorex.questcreator.lib.event.PlayerItemFishEvent;
import com.calnorex.questcreator.lib.event.PlayerItemThrowEvent;
import com.calnorex.questcreator.lib.event.PlayerKillEntityEvent;
import com.calnorex.questcreator.lib.event.PlayerManipulatedContainerEvent;
import com.calnorex.questcreator.lib.event.PlayerRepairItemEvent;
import com.calnorex.questcreator.lib.event.PlayerSmeltItemsEvent;
import com.calnorex.questcreator.lib.event.PlayerSpawnedEntityEvent;
import com.calnorex.questcreator.lib.event.PlayerTradedVillagerEvent;
import com.calnorex.questcreator.lib.event.TurtlesBreedEvent;
import com.calnorex.questcreator.lib.event.blockstate.BlockStateBreakEvent;
import com.calnorex.questcreator.lib.event.blockstate.BlockStateInteractEvent;
import com.calnorex.questcreator.lib.event.blockstate.BlockStatePlaceEvent;
import com.calnorex.questcreator.lib.event.blockstate.PlayerBlockStateIgniteEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Calls the plug-in's own events (lib.event, lib.event.blockstate) from the server's, so that the quest objects that
 * listen to them through the EventRegistry progress; CustomEvents19 does it for the events of 1.9 and later.
 */
public class CustomEvents implements Listener {

	/**
	 * Plugin manager calls are synchronous, so every listener of the custom event has run before
	 * the caller continues.
	 */
	private static void call(Event event) {
		Bukkit.getPluginManager().callEvent(event);
	}

	// ----- blocks

	// a) BlockBreakEvent -> BlockStateBreakEvent
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(BlockBreakEvent event) {
		// The state is taken before the block is removed, so listeners see the broken block's
		// type; the event takes a list, here of one state.
		call(new BlockStateBreakEvent(CollectionUtils.asList(event.getBlock().getState()), event.getPlayer()));
	}

	// b) BlockPlaceEvent -> BlockStatePlaceEvent (multi-places are called by PlayerEvents)
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(BlockPlaceEvent event) {
		// BlockMultiPlaceEvent is a subclass of BlockPlaceEvent and reaches this handler too.
		if (!(event instanceof BlockMultiPlaceEvent)) {
			call(new BlockStatePlaceEvent(event));
		}
	}

	// blocks placed by players, for the "allow_player_blocks" settings
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventMonitor(BlockPlaceEvent event) {
		// MONITOR with ignoreCancelled marks the block only once no plugin can cancel the place
		// any more.
		BoardLocalPlayerBlocksQC.inst().setPlacedByPlayer(event.getBlock());
	}

	// a tick later: the objects that progress on the break (asynchronously) still have to see it was placed by a player
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventMonitor(BlockBreakEvent event) {
		Block block = event.getBlock();
		QuestCreator.inst().operateSyncLater(() -> BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(block), 1L);
	}

	// ----- interactions

	/** last spawn egg use of each player: where and when */
	private Map<Player, Pair<Location, Long>> spawnEggUses = new WeakHashMap<>();
	/** last container block opened by each player (the inventories of the server don't tell their block) */
	private Map<Player, Block> openedBlocks = new WeakHashMap<>();

	// c) PlayerInteractEvent -> BlockStateInteractEvent, PlayerInteractItemEvent, PlayerItemThrowEvent,
	// PlayerBlockStateIgniteEvent, and BlockStatePlaceEvent for the blocks a tool turns into others (farmland, stripped
	// logs, paths), once the block changed
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		Block block = event.getClickedBlock();
		ItemStack item = event.getItem();
		// PHYSICAL (pressure plates, farmland) holds neither word, so it is handled as a left
		// click.
		boolean right = event.getAction().toString().contains("RIGHT");
		if (block != null) {
			// Kept for every block clicked, not only containers; the open and close handlers read
			// it to find the block of a brewing stand or furnace, which relies on the click coming
			// before the open.
			openedBlocks.put(player, block);
			call(new BlockStateInteractEvent(event, block.getState()));
		}
		// The block interaction was called already; the item events need a held item, and air
		// counts as none.
		if (item == null || item.getType().isAir()) {
			return;
		}
		PhysicalClickType clickType = right ? (player.isSneaking() ? PhysicalClickType.RIGHT_CLICK_SNEAK : PhysicalClickType.RIGHT_CLICK) : (player.isSneaking() ? PhysicalClickType.LEFT_CLICK_SNEAK : PhysicalClickType.LEFT_CLICK);
		call(new PlayerInteractItemEvent(event, item, clickType));
		if (!right) {
			return;
		}
		String type = item.getType().name();
		// thrown items
		if (type.equals("SNOWBALL") || type.equals("EGG") || type.equals("ENDER_PEARL") || type.equals("SPLASH_POTION") || type.equals("LINGERING_POTION") || type.equals("EXPERIENCE_BOTTLE")) {
			// The copy keeps the item as held, since the throw may use up the stack afterwards.
			call(new PlayerItemThrowEvent(event, player, item.clone()));
		}
		// spawn eggs (the entity spawns after the click)
		if (type.endsWith("_SPAWN_EGG")) {
			// Replaces the player's previous use; the spawn handler matches within 3 blocks of
			// this location and 1 second after.
			spawnEggUses.put(player, Pair.of(block != null ? block.getLocation() : player.getLocation(), System.currentTimeMillis()));
		}
		if (block != null && event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			// ignition: the block clicked is the one set on fire (the one the goals name, and the one a BlockBurnEvent
			// tells of later)
			if (type.equals("FLINT_AND_STEEL") || type.equals("FIRE_CHARGE")) {
				call(new PlayerBlockStateIgniteEvent(event, player, block.getState()));
			}
			// blocks turned into others by tools
			if (type.endsWith("_HOE") || type.endsWith("_AXE") || type.endsWith("_SHOVEL")) {
				// The snapshot is taken now and compared a tick later, once the tool changed the
				// block: dirt to farmland gives an event, an axe on stone (type unchanged) gives
				// none.
				BlockState before = block.getState();
				ItemStack tool = item.clone();
				QuestCreator.inst().operateSyncLater(() -> {
					if (!block.getType().equals(before.getType())) {
						call(new BlockStatePlaceEvent(event, player, block.getState(), before, tool));
					}
				}, 1L);
			}
		}
	}

	// d) EntitySpawnEvent -> PlayerSpawnedEntityEvent, for the entity a spawn egg used less than a second before spawns
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventCustom(EntitySpawnEvent event) {
		Location location = event.getLocation();
		// Expired uses are dropped as they are met; the first match is consumed and ends the loop,
		// so one egg use credits at most one spawn. Worlds are compared first because
		// Location.distance throws across worlds.
		for (Iterator<Map.Entry<Player, Pair<Location, Long>>> it = spawnEggUses.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Player, Pair<Location, Long>> use = it.next();
			Location used = use.getValue().getA();
			// A use at 10000 ms and a spawn at 11001 ms differ by 1001, so that use is dropped.
			if (System.currentTimeMillis() - use.getValue().getB() > 1000L) {
				it.remove();
			} else if (used.getWorld().equals(location.getWorld()) && used.distance(location) <= 3d) {
				it.remove();
				call(new PlayerSpawnedEntityEvent(use.getKey(), event.getEntity()));
				return;
			}
		}
	}

	// ----- entities

	// e) EntityDamageByEntityEvent -> PlayerDamageEntityEvent, EntityDamagePlayerEvent (a projectile's shooter is the damager)
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		Projectile projectile = ObjectUtils.castOrNull(damager, Projectile.class);
		// A shooter that isn't an entity (a dispenser) leaves the projectile itself as damager.
		if (projectile != null && projectile.getShooter() instanceof Entity) {
			damager = (Entity) projectile.getShooter();
		}
		if (damager instanceof Player) {
			call(new PlayerDamageEntityEvent(event, (Player) damager, event.getEntity()));
		}
		if (event.getEntity() instanceof Player) {
			call(new EntityDamagePlayerEvent(event, damager, (Player) event.getEntity()));
		}
	}

	// f) EntityDeathEvent -> PlayerKillEntityEvent for the killer, EntityDeathNearPlayerEvent for the players nearby
	@EventHandler(priority = EventPriority.HIGHEST)
	public void eventCustom(EntityDeathEvent event) {
		Player killer = event.getEntity().getKiller();
		if (killer != null) {
			call(new PlayerKillEntityEvent(killer, event.getEntity(), 1));
		}
		Location location = event.getEntity().getLocation();
		// Only the dying entity's world, so the distance is never measured across worlds.
		for (Player player : location.getWorld().getPlayers()) {
			// only players whose quests wait for it, strictly under 75 blocks
			if (WorkerQC.inst().hasQuestsToProcess(EntityDeathNearPlayerEvent.class, player.getUniqueId())) {
				double distance = player.getLocation().distance(location);
				if (distance < 75d) {
					call(new EntityDeathNearPlayerEvent(event, player, distance));
				}
			}
		}
	}

	/** turtles fed by players, and when (they stay in love for 30 seconds) */
	private Map<Entity, Long> turtlesInLove = new WeakHashMap<>();

	// g) PlayerInteractEntityEvent feeding seagrass to a turtle while another one nearby is in love -> TurtlesBreedEvent
	// (turtles lay eggs, so the server tells of no breeding)
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventCustom(PlayerInteractEntityEvent event) {
		Entity turtle = event.getRightClicked();
		ItemStack item = event.getPlayer().getInventory().getItemInMainHand();
		if (!turtle.getType().name().equals("TURTLE") || item == null || !item.getType().name().equals("SEAGRASS")) {
			return;
		}
		long now = System.currentTimeMillis();
		// Turtles fed over 30 s ago are dropped first, so they can't pair.
		turtlesInLove.values().removeIf(time -> now - time > 30000L);
		// The fed turtle is excluded so feeding it twice doesn't pair it with itself; the world
		// check comes first because distance throws across worlds.
		Entity mate = turtlesInLove.keySet().stream().filter(other -> other != turtle && other.getWorld().equals(turtle.getWorld()) && other.getLocation().distance(turtle.getLocation()) <= 8d).findFirst().orElse(null);
		if (mate != null) {
			// The mate is consumed and the fed turtle isn't stored, so each pair is counted once.
			turtlesInLove.remove(mate);
			call(new TurtlesBreedEvent(mate, turtle, event.getPlayer()));
		} else {
			turtlesInLove.put(turtle, now);
		}
	}

	// ----- items

	// h) PlayerFishEvent -> PlayerItemFishEvent, when an item is caught
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(PlayerFishEvent event) {
		if (event.getState().equals(PlayerFishEvent.State.CAUGHT_FISH) && event.getCaught() instanceof Item) {
			call(new PlayerItemFishEvent(event, (Item) event.getCaught()));
		}
	}

	// i) EnchantItemEvent -> PlayerItemEnchantEvent, with the item as it will be enchanted
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(EnchantItemEvent event) {
		ItemStack result = event.getItem().clone();
		// Unsafe so that no level or conflict check applies to the preview.
		event.getEnchantsToAdd().forEach((enchantment, level) -> result.addUnsafeEnchantment(enchantment, level));
		call(new PlayerItemEnchantEvent(event, result));
	}

	// j) InventoryClickEvent on a result slot -> PlayerRepairItemEvent (anvil), PlayerTradedVillagerEvent (villager),
	// PlayerCraftedItemsEvent (crafting); a shift-click crafts as much as it can, known once the inventory changed
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(InventoryClickEvent event) {
		Player player = ObjectUtils.castOrNull(event.getWhoClicked(), Player.class);
		Inventory top = event.getView().getTopInventory();
		ItemStack current = event.getCurrentItem();
		if (player == null || current == null || current.getType().isAir() || top == null) {
			return;
		}
		InventoryType type = top.getType();
		// Raw slots number the top inventory first: 2 is the result of anvil and merchant views, 0
		// of the workbench and the player's own 2x2 grid.
		if (type.equals(InventoryType.ANVIL) && event.getRawSlot() == 2) {
			call(new PlayerRepairItemEvent(player, current.clone()));
		} else if (type.equals(InventoryType.MERCHANT) && event.getRawSlot() == 2) {
			Entity villager = ObjectUtils.castOrNull(top.getHolder(), Entity.class);
			if (villager != null) {
				Map<Integer, ItemStack> received = new HashMap<>();
				received.put(event.getRawSlot(), current.clone());
				call(new PlayerTradedVillagerEvent(player, villager, received));
			}
		} else if ((type.equals(InventoryType.WORKBENCH) || type.equals(InventoryType.CRAFTING)) && event.getRawSlot() == 0) {
			if (event.isShiftClick()) {
				// A shift-click moves the whole batch into the player's inventory; what arrived is
				// the second map of findChanges a tick later.
				PlayerInventoryState before = new PlayerInventoryState(player);
				QuestCreator.inst().operateSyncLater(() -> {
					Map<Integer, ItemStack> crafted = before.findChanges(new PlayerInventoryState(player)).getB();
					if (!crafted.isEmpty()) {
						call(new PlayerCraftedItemsEvent(player, crafted));
					}
				}, 1L);
			} else {
				Map<Integer, ItemStack> crafted = new HashMap<>();
				crafted.put(event.getRawSlot(), current.clone());
				call(new PlayerCraftedItemsEvent(player, crafted));
			}
		}
	}

	// ----- containers

	/** the state of the container each player opened, when he opened it */
	private Map<Player, InventoryState> openedContainers = new WeakHashMap<>();
	/** the last player who used each brewing stand */
	private Map<Point, UUID> brewers = new HashMap<>();

	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventMonitor(InventoryOpenEvent event) {
		Player player = ObjectUtils.castOrNull(event.getPlayer(), Player.class);
		InventoryType type = event.getInventory().getType();
		if (player == null) {
			return;
		}
		if (type.equals(InventoryType.CHEST) || type.equals(InventoryType.BARREL) || type.equals(InventoryType.SHULKER_BOX) || type.equals(InventoryType.DISPENSER)
				|| type.equals(InventoryType.DROPPER) || type.equals(InventoryType.HOPPER) || type.equals(InventoryType.ENDER_CHEST)) {
			openedContainers.put(player, new InventoryState(event.getInventory()));
		} else if (type.equals(InventoryType.BREWING)) {
			Block block = openedBlocks.get(player);
			if (block != null && block.getState() instanceof BrewingStand) {
				// Keyed by position; a later opener replaces the previous brewer.
				brewers.put(pointOf(block), player.getUniqueId());
			}
		}
	}

	// k) InventoryCloseEvent of a container whose items changed -> PlayerManipulatedContainerEvent; a furnace's state is
	// kept with the player who closed it, for the smelts to come
	@EventHandler(priority = EventPriority.MONITOR)
	public void eventCustom(InventoryCloseEvent event) {
		Player player = ObjectUtils.castOrNull(event.getPlayer(), Player.class);
		if (player == null) {
			return;
		}
		// Removed so each snapshot is used once; a container type not tracked on open gives null.
		InventoryState before = openedContainers.remove(player);
		if (before != null) {
			InventoryState after = new InventoryState(event.getInventory());
			Pair<Map<Integer, ItemStack>, Map<Integer, ItemStack>> changes = before.findChanges(after);
			if (!changes.getA().isEmpty() || !changes.getB().isEmpty()) {
				call(new PlayerManipulatedContainerEvent(player, after, changes.getA(), changes.getB()));
			}
		}
		Block block = openedBlocks.get(player);
		Furnace furnace = block == null ? null : ObjectUtils.castOrNull(block.getState(), Furnace.class);
		// The closed inventory must be the furnace's, since the last block clicked may not be the
		// container that was open.
		if (furnace != null && furnace.getInventory().equals(event.getInventory())) {
			BoardLocalPlayerFurnacesQC.inst().putInCache(pointOf(block), new FurnaceData(player.getUniqueId(), new InventoryState(furnace.getInventory())));
		}
	}

	// l) FurnaceSmeltEvent -> PlayerSmeltItemsEvent for the player who last filled the furnace, once the result is there
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventCustom(FurnaceSmeltEvent event) {
		Point point = pointOf(event.getBlock());
		FurnaceData data = BoardLocalPlayerFurnacesQC.inst().getCachedValue(point);
		Furnace smelting = ObjectUtils.castOrNull(event.getBlock().getState(), Furnace.class);
		if (data == null || smelting == null) {
			return;
		}
		// what the furnace holds before the result is added (the quests may have taken results since the last smelt)
		InventoryState before = new InventoryState(smelting.getInventory());
		QuestCreator.inst().operateSyncLater(() -> {
			Furnace furnace = ObjectUtils.castOrNull(event.getBlock().getState(), Furnace.class);
			if (furnace != null) {
				InventoryState after = new InventoryState(furnace.getInventory());
				Map<Integer, ItemStack> smelt = before.findChanges(after).getB();
				BoardLocalPlayerFurnacesQC.inst().putInCache(point, new FurnaceData(data.getPlayer(), after));
				if (!smelt.isEmpty()) {
					call(new PlayerSmeltItemsEvent(data.getPlayer(), furnace, after, smelt));
				}
			}
		}, 1L);
	}

	// m) BrewEvent -> PlayerBrewPotionEvent for each potion brewed, for the player who last used the stand
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void eventCustom(BrewEvent event) {
		UUID brewer = brewers.get(pointOf(event.getBlock()));
		if (brewer == null) {
			return;
		}
		// The potions are replaced after BrewEvent; slots 0 to 2 hold the bottles, the ingredient
		// and fuel slots are skipped.
		QuestCreator.inst().operateSyncLater(() -> {
			BrewingStand stand = ObjectUtils.castOrNull(event.getBlock().getState(), BrewingStand.class);
			if (stand != null) {
				for (int slot = 0; slot < 3; ++slot) {
					ItemStack brew = stand.getInventory().getItem(slot);
					if (brew != null && !brew.getType().isAir()) {
						call(new PlayerBrewPotionEvent(brewer, stand, slot, brew));
					}
				}
			}
		}, 1L);
	}

	/**
	 * Same key for the brewers and the furnace cache: world name and block coordinates.
	 */
	private static Point pointOf(Block block) {
		return new Point(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
	}

}
