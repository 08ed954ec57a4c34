/*
 * Turns the start of a DungeonsXL dungeon into quest progress by listening to floor-start events
 * and accepting only those whose game reports a floor count of 0. It registers no event of its own
 * and reuses the GroupStartFloorEvent entry held by TypePlayerDungeonsXLFloorStart, whose
 * pre-processor routes each event to the quests of the group's online members. A second, optional
 * filter rejects events from a dungeon other than the configured one.
 */
package com.calnorex.questcreator.integration.dungeonsxl.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.dungeonsxl.element.ElementDungeonsXLDungeon;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.event.group.GroupStartFloorEvent;

import org.bukkit.entity.Player;

public class TypePlayerDungeonsXLDungeonStart extends QuestObjectTypeEventGoalCustom<GroupStartFloorEvent> {

	public TypePlayerDungeonsXLDungeonStart(String id) {
		// Reading TypePlayerDungeonsXLFloorStart.EVENT initializes that class, which registers the
		// event and installs its pre-processor, so both types share one registration.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, TypePlayerDungeonsXLFloorStart.EVENT);
	}

	// ------------------------------------------------------------
	// settings elements
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// With no dungeon set, only the floor-count check in match applies.
		object.add(new ElementDungeonsXLDungeon(object, "dungeon", Need.optional(), TextEditorQC.descriptionIntegrationDungeonsXLDungeon));
	}

	// ------------------------------------------------------------
	// matching event
	// ------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, GroupStartFloorEvent event, Player eventPlayer) {
		// floor
		if (event.getGroup().getGame().getFloorCount() != 0) {
			// An event whose game reports a non-zero count, for example 2, is logged and rejected
			// here before the dungeon setting is parsed.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected floor count 0" + " but found " + event.getGroup().getGame().getFloorCount());
			return false;
		}

		// dungeon
		Dungeon dungeon = object.directParseOrNull("dungeon", call);
		// This is the same case-insensitive name test as the other types, and it runs only for
		// events that passed the floor-count check.
		if (dungeon != null && !event.getGroup().getDungeon().getName().equalsIgnoreCase(dungeon.getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected dungeon " + dungeon.getName() + " but found " + event.getGroup().getDungeon().getName());
			return false;
		}

		// base
		return true;
	}

}
