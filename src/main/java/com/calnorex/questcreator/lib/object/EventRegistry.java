/*
 * Builds one QuestObjectEvent for each server or plugin event class that quest objects react to,
 * keeps them in a map keyed by event class, and exposes each one as a public field. Most fields
 * are filled by field initializers, which Java runs in textual order before the constructor body,
 * so the map must be declared above them. The constructor then adds pre-processors to join and
 * quit and fills the blank final fields. Each registration attaches its listener at once, and
 * registerListeners and unregisterListeners later switch every stored listener on or off together.
 * The registry constructed most recently becomes the shared instance.
 */
package com.calnorex.questcreator.lib.object;

import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.plugin.PluginUtils;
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
import com.calnorex.questcreator.lib.event.blockstate.EntityBlockStateFormEvent;
import com.calnorex.questcreator.lib.event.blockstate.PlayerBlockStateIgniteEvent;
import com.calnorex.questcreator.lib.object.type.player.item.PlayerInventoryChangedQuestEvent;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.PlayerDivergeQuestChatEvent;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.PlayerDivergeQuestGUIEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.EntityPortalExitEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.spigotmc.event.entity.EntityDismountEvent;
import org.spigotmc.event.entity.EntityMountEvent;

/**
 * Registers the events that quest objects listen to
 */
public final class EventRegistry implements Listener {

	/**
	 * Shared registry reached through inst(); it stays null until a constructor reaches the
	 * assignment below, and each later construction replaces it.
	 */
	private static EventRegistry instance;
	public static EventRegistry inst() {
		return instance;
	}

	/**
	 * By the time this body runs, every field with an initializer below, PLAYER_JOIN included, is
	 * already registered; the body assigns the blank finals, which Java requires to be assigned
	 * exactly once here.
	 */
	public EventRegistry() {
		// Installs a pre-processor that returns false for every event and player; what false leads
		// to is decided inside QuestObjectEvent. This works on PLAYER_JOIN only because its field
		// initializer has already run.
		PLAYER_JOIN.setPreProcessor((event, player) -> false);
		PLAYER_MANIPULATED_CONTAINER = register(PlayerManipulatedContainerEvent.class, "getPlayer");
		PLAYER_MOVE = register(PlayerMoveEvent.class, "getPlayer");
		PLAYER_PICKUP_ITEM = register(PlayerPickupItemEvent.class, "getPlayer");
		PLAYER_QUIT = register(PlayerQuitEvent.class, "getPlayer");
		// Same always-false pre-processor as for join, set right after the quit event is
		// registered.
		PLAYER_QUIT.setPreProcessor((event, player) -> false);
		PLAYER_REPAIR_ITEM = register(PlayerRepairItemEvent.class, "getPlayer");
		PLAYER_RESPAWN = register(PlayerRespawnEvent.class, "getPlayer");
		PLAYER_SPAWNED_ENTITY = register(PlayerSpawnedEntityEvent.class, "getPlayer");
		PLAYER_SHEAR_ENTITY = register(PlayerShearEntityEvent.class, "getPlayer");
		PLAYER_TOGGLE_SNEAK = register(PlayerToggleSneakEvent.class, "getPlayer");
		PLAYER_TRADE_VILLAGER = register(PlayerTradedVillagerEvent.class, "getPlayer");
		// Vehicle events reach the rider through getExited and getEntered instead of getPlayer.
		VEHICLE_EXIT = register(VehicleExitEvent.class, "getExited");
		VEHICLE_ENTER = register(VehicleEnterEvent.class, "getEntered");
		// Two method names are passed here, in this order, unlike the single name used for most
		// events.
		ENCHANT_ITEM = register(PlayerItemEnchantEvent.class, "getEvent", "getEnchanter");
		// Set after every unconditional registration but before the optional one below.
		instance = this;
		// achievement, only when the event class exists on this server version
		Class eventClass = ObjectUtils.safeClass("org.bukkit.event.player.PlayerAchievementAwardedEvent");
		// When safeClass returns null, PLAYER_ACHIEVEMENT_AWARDED keeps the null from its
		// initializer, so callers must test it before use.
		if (eventClass != null) {
			PLAYER_ACHIEVEMENT_AWARDED = register(eventClass, "getPlayer");
		}
	}

	// ----------------------------------------------------------------------------------------------------
	//  Events map
	// ----------------------------------------------------------------------------------------------------

	private Map<Class, QuestObjectEvent> events = new HashMap<>();

