/*
 * Quest goal that progresses when an AdvancedMobArena game ends. The shared EVENT is registered
 * once when the class loads, and its preprocessor gathers the quests of every player in the ended
 * arena and attempts progress on each one. The match step then applies the optional arena setting,
 * so an unset arena accepts any arena. The constructor hands EVENT to the base type, which is how
 * the integration activation later finds the event and registers its listener.
 */
package com.calnorex.questcreator.integration.advancedmobarena.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.advancedmobarena.element.ElementAdvancedMobArenaArena;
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

import java.util.stream.Collectors;

import org.bukkit.entity.Player;

import su.nightexpress.ama.api.arena.game.event.ArenaGameEndEvent;
import su.nightexpress.ama.arena.Arena;

public class TypePlayerAdvancedMobArenaArenaComplete extends QuestObjectTypeEventGoalCustom<ArenaGameEndEvent> {

	/**
	 * Static, so every instance of this type shares one registered event and one preprocessor.
	 */
	public static final QuestObjectEvent<ArenaGameEndEvent> EVENT = EventRegistry.inst().register(ArenaGameEndEvent.class);
	
	static {
		EVENT.setPreProcessor((event, player) -> {
			// The quests are looked up from the arena's player list rather than from the player
			// argument, and progress is attempted with each quest's online leader.
			for (AbstractQuest quest : WorkerQC.inst().copyQuestsToProcess(event, event.getArena().getPlayers().stream().map(pl -> pl.getPlayer()).collect(Collectors.toList()))) {
				QuestUtilsProgress.progressAttemptQuest(quest, EVENT, event, quest.getOnlineLeader());
			}
			// The preprocessor does the progress work itself and then returns false.
			return false;
		});
	}

	public TypePlayerAdvancedMobArenaArenaComplete(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// add stuff
		object.add(new ElementAdvancedMobArenaArena(object, "arena", Need.optional(), TextEditorQC.descriptionIntegrationAdvancedMobArenaArena));
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, ArenaGameEndEvent event, Player eventPlayer) {
		// arena
		Arena arena = object.directParseOrNull("arena", call);
		// A null arena means the setting was left empty and no arena filter applies. Otherwise the
		// ids must be equal; for example, a configured id of arena1 against an event from arena2
		// is logged and rejected.
		if (arena != null && !event.getArena().getId().equals(arena.getId())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected arena " + arena.getId() + " but found " + event.getArena().getId());
			return false;
		}
		// Reached when no arena is configured or the ids match.
		return true;
	}
}
