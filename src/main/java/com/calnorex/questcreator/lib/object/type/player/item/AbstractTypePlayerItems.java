/*
 * Base for quest objective types that progress when a player event involves items matching
 * configured item goals. The goals live in a "goals" item-objective list, and buildGoals turns
 * each one into a progression part. For each event, match collects the event's items (by default
 * through a reflective getter chain) and records in matchingItems, keyed by the event, which goal
 * each item satisfies. performEffectsAndAlterProgression then removes that entry and adds the item
 * amounts to the matching parts. When a goal's take flag is set, it also schedules takeItem. So
 * match must run on an event before performEffectsAndAlterProgression handles it.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementItemObjective;
import com.calnorex.questcreator.lib.element.list.ElementItemObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public abstract class AbstractTypePlayerItems<T extends Event> extends QuestObjectTypeEvent<T> {

	/**
	 * Names of no-argument methods that getItem calls in order, each on the previous result,
	 * starting from the event.
	 */
	private final List<String> getItemMethods;
	/**
	 * Handoff from match to performEffectsAndAlterProgression: for each event, the item stacks
	 * grouped by the goal they matched.
	 */
	protected RWWeakHashMap<T, Map<ElementItemObjective, List<ItemStack>>> matchingItems = new RWWeakHashMap<>(5, 1f);

	public AbstractTypePlayerItems(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, QuestObjectEvent<T> objectEvent, boolean postProcessorCheckQuestLinkedItems, String... getItemMethods) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, objectEvent);
		this.getItemMethods = CollectionUtils.asList(getItemMethods);

		// auto-handle necessary internal things
		if (postProcessorCheckQuestLinkedItems) {
			// Runs after the event was processed. When nothing progressed and any event item has a
			// linked quest, the event is cancelled if it is Cancellable; other events are left as
			// they are.
			getEvent().setPostProcessor((event, player, progressed) -> {

				// if nothing progressed, cancel when an item with a linked quest is used
				if (!progressed) {
					List<ItemStack> eventItems = findItemsToMatch(event);
					if (eventItems != null && eventItems.stream().anyMatch(it -> QuestUtils.hasLinkedQuest(it))) {
						Cancellable cancellable = ObjectUtils.castOrNull(event, Cancellable.class);
						if (cancellable != null) {
							cancellable.setCancelled(true);
						}
					}
				}

			}, true);
		}
	}

	/**
	 * Walks getItemMethods reflectively; with {"getItem"} this is event.getItem(). A null end
	 * result is turned into an Error so it takes the same catch path, and any throwable along the
	 * chain yields null instead of propagating.
	 */
	private ItemStack getItem(Event event) {
		try {
			ReflectionObject obj = ReflectionObject.of(event);
			for (String method : getItemMethods) {
				obj = obj.invokeMethod(method);
			}
			if (obj.get() == null) {
				throw new Error();
			}
			return ObjectUtils.castOrNull(obj.get(), ItemStack.class);
		} catch (Throwable exception) {
			return null;
		}
	}

	// ------------------------------------------------------------
	// Element
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementItemObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericItemObjectives));
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());

		// get parts
		ElementItemObjectiveList items = (ElementItemObjectiveList) object.getElementAs("goals");
		// With no configured goal, the object gets a default 1/1 progression. Otherwise each goal
		// id becomes a part built from its initial progression and goal parsed for the quest,
		// using 0 when a value doesn't parse.
		if (items.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0D), item.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// ------------------------------------------------------------
	// Events
	// ------------------------------------------------------------

	protected List<ItemStack> findItemsToMatch(T event) {
		// By default this is the single stack found by getItem, or null when none is found;
		// subclasses override it to supply several stacks.
		ItemStack item = getItem(event);
		return item == null ? null : CollectionUtils.asList(item);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		List<ItemStack> eventItems = findItemsToMatch(event);
		if (eventItems != null && !eventItems.isEmpty()) {
			ElementItemObjectiveList items = (ElementItemObjectiveList) object.getElementAs("goals");

			// check if it's relevant
			Map<ElementItemObjective, List<ItemStack>> matching = matchingItems.compute(event, (key, oldValue) -> new HashMap<>());

			for (ItemStack eventItem : eventItems) {
				// Each stack counts toward the first goal whose match accepts it; later goals are
				// not tried for that stack.
				ElementItemObjective match = items.values().stream().filter(it -> it.match(eventItem, call)).findFirst().orElse(null);
				if (match != null) {
					// When the goal takes items, the stored stack is a clone, so the stack later
					// handed on for taking is a copy rather than the event's own instance.
					matching.computeIfAbsent(match, key -> new ArrayList<>()).add(match.getTake().parse(call).orElse(false) ? eventItem.clone() : eventItem);
				}
			}

			// no matching item
			if (matching.isEmpty()) {
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching item found for " + StringUtils.toTextString(", ", eventItems.stream().map(item -> Mat.fromItem(item).orAir())));
				return false;
			}

			// continue
			return true;
		}
		return false;
	}

	/**
	 * null means the summed amounts of the matched stacks are counted; subclasses can return a
	 * fixed count per event instead.
	 */
	protected Integer forceAmount(T event) {
		return null;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// remove consumes the entry recorded by match, so each event's matches are applied once.
		Map<ElementItemObjective, List<ItemStack>> matching = matchingItems.remove(event);
		if (matching != null) {
			matching.forEach((matchingItem, eventItems) -> {

				// increase progression
				Integer forceAmount = forceAmount(event);
				int amount = forceAmount != null ? forceAmount : eventItems.stream().mapToInt(ev -> ev.getAmount()).sum();
				// remaining is read before alterPart changes the part, and it caps how many items
				// are taken. With getB 10, getA 7 and a matched stack of 5, the part is altered by
				// 5 while takeItem gets 3.
				int remaining = (int) (progression.getPart(matchingItem.getId()).getB() - progression.getPart(matchingItem.getId()).getA());
				progression.alterPart(matchingItem.getId(), amount); // half-way-couple of items will be taken if it's not exact correct amount

				// take item
				if (matchingItem.getTake().parse(call).orElse(false)) {
					// Only the first stored stack is passed, while amount still covers all stacks
					// matched to this goal.
					takeItem(eventItems.get(0), remaining < amount ? remaining : amount, event, eventPlayer);
				}

			});
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching items for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

	protected void takeItem(ItemStack item, int amount, T event, Player eventPlayer) {
		// Defers the removal to takeItemLater on a later sync run with a delay of 1, so it happens
		// after the current event handling.
		QuestCreator.inst().operateSyncLater(() -> takeItemLater(item, amount, event, eventPlayer), null, 1L);
	}

	protected void takeItemLater(ItemStack item, int amount, T event, Player eventPlayer) {
		// The default throws, so any subclass whose goals may take items must override this or
		// avoid calling takeItem.
		throw new UnsupportedOperationException();
	}

}