	/**
	 * Uses HIGHEST priority; for example, register(PlayerMoveEvent.class, "getPlayer") yields a
	 * HIGHEST listener with the name list ["getPlayer"].
	 */
	public <E extends Event> QuestObjectEvent<E> register(Class<E> eventClass, String... getPlayerMethods) {
		return register(eventClass, EventPriority.HIGHEST, getPlayerMethods);
	}

	/**
	 * Each event class can be registered only once: a second call for the same class throws
	 * IllegalStateException, even with a different priority. The method names go to
	 * QuestObjectEvent as a list in the given order, the last constructor argument is null, and
	 * the listener is attached before the object is returned.
	 */
	public <E extends Event> QuestObjectEvent<E> register(Class<E> eventClass, EventPriority priority, String... getPlayerMethods) {
		if (events.containsKey(eventClass)) {
			throw new IllegalStateException("Event " + eventClass.getName() + " is already registered");
		} else {
			QuestObjectEvent<E> object = new QuestObjectEvent<>(eventClass, priority, CollectionUtils.asList(getPlayerMethods), null);
			events.put(eventClass, object);
			object.registerListener();
			return object;
		}
	}

	/**
	 * Calls registerListener on every stored event, including those that register() has already
	 * attached.
	 */
	public void registerListeners() {
		events.values().forEach(QuestObjectEvent::registerListener);
	}

	/**
	 * Detaches every stored listener but leaves the entries in the map, so registerListeners can
	 * attach them again and register still rejects their classes.
	 */
	public void unregisterListeners() {
		events.values().forEach(QuestObjectEvent::unregisterListener);
	}

	// ----------------------------------------------------------------------------------------------------
	//  Actual events
	// ----------------------------------------------------------------------------------------------------

