/*
 * Defines a quest objective that advances when a player interacts with an NPC while carrying items
 * that fit the configured item objectives. The NPC is chosen by id or, when no id is set, by a
 * list of names. On each interaction, match scans the inventory slot by slot and stores, under
 * that event, which stacks fit which unfinished objective. performEffectsAndAlterProgression then
 * reads and removes that record, adds stack amounts to each objective up to its goal, and
 * schedules item removal for objectives set to take items. For this to work, match must run before
 * the effects step for the same event.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.PlayerInteractedNPCEvent;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.legacy_npc.IntegrationInstanceLegacyNPCs;
import com.calnorex.questcreator.lib.element.container.ElementItemObjective;
import com.calnorex.questcreator.lib.element.list.ElementItemObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerLegacyNPCDeliverItems extends QuestObjectTypeEvent<PlayerInteractedNPCEvent> {

	public TypePlayerLegacyNPCDeliverItems(String id) {
		// Position is optional, and dynamic progression, needed items and progress conditions are
		// all enabled; the type reacts to the legacy NPC interact event.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceLegacyNPCs.EVENT_INTERACT);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// npc
		object.addInteger("npc", Need.optional(), 1, new TextElement(CollectionUtils.asList(new String[] { "§7The NPC id" })));
		// These names are only consulted when no npc id is set; see match.
		object.addStringList("npc_names", Need.optional(), new TextElement(CollectionUtils.asList(new String[] { "§7The NPC names" })));
		// items
		object.add(new ElementItemObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericItemObjectives));
	}

	// ----------------------------------------
	// Goals
	// ----------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementItemObjectiveList items = object.getElementAs("goals");
		// With no item objectives, the default part is set with both values 1. Otherwise each
		// objective gets a part keyed by its id, holding its parsed initial progression and goal,
		// each falling back to 0 when parsing yields nothing.
		if (items.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0D), item.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// ----------------------------------------
	// Advance
	// ----------------------------------------

	protected RWWeakHashMap<PlayerInteractedNPCEvent, Map<ElementItemObjective, Map<Integer, ItemStack>>> matchingItems = new RWWeakHashMap<>(5, 1f);

	/**
	 * Returns true when the NPC fits and at least one inventory stack fits an objective still
	 * below its goal. The fitting stacks are kept in matchingItems under this event for
	 * performEffectsAndAlterProgression.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractedNPCEvent event, Player eventPlayer) {
		// check npc
		Integer npcId = object.directParseOrNull("npc", call);
		// An unset id accepts any NPC; with an id set, any other NPC id rejects the interaction.
		if (npcId != null && event.getNPC().getId() != npcId) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npcId + " but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
			return false;
		}
		// check name
		List<String> npcNames = npcId != null ? null : object.directParseOrNull("npc_names", call);
		// Names are compared with exact, case-sensitive equals against the NPC name. A null list,
		// because an id is set or no names are configured, skips this check.
		if (npcNames != null && !npcNames.stream().anyMatch(n -> n.equals(event.getNPC().getName()))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of names " + npcNames + " for NPC but found '" + event.getNPC().getName() + "'");
			return false;
		}
		// check items
		ElementItemObjectiveList items = object.getElementAs("goals");
		// Objectives whose part already has A at least B are left out, so finished objectives
		// collect no more items.
		List<ElementItemObjective> remainingToMatch = items.values().stream().filter(obj -> !progression.getPart(obj.getId()).aAtLeastB()).collect(Collectors.toList());
		// compute replaces any earlier entry for this event with a fresh map, so a repeated match
		// on the same event starts empty instead of adding to old slots.
		Map<ElementItemObjective, Map<Integer, ItemStack>> matching = matchingItems.compute(event, (evt, map) -> new HashMap<>());
		// Each slot goes to the first remaining objective in list order that accepts it, so one
		// stack never counts for two objectives; null slots are empty and skipped.
		for (int slot = 0 ; slot < eventPlayer.getInventory().getContents().length ; ++slot) {
			ItemStack playerItem = eventPlayer.getInventory().getContents()[slot];
			if (playerItem == null) continue; // skip air
			// find a first matching item in a first objective
			ElementItemObjective objective = remainingToMatch.stream().filter(obj -> obj.match(playerItem, call)).findFirst().orElse(null);
			// For taking objectives a clone is stored, so later changes to the live inventory
			// stack do not alter what is handed to ItemUtils.take; otherwise the live stack itself
			// is stored.
			if (objective == null) continue; // skip stack
			// found one
			matching.computeIfAbsent(objective, key -> new HashMap<>()).put(slot, objective.getTake().parse(call).orElse(false) ? playerItem.clone() : playerItem);
		}
		if (matching.isEmpty()) { WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching item found"); return false; }
		// items found
		WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found matching items : " + StringUtils.toTextString(", ", matching.keySet().stream().map(Element::getId)));
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractedNPCEvent event, Player eventPlayer) {
		// Removing the entry consumes what match stored for this event. A null result means no
		// record exists, which is logged with a new Error so the log shows the call stack.
		Map<ElementItemObjective, Map<Integer, ItemStack>> matching = matchingItems.remove(event);
		if (matching != null) {
			matching.forEach((matchingItem, slots) -> {
				// Remaining is goal minus current value, truncated to int, and slots are consumed
				// in map iteration order until it reaches 0. Example: goal 10 and value 3 give 7;
				// stacks of 5 and 4 add 5, then 2, and the loop breaks.
				int remaining = (int) (progression.getPart(matchingItem.getId()).getB() - progression.getPart(matchingItem.getId()).getA());
				for (Map.Entry<Integer, ItemStack> entry : slots.entrySet()) {
					int toProgress = remaining < entry.getValue().getAmount() ? remaining : entry.getValue().getAmount();
					remaining -= toProgress;
					progression.alterPart(matchingItem.getId(), toProgress);
					if (matchingItem.getTake().parse(call).orElse(false)) {
						// Removal is scheduled through operateSyncLater with a delay of 1L and
						// takes exactly the counted amount of the stored stack, using the
						// ExactSame check.
						QuestCreator.inst().operateSyncLater(() -> ItemUtils.take(eventPlayer, entry.getValue(), toProgress, ItemCheck.ExactSame, true), null, 1L);
					}
					if (remaining <= 0) {
						break;
					}
				}
			});
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching items for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

	protected void takeItem(ItemStack item, int amount, PlayerInteractedNPCEvent event, Player eventPlayer) {}

	protected void takeItemLater(ItemStack item, int amount, PlayerInteractedNPCEvent event, Player eventPlayer) {
		throw new UnsupportedOperationException();
	}

	// ----------------------------------------
	// Stringer
	// ----------------------------------------

	@Override
	protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
		Integer npcId = object.directParseOrNull("npc", replacer);
		// the npc id is optional (names may be used instead)
		if (npcId == null) return null;
		// The NPC is looked up for the replacer's player when it has one, else for the given
		// player; an NPC that isn't found gives no location.
		NPC npc = NPCManager.inst().getNpc(replacer.getReplacerData().getPlayer() != null ? replacer.getReplacerData().getPlayer() : player, npcId);
		return npc == null ? null : npc.getLocation();
	}

}
