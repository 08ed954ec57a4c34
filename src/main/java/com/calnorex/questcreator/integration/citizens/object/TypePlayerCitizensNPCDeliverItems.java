/*
 * Makes a quest objective that progresses when a player clicks a Citizens NPC while carrying items
 * that satisfy the configured item goals. Progress is tracked per goal id, seeded in buildGoals
 * from each goal's initial value and target. match filters the click by NPC, name and click type,
 * then scans the inventory and stores the matching slots per event in matchingItems.
 * performEffectsAndAlterProgression must run after a successful match for the same event, because
 * it removes that stored entry and turns it into progress and optional item removal.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.integration.citizens.event.NPCBothClickEvent;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.citizens.IntegrationInstanceCitizens;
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

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerCitizensNPCDeliverItems extends QuestObjectTypeEvent<NPCBothClickEvent> {

	public TypePlayerCitizensNPCDeliverItems(String id) {
		// The framework listens to the Citizens click event for this type, and the settings allow
		// dynamic progression, needed items and progress conditions.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceCitizens.EVENT_CLICK);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The NPC, names and click types all narrow which clicks count, and only the item goals
		// are required.
		object.add(new ElementCitizensNPC(object, "npc", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addStringList("npc_names", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPCNames);
		object.add(new ElementItemObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericItemObjectives));
		// With no click types configured, only right clicks are accepted by default.
		object.addPhysicalClickTypeList("click_types", Need.optional(CollectionUtils.asList(new PhysicalClickType[] { PhysicalClickType.RIGHT_CLICK })), TextEditorQC.descriptionIntegrationCitizensClickTypes);
	}

	// ----------------------------------------
	// Start
	// ----------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementItemObjectiveList items = object.getElementAs("goals");
		// With no goals, progress falls back to a single default part set to 1 and 1 instead of
		// one part per goal.
		if (items.isEmpty()) progression.setDefault(1d, 1d);
		else items.values().forEach(item -> {
			// Each goal gets its own part keyed by its id, and an initial value or goal that fails
			// to parse becomes 0.
			progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0d), item.getGoal().parse(quest).orElse(0d));
		});
		return progression;
	}

	// ----------------------------------------
	// Progress
	// ----------------------------------------

	protected RWWeakHashMap<NPCBothClickEvent, Map<ElementItemObjective, Map<Integer, ItemStack>>> matchingItems = new RWWeakHashMap<>(5, 1f);

	/**
	 * Checks run cheapest first, and each rejection logs its reason through logSpam before
	 * returning false.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCBothClickEvent event, Player eventPlayer) {
		// match npc id
		NPC npc = (NPC) object.directParseOrNull("npc", call);
		// A configured NPC must match the clicked NPC by id, and with no NPC set every NPC passes
		// this check.
		if (npc != null && event.getNPC().getId() != npc.getId()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npc.getId() + " (" + npc.getName() + ") but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
			return false;
		}
		// match npc name
		List<String> npcNames = npc != null ? null : object.directParseOrNull("npc_names", call);
		// Names must equal the NPC's full name exactly, with case mattering.
		if (npcNames != null && !npcNames.stream().anyMatch(n -> n.equals(event.getNPC().getFullName()))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of names " + npcNames + " for NPC but found '" + event.getNPC().getFullName() + "'");
			return false;
		}
		// match click
		List<PhysicalClickType> clicks = object.directParseOrNull("click_types", call);
		// A null or empty click list accepts any click.
		if (clicks != null && !clicks.isEmpty() && !clicks.contains(event.getClick())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of clicks " + clicks + " for NPC but found '" + event.getClick() + "'");
			return false;
		}
		// find matching data
		ElementItemObjectiveList items = object.getElementAs("goals");
		// Goals whose progress has already reached its target are left out, so completed goals
		// never collect more items.
		List<ElementItemObjective> remainingToMatch = items.values().stream().filter(obj -> !progression.getPart(obj.getId()).aAtLeastB()).collect(Collectors.toList());
		// compute always installs a fresh empty map, discarding any stale entry left for the same
		// event.
		Map<ElementItemObjective, Map<Integer, ItemStack>> matching = matchingItems.compute(event, (key, oldValue) -> new HashMap<>());
		for (int slot = 0; slot < eventPlayer.getInventory().getContents().length; slot++) {
			ItemStack playerItem = eventPlayer.getInventory().getContents()[slot];
			if (playerItem != null) {
				// Each slot goes to the first unfinished goal that accepts its item, so one stack
				// never counts toward two goals.
				ElementItemObjective objective = remainingToMatch.stream().filter(obj -> obj.match(playerItem, call)).findFirst().orElse(null);
				// For goals that take items, the stored stack is a clone of the slot's item;
				// otherwise the live slot item is kept.
				if (objective != null) matching.computeIfAbsent(objective, k -> new HashMap<>()).put(slot, objective.getTake().parse(call).orElse(false) ? playerItem.clone() : playerItem);
			}
		}
		// no matching data
		if (matching.isEmpty()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching item found");
			return false;
		}
		WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found matching items : " + StringUtils.toTextString(", ", matching.keySet().stream().map(Element::getId)));
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCBothClickEvent event, Player eventPlayer) {
		// Removing the entry consumes what match stored, so a second call for the same event finds
		// null and logs an error.
		Map<ElementItemObjective, Map<Integer, ItemStack>> matching = matchingItems.remove(event);
		if (matching != null) {
			matching.forEach((matchingItem, slots) -> {
				// Items still needed is the goal minus current progress, cast to int; for example
				// a goal of 10 with 3 done leaves 7.
				int remaining = (int) (progression.getPart(matchingItem.getId()).getB() - progression.getPart(matchingItem.getId()).getA());
				for (Integer slot : slots.keySet()) {
					ItemStack slotItem = slots.get(slot);
					// Each slot contributes at most what is still needed; with 7 needed and slots
					// of 4 and 5, the first gives 4 and the second 3.
					int toProgress = remaining < slotItem.getAmount() ? remaining : slotItem.getAmount();
					remaining -= toProgress;
					progression.alterPart(matchingItem.getId(), toProgress);
					// take item
					if (matchingItem.getTake().parse(call).orElse(false)) {
						// Removal uses the stored stack with an exact-same check, taking only the
						// amount that was counted as progress.
						ItemUtils.take(eventPlayer, slotItem, toProgress, ItemCheck.ExactSame, true);
					}
					// Once the goal is filled, the remaining matched slots are neither counted nor
					// taken.
					if (remaining <= 0) break;
				}
			});
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching items for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

	protected void takeItem(ItemStack item, int amount, NPCBothClickEvent event, Player eventPlayer) {
	}

	protected void takeItemLater(ItemStack item, int amount, NPCBothClickEvent event, Player eventPlayer) {
		throw new UnsupportedOperationException();
	}

	// ----------------------------------------
	// Other overrides
	// ----------------------------------------

	@Override
	protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
		NPC npc = (NPC) object.directParseOrNull("npc", replacer);
		// The class name is fully qualified because a class of the same simple name from this
		// plugin is imported.
		return com.calnorex.gcore.integration.citizens.IntegrationInstanceCitizens.getNPCLocation(npc);
	}

}