	public final QuestObjectEvent<BlockStateBreakEvent> BLOCK_BREAK = register(BlockStateBreakEvent.class, "getPlayer");
	/**
	 * From here on, most fields use the raw QuestObjectEvent type, so their event type is not
	 * checked at compile time.
	 */
	public final QuestObjectEvent BLOCK_IGNITE = register(PlayerBlockStateIgniteEvent.class, "getPlayer");
	public final QuestObjectEvent BLOCK_PLACE = register(BlockStatePlaceEvent.class, "getPlayer");
	public final QuestObjectEvent BLOCK_INTERACT = register(BlockStateInteractEvent.class, "getPlayer");
	/**
	 * Null when Version.ATLEAST_1_9 is false, and the event is then not registered at all; the
	 * same check guards ENTITY_BREED and ENTITY_TOGGLE_GLIDE, so all three need null checks.
	 */
	public final QuestObjectEvent ENTITY_BLOCK_FORM = !Version.ATLEAST_1_9 ? null : register(EntityBlockStateFormEvent.class, "getEntity");
	public final QuestObjectEvent STRUCTURE_GROW = register(StructureGrowEvent.class, "getPlayer");
	/**
	 * Two names, entity then shooter, passed in that order.
	 */
	public final QuestObjectEvent PROJECTILE_HIT = register(ProjectileHitEvent.class, "getEntity", "getShooter");
	/**
	 * Priority changes from HIGHEST to LOWEST when PluginUtils finds a plugin under that name;
	 * this is decided once, when the registry is constructed.
	 */
	public final QuestObjectEvent ENTITY_BREED = !Version.ATLEAST_1_9 ? null : register(EntityBreedEvent.class, PluginUtils.getPlugin("WildStacker") != null ? EventPriority.LOWEST : EventPriority.HIGHEST, "getBreeder");
	public final QuestObjectEvent ENTITY_DISMOUNT = register(EntityDismountEvent.class, "getEntity");
	public final QuestObjectEvent ENTITY_DAMAGE = register(EntityDamageEvent.class, "getEntity");
	public final QuestObjectEvent PLAYER_DAMAGE_ENTITY_EVENT = register(PlayerDamageEntityEvent.class, "getDamager");
	public final QuestObjectEvent ENTITY_DAMAGE_PLAYER_EVENT = register(EntityDamagePlayerEvent.class, "getDamaged");
	public final QuestObjectEvent PLAYER_KILL_ENTITY_EVENT = register(PlayerKillEntityEvent.class, "getPlayer");
	public final QuestObjectEvent ENTITY_DEATH_NEARBY = register(EntityDeathNearPlayerEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_DEATH = register(PlayerDeathEvent.class, "getEntity");
	public final QuestObjectEvent HORSE_JUMP = register(HorseJumpEvent.class, "getEntity", "getPassenger");
	public final QuestObjectEvent ENTITY_MOUNT = register(EntityMountEvent.class, "getEntity");
	public final QuestObjectEvent ENTITY_PORTAL_EXIT = register(EntityPortalExitEvent.class, "getEntity");
	public final QuestObjectEvent ENTITY_PORTAL_ENTER = register(EntityPortalEnterEvent.class, "getEntity");
	public final QuestObjectEvent ENTITY_REGAIN_HEALTH = register(EntityRegainHealthEvent.class, "getEntity");
	/**
	 * The tamer is reached through getOwner, not getPlayer.
	 */
	public final QuestObjectEvent ENTITY_TAME = register(EntityTameEvent.class, "getOwner");
	public final QuestObjectEvent TURTLES_BREED = register(TurtlesBreedEvent.class, "getBreeder");
	public final QuestObjectEvent ENTITY_TOGGLE_GLIDE = !Version.ATLEAST_1_9 ? null : register(EntityToggleGlideEvent.class, "getEntity");
	/**
	 * This field cannot be final, because it has an initializer and is then reassigned inside the
	 * constructor's conditional branch.
	 */
	public QuestObjectEvent PLAYER_ACHIEVEMENT_AWARDED = null;  // registered in the constructor if the event class exists
	public final QuestObjectEvent PLAYER_BED_LEAVE = register(PlayerBedLeaveEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_BED_ENTER = register(PlayerBedEnterEvent.class, "getPlayer");
	/**
	 * Brew and smelt events both use getPlayerOnline instead of getPlayer.
	 */
	public final QuestObjectEvent PLAYER_BREW_POTIONS = register(PlayerBrewPotionEvent.class, "getPlayerOnline");
	public final QuestObjectEvent PLAYER_MELT_ITEMS = register(PlayerSmeltItemsEvent.class, "getPlayerOnline");
	public final QuestObjectEvent PLAYER_BUCKET_FILL = register(PlayerBucketFillEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_CHAT = register(PlayerChatEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_CRAFTED_ITEMS = register(PlayerCraftedItemsEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_INVENTORY_CHANGED = register(PlayerInventoryChangedQuestEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_INTERACT_ITEM = register(PlayerInteractItemEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_DIVERGE_QUEST_CHAT = register(PlayerDivergeQuestChatEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_DIVERGE_QUEST_GUI = register(PlayerDivergeQuestGUIEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_DROP_ITEM = register(PlayerDropItemEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_EXP_CHANGE = register(PlayerExpChangeEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_FISH = register(PlayerItemFishEvent.class, "getPlayer");
	/**
	 * PLAYER_FISH listens to the plugin's item-fish event and this field to the server's
	 * PlayerFishEvent; they are different classes, so neither registration trips the duplicate
	 * check.
	 */
	public final QuestObjectEvent PLAYER_CATCH_ENTITY = register(PlayerFishEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_INTERACT_ENTITY = register(PlayerInteractEntityEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_ITEM_CONSUME = register(PlayerItemConsumeEvent.class, "getPlayer");
	public final QuestObjectEvent PLAYER_ITEM_THROW = register(PlayerItemThrowEvent.class, "getPlayer");
	/**
	 * Registered by its initializer, which runs before the constructor sets its pre-processor.
	 */
	public final QuestObjectEvent PLAYER_JOIN = register(PlayerJoinEvent.class, "getPlayer");
	/**
	 * The blank finals from here to ENCHANT_ITEM are assigned only in the constructor, so any
	 * field initializer that read them would see null.
	 */
	public final QuestObjectEvent PLAYER_MANIPULATED_CONTAINER;
	public final QuestObjectEvent PLAYER_MOVE;
	public final QuestObjectEvent PLAYER_PICKUP_ITEM;
	public final QuestObjectEvent PLAYER_QUIT;
	public final QuestObjectEvent PLAYER_REPAIR_ITEM;
	public final QuestObjectEvent PLAYER_RESPAWN;
	public final QuestObjectEvent PLAYER_SPAWNED_ENTITY;
	public final QuestObjectEvent PLAYER_SHEAR_ENTITY;
	public final QuestObjectEvent PLAYER_TOGGLE_SNEAK;
	public final QuestObjectEvent PLAYER_TRADE_VILLAGER;
	public final QuestObjectEvent VEHICLE_EXIT;
	public final QuestObjectEvent VEHICLE_ENTER;
	public final QuestObjectEvent ENCHANT_ITEM;

}
