/*
 * Quest goal that progresses when an AdvancedMobArena wave is completed. The class-level EVENT is
 * registered once, and its preprocessor gathers the quests of every player in the arena and
 * attempts progress on each quest through its online leader. The match step filters on two
 * optional settings, arena and wave number, checked in that order, and an unset setting matches
 * anything. EVENT reaches the base type through the constructor, which lets the integration
 * activation register its listener.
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

import su.nightexpress.ama.api.arena.event.ArenaWaveCompleteEvent;
import su.nightexpress.ama.arena.Arena;

public class TypePlayerAdvancedMobArenaWaveComplete extends QuestObjectTypeEventGoalCustom<ArenaWaveCompleteEvent> {

	/**
	 * Shared by all instances; the static block below attaches the preprocessor to it once.
	 */
	public static final QuestObjectEvent<ArenaWaveCompleteEvent> EVENT = EventRegistry.inst().register(ArenaWaveCompleteEvent.class);
	
	static {
		EVENT.setPreProcessor((event, player) -> {
			// Quests are copied for the whole arena's player list, and progress is attempted with
			// each quest's online leader.
			for (AbstractQuest quest : WorkerQC.inst().copyQuestsToProcess(event, event.getArena().getPlayers().stream().map(pl -> pl.getPlayer()).collect(Collectors.toList()))) {
				QuestUtilsProgress.progressAttemptQuest(quest, EVENT, event, quest.getOnlineLeader());
			}
			// Returns false after the preprocessor has handled the progress attempts itself.
			return false;
		});
	}

	public TypePlayerAdvancedMobArenaWaveComplete(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// add stuff
		object.add(new ElementAdvancedMobArenaArena(object, "arena", Need.optional(), TextEditorQC.descriptionIntegrationAdvancedMobArenaArena));
		// Adds an optional wave number setting next to the arena setting.
		object.addInteger("wave_number", Need.optional(), 1, TextEditorQC.descriptionIntegrationAdvancedMobArenaWaveNumber);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, ArenaWaveCompleteEvent event, Player eventPlayer) {
		// arena
		Arena arena = object.directParseOrNull("arena", call);
		// An arena mismatch returns before the wave number is parsed, so wave numbers are only
		// compared within the configured arena.
		if (arena != null && !event.getArena().getId().equals(arena.getId())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected arena " + arena.getId() + " but found " + event.getArena().getId());
			return false;
		}
		// wave number
		Integer waveNumber = object.directParseOrNull("wave_number", call);
		// An unset wave number matches every wave. For example, a configured 3 against an arena
		// that reports wave 5 is logged and rejected, while 3 against 3 passes.
		if (waveNumber != null && waveNumber != event.getArena().getWaveNumber()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected wave number " + waveNumber + " but found " + event.getArena().getWaveNumber());
			return false;
		}
		// Reached only when both filters are unset or both match.
		return true;
	}
}
