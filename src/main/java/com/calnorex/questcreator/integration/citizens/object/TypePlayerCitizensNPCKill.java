/*
 * Defines a quest objective that reacts to Citizens NPC deaths. The shared EVENT registration
 * names the NPC, entity and killer getters of NPCDeathEvent. The superclass hands each death event
 * to match, which parses the settings declared in doFillSettingsElements for the current branch
 * call. A failed filter writes a spam log line and rejects the event. When no position is set, the
 * GPS compass points at the configured NPC's location.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.IntegrationInstanceCitizens;
import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerCitizensNPCKill extends QuestObjectTypeEventGoalCustom<NPCDeathEvent> {

	/**
	 * Registered once when the class loads and shared by every instance; the three strings are
	 * getter names on NPCDeathEvent that are passed to the registry.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(NPCDeathEvent.class, "getNPC", "getEntity", "getKiller");

	public TypePlayerCitizensNPCKill(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both filters are optional, so with neither set any NPC death matches.
		object.add(new ElementCitizensNPC(object, "npc", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addStringList("npc_names", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNPCNames);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, NPCDeathEvent event, Player eventPlayer) {

		// parse data
		NPC npc = object.directParseOrNull("npc", call);

		// check npc
		if (npc != null && event.getNPC().getId() != npc.getId()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected npc " + npc.getId() + " (" + npc.getName() + ") but found " + event.getNPC().getId() + " (" + event.getNPC().getName() + ")");
			return false;
		}

		// check npc name
		List<String> npcNames = npc != null ? null : object.directParseOrNull("npc_names", call);
		// Names must equal the full name exactly, case included. An empty list rejects every
		// death, because anyMatch on an empty stream is false.
		if (npcNames != null && !npcNames.stream().anyMatch(n -> n.equals(event.getNPC().getFullName()))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of names " + npcNames + " for NPC but found '" + event.getNPC().getFullName() + "'");
			return false;
		}
		
		return true;
	}

	@Override
	protected Location findGPSCompassLocationIfNoPosition(ElementQuestObject object, Player player, Replacer replacer) {
		// Parsed with the replacer rather than a branch call, since this lookup has no progression
		// context.
		NPC npc = object.directParseOrNull("npc", replacer);
		return IntegrationInstanceCitizens.getNPCLocation(npc);
	}

}
