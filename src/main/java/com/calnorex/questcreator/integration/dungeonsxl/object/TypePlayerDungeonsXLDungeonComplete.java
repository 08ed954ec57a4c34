/*
 * Turns a DungeonsXL group finishing a dungeon into quest progress. The class registers
 * GroupFinishDungeonEvent once, in a static field, and installs a pre-processor on it. For each
 * quest the worker selects from the group's online members, the pre-processor attempts progress
 * with that quest's online leader as the player. Each attempt can reach match, which accepts the
 * event unless an optional dungeon setting names a different dungeon.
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
import de.erethon.dungeonsxl.api.event.group.GroupFinishDungeonEvent;

import java.util.List;

import org.bukkit.entity.Player;

public class TypePlayerDungeonsXLDungeonComplete extends QuestObjectTypeEventGoalCustom<GroupFinishDungeonEvent> {

	/**
	 * Registered during class initialization, so the pre-processor below is already attached when
	 * the constructor hands this same event to super.
	 */
	public static final QuestObjectEvent<GroupFinishDungeonEvent> EVENT = EventRegistry.inst().register(GroupFinishDungeonEvent.class);

	static {
		// Progress is driven per quest rather than per event player: the lambda ignores its player
		// argument and passes each quest's online leader instead.
		EVENT.setPreProcessor((event, player) -> {
			// quests sur ce type
			List<AbstractQuest> quests = WorkerQC.inst().copyQuestsToProcess(event, event.getGroup().getMembers().getOnlinePlayers());
			for (AbstractQuest quest : quests) {
				QuestUtilsProgress.progressAttemptQuest(quest, EVENT, event, quest.getOnlineLeader());
			}
			// False is returned whatever the number of quests processed, including when the list
			// is empty.
			return false;
		});
	}

	public TypePlayerDungeonsXLDungeonComplete(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ------------------------------------------------------------
	// settings elements
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// The setting is optional, so an object with no dungeon set accepts every finished
		// dungeon.
		object.add(new ElementDungeonsXLDungeon(object, "dungeon", Need.optional(), TextEditorQC.descriptionIntegrationDungeonsXLDungeon));
	}

	// ------------------------------------------------------------
	// matching event
	// ------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, GroupFinishDungeonEvent event, Player eventPlayer) {
		// dungeon
		Dungeon dungeon = object.directParseOrNull("dungeon", call);
		// Names are compared ignoring case, so a setting of "Crypt" matches a group in dungeon
		// "crypt". A null parse result skips the check entirely.
		if (dungeon != null && !event.getGroup().getDungeon().getName().equalsIgnoreCase(dungeon.getName())) {
			// The message is built inside a supplier, so the concatenation runs only if logSpam
			// invokes it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected dungeon " + dungeon.getName() + " but found " + event.getGroup().getDungeon().getName());
			return false;
		}

		// base
		return true;
	}

}
