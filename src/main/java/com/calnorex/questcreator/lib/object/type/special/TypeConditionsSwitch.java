/*
 * Switch object that routes the branch to the goto of the first case whose conditions pass.
 * performEffectsAndAlterProgression walks the "cases" list in order, takes any condition items for
 * the winning case and stores its goto against the progression. getCustomGoto reads that stored
 * goto back for the same progression. The progression is completed by default after the case loop,
 * whether or not a case matched.
 */
package com.calnorex.questcreator.lib.object.type.special;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.element.container.ElementConditionsSwitchElement;
import com.calnorex.questcreator.lib.element.list.ElementConditionsSwitchElementList;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypeConditionsSwitch extends QuestObjectTypeTimerGoalDefault {

	public TypeConditionsSwitch(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.NO, AllowProgressConditions.NO, AllowWaitAfterMatchFail.NO, ProgressionThread.ASYNC);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementConditionsSwitchElementList(object, "cases", Need.required(), TextEditorQC.descriptionObjectTypeConditionsSwitchCases));
	}

	// ----------------------------------------
	// Effects
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Matches only when every player of the call is online, so conditions are checked against
		// the whole group; for example, 3 players with 2 online fails.
		if (players.size() == playersOnline.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Carries the chosen goto from performEffectsAndAlterProgression to getCustomGoto, keyed by
	 * progression so separate progressions each read back their own case.
	 */
	private RWWeakHashMap<ObjectProgression, Goto> matchingGotos = new RWWeakHashMap<>(1, 1f);

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// get first valid case and perform effect
		ElementConditionsSwitchElementList cases = object.getElementAs("cases");
		for (ElementConditionsSwitchElement elem : cases.values()) {
			// Cases are tested in list order, and the first valid one whose goto parses wins. For
			// [A fails, B passes, C passes] the goto of B is stored and C is never checked.
			ConditionsCheckResult result = elem.getConditions().match(playersOnline, call.getQuest(), call, true);
			if (result.isValid()) {
				// A valid case whose goto doesn't parse is passed over without taking its items,
				// and the loop moves on to the next case.
				final Goto goto_ = elem.getGoto().parse(call).orNull();
				if (goto_ != null) {
					// take conditions items if needed
					elem.getConditions().takeIfNeededAndSupported(playersOnline, call.getQuest(), call);
					// remember case for custom goto
					matchingGotos.put(progression, goto_);
					// complete case found
					break;
				}
			} else {
				// Failure messages go out for every failing case tested before a match, even when
				// a later case succeeds.
				result.getErrors().forEach(text -> text.send(playersOnline));
			}
		}
		// complete default
		progression.completeDefault();
	}

	@Override
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Null when performEffectsAndAlterProgression stored no goto for this progression.
		return matchingGotos.get(progression);
	}

}
