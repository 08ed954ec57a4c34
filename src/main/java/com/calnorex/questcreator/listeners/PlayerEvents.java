/*
 * Bukkit listener that ties player and block events to quest state. It keeps quest-linked items
 * across death and restores checkpoints after respawn. It restricts commands and hides chat for
 * players in active quests. It routes block clicks to position-interact activators and protects
 * journal items. It keeps the player-placed and player-ignited block records in step with pistons,
 * explosions and fire, and clears distance trackers on teleport. The death and respawn handlers
 * share BoardLocalQC's respawn-give store: death fills it per player UUID and respawn drains it.
 */
package com.calnorex.questcreator.listeners;

import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypePositionsInteract;
import com.calnorex.questcreator.lib.checkpoint.CheckpointRestoreType;
import com.calnorex.questcreator.lib.event.blockstate.BlockStatePlaceEvent;
import com.calnorex.questcreator.lib.event.blockstate.PlayerBlockStateIgniteEvent;
import com.calnorex.questcreator.lib.journal.JournalUtils;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockMultiPlaceEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerEvents implements Listener {

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(BlockMultiPlaceEvent event) {
		// A multi-place is forwarded as one block state place event for its main block, so registry
		// listeners see it like a single placement.
		EventRegistry.inst().BLOCK_PLACE.onEvent(new BlockStatePlaceEvent(new BlockPlaceEvent(event.getBlock(), event.getBlockReplacedState(), event.getBlockAgainst(), event.getItemInHand(), event.getPlayer(), event.canBuild())));
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(PlayerToggleFlightEvent event) {
		// Only a switch to not flying is checked; if any cached active quest is in camera mode,
		// cancelling keeps the player flying.
		if (!event.isFlying()) {
			UserQC.forCached(event.getPlayer(), user -> {
				if ((boolean) user.cachedActiveQuestsStreamResult(str -> str.anyMatch(AbstractQuest::isCameraMode))) {
					event.setCancelled(true);
				}
			});
		}
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(PlayerDeathEvent event) {
		Player player = event.getEntity();
		// With keep-inventory on, nothing is dropped, so there is nothing to hold back.
		if (!event.getKeepInventory()) {
			// The iterator callback lets matching drops be removed while traversing the live drop
			// list.
			CollectionUtils.iterate(event.getDrops(), (next, it) -> {
				Quest quest = QuestUtils.getLinkedQuest(next);
				if (quest != null) {
					// Removing the item from the drops keeps it off the ground; it is stored under
					// the player's UUID until the respawn handler gives it back.
					it.remove();
					BoardLocalQC.inst().addRespawnGive(player.getUniqueId(), next);
				}
			});
		}
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(PlayerRespawnEvent event) {
		// Runs 10 ticks after the event, so items and checkpoint restores act on the already
		// respawned player rather than during the respawn event itself.
		new BukkitRunnable() {
			public void run() {
				// return items that had been kept
				Player player = event.getPlayer();
				List<ItemStack> list = BoardLocalQC.inst().getRespawnGive(player.getUniqueId());
				if (!list.isEmpty()) {
					list.forEach(item -> ItemUtils.give(player, item, false));
					player.updateInventory();
					// Clearing after giving keeps a later respawn from handing out the same items
					// again.
					BoardLocalQC.inst().clearRespawnGive(player.getUniqueId());
				}
				// restore quests checkpoints
				UserQC.fetch(player, user -> {
					user.getCachedActiveQuests().forEach(quest -> {
						if (quest.getCheckpoint() != null) {
							// The element's restore-on-respawn setting is parsed for this quest; a
							// null result means no restore, and the checkpoint is left alone.
							CheckpointRestoreType restoreType = quest.getCheckpoint().getElement(quest).getRestoreOnRespawn().parse(quest).orNull();
							if (restoreType != null) {
								quest.getCheckpoint().restore(quest, restoreType);
							}
						}
					});
				});
			}
		}.runTaskLater(QuestCreator.inst(), 10);
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(PlayerChatEvent event) {
		Player player = event.getPlayer();
		// commands
		if (event.isCommand()) {
			UserQC.forCached(player, user -> {
				String command = event.getMessage();
				// check if all quests allow
				if ((boolean) user.cachedActiveQuestsStreamResult(str -> str.anyMatch(quest -> !quest.getModel().getCommandRestriction().isAllowed(command, player, quest)))) {
					event.setCancelled(true);
				}
			});
		}

		// hide chat
		else {
			try {  // recipients might not be removable
				CollectionUtils.iterate(event.getRecipients(), (n, it) -> {
					Player next = ObjectUtils.castOrNull(n, Player.class);
					// Recipients that are not players, or whose user data is not cached, are
					// skipped and keep receiving chat.
					UserQC user = next == null ? null : UserQC.cachedOrNull(next);
					if (user != null) {  // if user not loaded, can't do anything
						if (!PermissionQC.inst().questcreatorBypassHideChat.has(next)) {  // players with bypass never get chat hidden
							if ((boolean) user.cachedActiveQuestsStreamResult(str -> str.anyMatch(quest -> quest.mustHideChat(user.getUniqueId())))) {  // if any quest must hide chat
								it.remove();  // remove from recipients list
							}
						}
					}
				});
			} catch (UnsupportedOperationException ignored) {}
		}
	}

	/**
	 * Entries are keyed by Player and removed when the player quits.
	 */
	private Map<Player, Long> lastInteractEvents = new HashMap<>();

	@EventHandler(priority = EventPriority.MONITOR)
	public void event(PlayerQuitEvent event) {
		// Removing the entry on quit stops the map from holding the Player object after they
		// leave.
		lastInteractEvents.remove(event.getPlayer());
	}

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// spam prevention
		if (System.currentTimeMillis() - lastInteractEvents.computeIfAbsent(player, __ -> 0L) < 50) {
			return;
		}
		lastInteractEvents.put(player, System.currentTimeMillis());
		// journal
		if (JournalUtils.isEnabled() && JournalUtils.isJournal(event.getItem())) {
			return;
		}
		// interact with positions
		if (event.getClickedBlock() != null) {
			Replacer replacer = Replacer.justPlayer(player);
			// Activators with load errors are skipped; the first activator whose positions match
			// the clicked block handles the click, and the loop ends.
			for (ElementActivator activator : ConfigQC.activatorsByType.get(ActivatorTypes.inst().POSITIONS_INTERACT).values()) {
				if (activator.getLoadErrors().isEmpty()) {
					ActivatorTypePositionsInteract type = (ActivatorTypePositionsInteract) activator.getType();
					if (type.match(activator, event.getClickedBlock().getLocation(), replacer)) {
						// Any action name containing RIGHT (right-click on air or block) counts as
						// a right click; every other action, physical ones included, counts as a
						// left click.
						type.onClick(activator, event.getAction().toString().contains("RIGHT") ? PhysicalClickType.RIGHT_CLICK : PhysicalClickType.LEFT_CLICK, player);
						return;
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void event(InventoryClickEvent event) {
		// stored journal
		if (JournalUtils.isEnabled()) {
			// Any click on a slot holding a journal is cancelled, so the journal cannot be moved
			// through the inventory.
			if (JournalUtils.isJournal(event.getCurrentItem())) {
				event.setCancelled(true);
				return;
			}
		}
	}

	// local data remover

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(BlockPistonExtendEvent event) {
		// i is the block's index in the pushed-blocks list.
		int i = 0;
		for (Block block : event.getBlocks()) {
			// move piston block
			if (BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(block)) {
				// Only index 0 loses its mark at the old spot; for example, with tracked blocks at
				// index 0 and 1, the first spot is cleared and both spots one step further along
				// are marked.
				if (i == 0) {  // only remove the supposedly first block from the list
					BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(block);
				}
				BoardLocalPlayerBlocksQC.inst().setPlacedByPlayer(block.getRelative(event.getDirection()));
			}
			i++;
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(BlockPistonRetractEvent event) {
		// Each tracked pulled block is unmarked at its old spot and its neighbour in the event
		// direction is marked instead.
		for (Block block : event.getBlocks()) {
			// move piston block
			if (BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(block)) {
				BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(block);
				BoardLocalPlayerBlocksQC.inst().setPlacedByPlayer(block.getRelative(event.getDirection()));
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(BlockExplodeEvent event) {
		// The exploding block itself and every block in the blast list lose their placed-by-player
		// mark.
		BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(event.getBlock());
		event.blockList().forEach(block -> BoardLocalPlayerBlocksQC.inst().removePlacedByPlayer(block));
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(PlayerBlockStateIgniteEvent event) {
		// The block set on fire is recorded as ignited by a player; the burn handler below drops
		// that record once the block burns.
		WorkerQC.inst().setIgnitedByPlayer(event.getOnFire());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(BlockBurnEvent event) {
		WorkerQC.inst().removeIgnitedByPlayer(event.getBlock());
	}

	// trackers

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(PlayerTeleportEvent event) {
		Player player = event.getPlayer();
		// Only the elytra tracker is null-checked; the other distance trackers are used directly.
		if (QuestObjectTypes.inst().PLAYER_ELYTRA_FLY_DISTANCE != null) {
			// Each tracker keeps a map of last locations per progression; removing the player from
			// each map leaves no pre-teleport point to measure the next distance step from.
			QuestObjectTypes.inst().PLAYER_ELYTRA_FLY_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
		}
		QuestObjectTypes.inst().PLAYER_MOVE_BY_FOOT_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
		QuestObjectTypes.inst().PLAYER_SPRINT_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
		QuestObjectTypes.inst().PLAYER_SWIM_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
		QuestObjectTypes.inst().PLAYER_VEHICLE_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
		QuestObjectTypes.inst().PLAYER_WALK_DISTANCE.lastLocations.forEach((prog, map) -> map.remove(player));
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void event(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		// The state is read from the player, not from event.isSneaking(), so this checks the
		// player's current state rather than the new state the event reports.
		if (player.isSneaking()) {
			// The first waiting sneak prompt belonging to this player is removed and iteration
			// stops, so one toggle confirms at most one prompt.
			QuestObjectTypes.inst().SERVER_ACTIONS.waitingPromptSneak.iterate((prog, quest, iter) -> {
				if (quest.isPlayer(player)) {
					WorkerQC.inst().logSpam(null, null, player, () -> ">>>> confirmed prompt");
					iter.remove();
					iter.stop();
				}
			});
		}
	}

}
