/*
 * Defines a quest objective that shows a fixed list of messages, one per interaction with a given
 * NPC, and then completes. match only checks the NPC id. performEffectsAndAlterProgression
 * advances a counter that starts at -1, sends the message at the new index to the objective's
 * online actors, and keeps an ActiveDialog per progression in current between clicks. The
 * interaction after the last message completes the objective. buildGoals sizes the progression
 * from the same messages list that the effects step indexes, so both read the messages element.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.PlayerInteractedNPCEvent;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.legacy_npc.IntegrationInstanceLegacyNPCs;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.element.container.ActiveDialog;
import com.calnorex.questcreator.lib.element.container.ElementDialogReset;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerLegacyNPCDialog extends QuestObjectTypeEventGoalCustom<PlayerInteractedNPCEvent> {

	public TypePlayerLegacyNPCDialog(String id) {
		// Dynamic progression is off here; needed items and progress conditions stay enabled, and
		// the type reacts to the legacy NPC interact event.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceLegacyNPCs.EVENT_INTERACT);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Elements of the custom-goal base type are added first, then this type's own.
		super.doFillSettingsElements(object);
		object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList(new String[] { "§7The NPC id" })));
		object.addStringList("messages", Need.required(), TextEditorQC.descriptionIntegrationCitizensDialogMessages);
		object.add(new ElementDialogReset(object, "reset", Need.optional(), true, TextEditorQC.descriptionIntegrationCitizensDialogReset));
		object.addBoolean("complete_journal_entry_messages", Need.optional(false), TextEditorQC.descriptionObjectTypeCitizensDialogCompleteJournalEntryMessage);
	}

	// ----------------------------------------
	// Goals
	// ----------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// The progression is built from the number of messages. A starts at -1, so the first
		// interaction moves it to 0 and shows message 0.
		ObjectProgression progression = new ObjectProgression(object.parseElementAsList("messages", String.class, quest).orEmptyList().size());
		progression.getDefault().setA(-1d);  // set first message as unseen
		return progression;
	}

	// ----------------------------------------
	// Advance
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractedNPCEvent event, Player eventPlayer) {
		// Only the NPC id is checked; if it parses to null, any NPC passes.
		Integer npcId = object.directParseOrNull("npc", call);
		if (npcId != null && event.getNPC().getId() != npcId) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npcId + " but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
			return false;
		}
		return true;
	}

	/**
	 * Active dialogs keyed by the progression object, added and removed by
	 * performEffectsAndAlterProgression.
	 */
	public RWWeakHashMap<ObjectProgression, ActiveDialog> current = new RWWeakHashMap<>(5, 1f);

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractedNPCEvent event, Player eventPlayer) {
		List<String> messages = object.parseElementAsList("messages", String.class, call).orEmptyList();
		// objective completed
		if (progression.getDefault().getA() + 1 >= messages.size()) {
			progression.completeDefault();
			return;
		}
		// find or create active dialog
		ActiveDialog dialog = current.get(progression);
		// The first message shown creates the dialog; later interactions only refresh its
		// last-clicked time.
		if (dialog == null) {
			Integer npcId = object.directParseOrNull("npc", call);
			// The supplier looks the NPC up on each call and gives null when there is no id, no
			// NPC, or the NPC is not spawned.
			Supplier<Location> locationSupplier = () -> {
				NPC npc = npcId == null ? null : NPCManager.inst().getNpc(eventPlayer, npcId);
				return npc == null || !npc.isSpawned() ? null : npc.getLocation();
			};
			current.put(progression, dialog = new ActiveDialog(call.getQuest(), call.getBranch(), object, object.getElementAs("reset"), locationSupplier));
		} else {
			dialog.setLastClicked(System.currentTimeMillis());
		}
		// next
		progression.alterDefault(1d);
		// The message at the new index is parsed through the quest, then sent to every online
		// actor matching the object.
		String message = call.getQuest().parse(messages.get(progression.getDefault().getA().intValue()));
		PlayerUtils.sendMessage(object.getMatchingActorsOnline(call.getQuest(), call.getBranch()), message);
		// remove dialog
		if (progression.isComplete()) {
			// The dialog entry is dropped once the progression reports complete after this step.
			current.remove(progression);
		}
	}

	// ----------------------------------------
	// Stringer
	// ----------------------------------------

	@Override
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// This type always reports no detail.
		return true;
	}

	@Override
	protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
		Integer npcId = object.directParseOrNull("npc", replacer);
		// The NPC is looked up for the replacer's player when it has one, else for the given
		// player; an NPC that isn't found gives a null location.
		NPC npc = NPCManager.inst().getNpc(replacer.getReplacerData().getPlayer() != null ? replacer.getReplacerData().getPlayer() : player, npcId);
		return npc == null ? null : npc.getLocation();
	}

}
