/*
 * Makes a quest objective that counts clicks on a Citizens NPC, filtered by NPC id, NPC name or
 * click type. Only the filters are defined here, while goal building and progress are left to the
 * goal-custom base type, whose settings are added first. The compass falls back to the configured
 * NPC's location when the object has no position.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.integration.citizens.event.NPCBothClickEvent;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.citizens.IntegrationInstanceCitizens;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerCitizensNPCInteract extends QuestObjectTypeEventGoalCustom<NPCBothClickEvent> {

	public TypePlayerCitizensNPCInteract(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceCitizens.EVENT_CLICK);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The NPC and the name list are both optional, so an object with neither accepts clicks on
		// any NPC.
		object.add(new ElementCitizensNPC(object, "npc", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addStringList("npc_names", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPCNames);
		// With no click types configured, only right clicks are accepted by default.
		object.addPhysicalClickTypeList("click_types", Need.optional(CollectionUtils.asList(new PhysicalClickType[] { PhysicalClickType.RIGHT_CLICK })), TextEditorQC.descriptionIntegrationCitizensClickTypes);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCBothClickEvent event, Player eventPlayer) {
		// match npc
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
		return true;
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
