/*
 * Defines a timer-driven quest objective that advances only while every player on the objective is
 * online and sneaking. The goal and an optional starting amount are read as durations and
 * converted to ticks. On each timer pass, match checks the players. When they pass, the elapsed
 * ticks of that pass are added to progression. Remaining time is reported as the gap between the
 * two values of the progression pair.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.ObjectTypeTime;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimer;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypePlayerSneak extends QuestObjectTypeTimer implements ObjectTypeTime {

	public TypePlayerSneak(String id) {
		// The trailing 1L and the ASYNC flag are passed straight to QuestObjectTypeTimer, which
		// decides how they are used.
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, 1L);
	}

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Calling super first keeps the settings the base type defines, then adds the two
		// durations after them.
		super.doFillSettingsElements(object);
		// goal
		object.addDuration("goal", Need.required(), 5, TimeUnit.SECOND, TextEditorQC.descriptionObjectTypePlayerSneakGoal);
		// initial progression
		object.addDuration("initial_progression", Need.optional(), 0, TimeUnit.SECOND, TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	/**
	 * Both settings are optional as far as this method can tell. A null goal becomes 1 tick and a
	 * null initial progression becomes 0, so the objective always has a positive goal when the
	 * setting is missing.
	 */
	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// durations are in milliseconds, progression is counted in ticks
		Long goal = object.directParseOrNull("goal", quest);
		Long initialProgression = object.directParseOrNull("initial_progression", quest);
		// Dividing by 50 is integer division and drops the remainder. The default 5-second goal
		// parsed as 5000 gives 100 ticks, and 1234 gives 24.
		return new ObjectProgression(initialProgression == null ? 0 : initialProgression / 50, goal == null ? 1 : goal / 50);
	}

	/**
	 * The result comes from the pair's second value minus its first, converted to ticks.
	 */
	@Override
	public long getRemainingTimeTicks(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// The cast to long truncates any fraction, so 100.0 - 37.5 = 62.5 is reported as 62.
		return (long) (progression.getB() - progression.getA());
	}

	/**
	 * The checks are all-or-nothing: one player who is offline or not sneaking blocks progress for
	 * the whole group.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// A count mismatch means at least one listed player is not online, and that player cannot
		// be checked for sneaking, so the pass fails.
		if (players.size() != playersOnline.size()) return false;
		// With both lists empty, allMatch returns true, so the match succeeds.
		if (!playersOnline.stream().allMatch(player -> player.isSneaking())) return false;
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Progress grows by real time passed rather than by a fixed step, so a longer timer
		// interval adds more per pass.
		progression.alterDefault(call.getElapsedTicks());
	}

}
