/*
 * Defines a timer-based quest goal that completes once enough time has passed while the object is
 * active. goal and initial_progression are set as durations and converted to ticks in buildGoals.
 * Each timer run then adds the call's elapsed ticks to the progression. getRemainingTimeTicks
 * reads those same tick values back, so progression and goal stay in ticks throughout.
 */
package com.calnorex.questcreator.lib.object.type.player;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.questcreator.ConfigQC;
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

public class TypePlayerWait extends QuestObjectTypeTimer implements ObjectTypeTime {
	
	public TypePlayerWait(String id) {
		// Progression runs on the async progression thread, with the task tick setting taken from
		// ConfigQC.
		super(id, CommonMats.MINECART, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, ConfigQC.questTimerAsyncTaskTicks);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Defaults to 5 seconds; initial_progression below defaults to 0 and lets a goal start
		// partly done.
		object.addDuration("goal", Need.optional(), 5, TimeUnit.SECOND, TextEditorQC.descriptionObjectTypePlayerWaitGoal);
		object.addDuration("initial_progression", Need.optional(), 0, TimeUnit.SECOND, TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// Each duration is divided by 50 in long arithmetic before the cast, truncating to whole
		// ticks: 5000 ms gives 100 and 1075 ms gives 21. A null goal falls back to 1 tick and a
		// null initial progression to 0.
		Long goal = (Long) object.directParseOrNull("goal", quest);
		Long initialProgression = (Long) object.directParseOrNull("initial_progression", quest);
		// durations are in milliseconds, progression is in ticks
		return new ObjectProgression(initialProgression == null ? 0D : (double) (initialProgression.longValue() / 50), goal == null ? 1D : (double) (goal.longValue() / 50));
	}

	@Override
	public long getRemainingTimeTicks(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Returns B minus A of the pair, truncated to a long: with B at 100 and A at 40 the result
		// is 60 ticks.
		return (long) (progression.getB() - progression.getA());
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Adds the call's elapsed tick count, not a fixed step per call; the superclass version is
		// not invoked here.
		progression.alterDefault(call.getElapsedTicks().longValue());
	}

}
