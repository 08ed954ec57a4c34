/*
 * Turns a DungeonsXL group finishing a floor into quest progress. GroupFinishFloorEvent is
 * registered once in a static field, and a pre-processor fetches the quests to process for the
 * group's online members. It then attempts progress on each quest using that quest's online
 * leader. Matching accepts every floor finish unless the optional dungeon setting names a dungeon
 * different from the group's current one.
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
import de.erethon.dungeonsxl.api.event.group.GroupFinishFloorEvent;

import java.util.List;

import org.bukkit.entity.Player;

public class TypePlayerDungeonsXLFloorComplete extends QuestObjectTypeEventGoalCustom<GroupFinishFloorEvent> {

	/**
	 * Registration happens at class initialization, before any constructor call passes this
	 * instance to super.
	 */
	public static final QuestObjectEvent<GroupFinishFloorEvent> EVENT = EventRegistry.inst().register(GroupFinishFloorEvent.class);

	static {
		// The player argument is unused, and the player given to each progress attempt is the
		// quest's online leader, not whoever triggered the event.
		EVENT.setPreProcessor((event, player) -> {
			// quests sur ce type
			List<AbstractQuest> quests = WorkerQC.inst().copyQuestsToProcess(event, event.getGroup().getMembers().getOnlinePlayers());
			for (AbstractQuest quest : quests) {
				// The list comes from copyQuestsToProcess, so iterating it here works on that
				// returned list rather than on the worker's own collection object.
				QuestUtilsProgress.progressAttemptQuest(quest, EVENT, event, quest.getOnlineLeader());
			}
			// False is returned on every path, whether or not any quest was found.
			return false;
		});
	}

	public TypePlayerDungeonsXLFloorComplete(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ------------------------------------------------------------
	// settings elements
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// Optional, so leaving it unset makes the object react to finished floors in any dungeon.
		object.add(new ElementDungeonsXLDungeon(object, "dungeon", Need.optional(), TextEditorQC.descriptionIntegrationDungeonsXLDungeon));
	}

	// ------------------------------------------------------------
	// matching event
	// ------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, GroupFinishFloorEvent event, Player eventPlayer) {
		// dungeon
		Dungeon dungeon = object.directParseOrNull("dungeon", call);
		// The comparison ignores case, so "Tower" matches "tower". A null parse result, meaning no
		// dungeon configured, accepts the event without comparing.
		if (dungeon != null && !event.getGroup().getDungeon().getName().equalsIgnoreCase(dungeon.getName())) {
			// The lazy supplier keeps the message from being built unless logSpam calls it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected dungeon " + dungeon.getName() + " but found " + event.getGroup().getDungeon().getName());
			return false;
		}

		// base
		return true;
	}

}
