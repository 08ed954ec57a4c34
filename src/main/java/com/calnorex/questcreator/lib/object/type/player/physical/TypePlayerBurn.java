/*
 * Measures how long every player of a quest branch stays on fire, as a timer type rather than an
 * event type. buildGoals turns the configured durations into a tick-based progression pair. match
 * requires all tracked players to be online and burning. performEffectsAndAlterProgression adds
 * the elapsed ticks. getRemainingTimeTicks reads the same pair to report how many ticks are still
 * missing.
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

public class TypePlayerBurn extends QuestObjectTypeTimer implements ObjectTypeTime {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerBurn(String id) {
		// Besides the common flags, this type allows waiting after a failed match and runs its
		// progression on the asynchronous thread kind.
		super(id, CommonMats.BLAZE_ROD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, 1L);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The goal is required and defaults to five seconds, while initial_progression lets an
		// object start part-way and defaults to zero.
		object.addDuration("goal", Need.required(), 5, TimeUnit.SECOND, TextEditorQC.descriptionObjectTypePlayerBurnGoal);
		object.addDuration("initial_progression", Need.optional(), 0, TimeUnit.SECOND, TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	/**
	 * Both durations are divided by 50, the milliseconds in one server tick, so the progression
	 * counts ticks. A 5-second goal parsed as 5000 gives 100. Integer division drops remainders,
	 * so 120 gives 2. A missing goal becomes 1 tick and a missing start becomes 0.
	 */
	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		Long goal = object.directParseOrNull("goal", quest);
		Long initialProgression = object.directParseOrNull("initial_progression", quest);
		return new ObjectProgression(initialProgression == null ? 0 : initialProgression / 50, goal == null ? 1 : goal / 50);
	}

	/**
	 * Remaining time is the goal minus the current value, and the cast to long cuts off fractions;
	 * for example, 37.0 of 100.0 leaves 63.
	 */
	@Override
	public long getRemainingTimeTicks(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		return (long) (progression.getB() - progression.getA());
	}

	/**
	 * The size comparison rejects the run whenever any tracked player is offline. With no players
	 * at all, both checks pass.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		if (players.size() != playersOnline.size()) return false;
		// getFireTicks() is positive only while an entity is burning, so every online player must
		// currently be on fire.
		if (!playersOnline.stream().allMatch(player -> player.getFireTicks() > 0)) return false;
		// Reached only when every tracked player is online and burning.
		return true;
	}

	/**
	 * The goal was converted to ticks in buildGoals, so adding elapsed ticks here completes the
	 * object after the configured burn time.
	 */
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Advances by the ticks elapsed since the last call, as PLAYER_SNEAK does.
		progression.alterDefault(call.getElapsedTicks());
	}

}
