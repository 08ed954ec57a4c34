package com.calnorex.questcreator.task.event;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.gui.PlayerInventoryState;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.tuple.BooleanPair;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.object.type.player.item.PlayerInventoryChangedQuestEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Diffs each online player's inventory against each of their quests' previous run and progresses that
 * quest with PLAYER_INVENTORY_CHANGED, with the removed and added slots.
 */
public class InventoryChangedTask implements ThrowableRunnable {

	/**
	 * Diffing against this empty state reports every current item as added.
	 */
	private static final PlayerInventoryState EMPTY_STATE = new PlayerInventoryState();

	/**
	 * Each quest's own states of its players, so a change reaches each quest once; weak keys, so entries for quests and
	 * players no longer referenced elsewhere are dropped.
	 */
	private WeakHashMap<AbstractQuest, WeakHashMap<Player, PlayerInventoryState>> previous = new WeakHashMap<>();
	private Set<ObjectProgression> checkedAtLeastOnce = Collections.newSetFromMap(new WeakHashMap<>());

	@Override
	public void run() {
		// players whose change a quest took (concurrent_event_progression off): their other quests don't count it
		Set<Player> taken = new HashSet<>();
		WorkerQC.inst().copyQuestsToProcess(PlayerInventoryChangedQuestEvent.class).forEach(quest -> {
			// get all branch event progressions
			List<ObjectProgression> progressions = new ArrayList<>();
			Consumer<Branch> addBranchProgressions = branch -> {
				// for each event object
				for (AbstractElementQuestObject object : branch.getObjects(quest)) {
					// Only objects whose type is an event contribute progressions.
					ObjectUtils.ifCanBeCasted(object.getType(), QuestObjectTypeEvent.class, casted -> {
						progressions.add(branch.getObjectProgression(object.getId()));
					});
				}
			};
			quest.iterateBranches((id, branch) -> addBranchProgressions.accept(branch)); // global
			ObjectUtils.ifCanBeCasted(quest, Quest.class, q -> { // individual
				q.iterateIndividualBranches((pid, bid, branch) -> addBranchProgressions.accept(branch));
			});
			// any progression not checked at least once forces full re-check
			boolean forceQuest = false;
			for (ObjectProgression prog : progressions) {
				// add is true only for a progression not seen before; one new progression makes
				// every player of the quest diff from empty, so it sees the full inventory.
				if (checkedAtLeastOnce.add(prog)) {
					forceQuest = true;
				}
			}
			// check each player
			Map<Player, PlayerInventoryState> questPrevious = previous.computeIfAbsent(quest, q -> new WeakHashMap<>());
			for (Player player : quest.getOnlinePlayers()) {
				// get states (if a progression hasn't been checked at least once, check entire quest)
				PlayerInventoryState prev = forceQuest ? EMPTY_STATE : questPrevious.getOrDefault(player, EMPTY_STATE);
				PlayerInventoryState curr = new PlayerInventoryState(player);
				// compare inventories
				Pair<Map<Integer, ItemStack>, Map<Integer, ItemStack>> changes = prev.findChanges(curr);
				Map<Integer, ItemStack> removed = changes.getA();
				Map<Integer, ItemStack> added = changes.getB();
				// progress this quest only if not empty and not taken by another quest (the player's other quests diff
				// against their own states); a full re-check is the quest's own first look, not a change to share
				if ((!removed.isEmpty() || !added.isEmpty()) && (forceQuest || !taken.contains(player))) {
					BooleanPair result = QuestUtilsProgress.progressAttemptQuest(quest, EventRegistry.inst().PLAYER_INVENTORY_CHANGED, new PlayerInventoryChangedQuestEvent(player, removed, added), player);
					if (!forceQuest && result.getA()) {
						taken.add(player);
					}
				}
				// register for next change
				questPrevious.put(player, curr);
			}
		});
	}

}
