/*
 * Makes a quest objective that plays a list of messages, one per qualifying click on a required
 * Citizens NPC. Progress is a single default counter that starts at -1, so each click advances it
 * and uses it as the index of the message to send. Each progression is paired with an ActiveDialog
 * in the current map, created on the first message and refreshed on later clicks. A click made
 * after the last message has been sent completes the objective.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.integration.citizens.event.NPCBothClickEvent;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.citizens.IntegrationInstanceCitizens;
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

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerCitizensNPCDialog extends QuestObjectTypeEventGoalCustom<NPCBothClickEvent> {

	public TypePlayerCitizensNPCDialog(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceCitizens.EVENT_CLICK);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Unlike the other NPC objectives, the NPC is required here and there is no name list.
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addStringList("messages", Need.required(), TextEditorQC.descriptionIntegrationCitizensDialogMessages);
		object.add(new ElementDialogReset(object, "reset", Need.optional(), true, TextEditorQC.descriptionIntegrationCitizensDialogReset));
		// With no click types configured, only right clicks are accepted by default.
		object.addBoolean("complete_journal_entry_messages", Need.optional(false), TextEditorQC.descriptionObjectTypeCitizensDialogCompleteJournalEntryMessage);
		object.addPhysicalClickTypeList("click_types", Need.optional(CollectionUtils.asList(new PhysicalClickType[] { PhysicalClickType.RIGHT_CLICK })), TextEditorQC.descriptionIntegrationCitizensClickTypes);
	}

	// ----------------------------------------
	// Start
	// ----------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// The goal equals the number of messages, and a missing list gives 0.
		ObjectProgression progression = new ObjectProgression(object.parseElementAsList("messages", String.class, quest).orEmptyList().size());
		// Starting at -1 lets the first click bring the counter to 0 and send message 0.
		progression.getDefault().setA(-1d);
		return progression;
	}

	// ----------------------------------------
	// Progress
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCBothClickEvent event, Player eventPlayer) {
		// match npc
		NPC npc = (NPC) object.directParseOrNull("npc", call);
		// The NPC is required, so an unresolved NPC rejects every click.
		if (npc == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> invalid npc");
			return false;
		}
		if (npc != null && event.getNPC().getId() != npc.getId()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npc.getId() + " (" + npc.getName() + ") but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
			return false;
		}
		// match click
		List<PhysicalClickType> clicks = object.directParseOrNull("click_types", call);
		// A null or empty click list accepts any click.
		if (clicks != null && !clicks.isEmpty() && !clicks.contains(event.getClick())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of clicks " + clicks + " for NPC but found '" + event.getClick() + "'");
			return false;
		}
		return true;
	}

	/**
	 * The map ties each progression to its running dialog, and its weak keys mean an entry does
	 * not keep an otherwise unused progression alive.
	 */
	public RWWeakHashMap<ObjectProgression, ActiveDialog> current = new RWWeakHashMap<>(5, 1f);

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCBothClickEvent event, Player eventPlayer) {
		List<String> messages = object.parseElementAsList("messages", String.class, call).orEmptyList();
		// With 3 messages the counter goes -1, 0, 1, 2 across three clicks, and the fourth click
		// sees 2 + 1 >= 3 and completes; with no messages the first click completes.
		if (progression.getDefault().getA() + 1d >= messages.size()) {
			progression.completeDefault();
			return;
		}
		// get dialog
		ActiveDialog dialog = current.get(progression);
		if (dialog == null) {
			ElementDialogReset reset = object.getElementAs("reset");
			NPC npc = (NPC) object.directParseOrNull("npc", call);
			// The supplier is read later, and gives null while the NPC is not spawned.
			Supplier<Location> locationSupplier = () -> npc.isSpawned() ? npc.getEntity().getLocation() : null;
			current.put(progression, dialog = new ActiveDialog(call.getQuest(), call.getBranch(), object, reset, locationSupplier));
		} else {
			// An existing dialog only has its last click time refreshed.
			dialog.setLastClicked(System.currentTimeMillis());
		}
		progression.alterDefault(1d);
		// message
		String message = call.getQuest().parse(messages.get(progression.getDefault().getA().intValue()));
		// The message goes to every online actor that matches the object for this quest and
		// branch.
		PlayerUtils.sendMessage(object.getMatchingActorsOnline(call.getQuest(), call.getBranch()), message);
		// remove if completed
		if (progression.isComplete()) {
			// The dialog entry is dropped once the progression reports complete, so a restart
			// builds a new ActiveDialog.
			current.remove(progression);
		}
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

	@Override
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// Always reports no detail for this object type, whatever branch or object is passed.
		return true;
	}

}
