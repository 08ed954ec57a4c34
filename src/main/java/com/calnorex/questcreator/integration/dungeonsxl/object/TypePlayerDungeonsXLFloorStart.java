/*
 * Turns a DungeonsXL group starting a floor into quest progress. GroupStartFloorEvent is
 * registered once in a static field, and the pre-processor fetches the quests for the group's
 * online members. It attempts progress on each quest with that quest's online leader.
 * TypePlayerDungeonsXLDungeonStart uses this same event instance, so both types hang off this one
 * registration. Matching accepts any floor start unless the optional dungeon setting names another
 * dungeon.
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
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.event.group.GroupStartFloorEvent;

import java.util.List;

import org.bukkit.entity.Player;

public class TypePlayerDungeonsXLFloorStart extends QuestObjectTypeEventGoalCustom<GroupStartFloorEvent> {

	/**
	 * TypePlayerDungeonsXLDungeonStart passes this same instance to its super constructor, and
	 * reading this field from there forces this class, with its pre-processor, to initialize.
	 */
	public static final QuestObjectEvent<GroupStartFloorEvent> EVENT = EventRegistry.inst().register(GroupStartFloorEvent.class);

	static {
		// The lambda's player argument is unused, and each attempt uses the quest's online leader
		// instead.
		EVENT.setPreProcessor((event, player) -> {
			// quests sur ce type
			List<AbstractQuest> quests = WorkerQC.inst().copyQuestsToProcess(event, event.getGroup().getMembers().getOnlinePlayers());
			for (AbstractQuest quest : quests) {
				QuestUtilsProgress.progressAttemptQuest(quest, EVENT, event, quest.getOnlineLeader());
			}
			// False is returned however many quests were processed, including none.
			return false;
		});
	}

	public TypePlayerDungeonsXLFloorStart(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ------------------------------------------------------------
	// settings elements
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// Optional, so with no dungeon set every floor start in any dungeon can match.
		object.add(new ElementDungeonsXLDungeon(object, "dungeon", Need.optional(), TextEditorQC.descriptionIntegrationDungeonsXLDungeon));
	}

	// ------------------------------------------------------------
	// matching event
	// ------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, GroupStartFloorEvent event, Player eventPlayer) {
		// dungeon
		Dungeon dungeon = object.directParseOrNull("dungeon", call);
		// Unlike the dungeon-start type, no floor-count check comes first, so a start with any
		// floor count can match. Names compare ignoring case, and a null parse skips the test.
		if (dungeon != null && !event.getGroup().getDungeon().getName().equalsIgnoreCase(dungeon.getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected dungeon " + dungeon.getName() + " but found " + event.getGroup().getDungeon().getName());
			return false;
		}

		// base
		return true;
	}

}
