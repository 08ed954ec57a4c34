/*
 * Switch object that picks the next goto by testing logic expressions. getCustomGoto walks the
 * "cases" list in order and parses each case's logic text with the call's placeholders. It returns
 * the goto of the first case whose logic matches and whose goto parses, or null when no case does.
 */
package com.calnorex.questcreator.lib.object.type.special;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.element.container.ElementLogicSwitchElement;
import com.calnorex.questcreator.lib.element.list.ElementLogicSwitchElementList;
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

public class TypeLogicSwitch extends QuestObjectTypeTimerGoalDefault {

	public TypeLogicSwitch(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.NO, AllowProgressConditions.NO, AllowWaitAfterMatchFail.NO, ProgressionThread.ASYNC);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementLogicSwitchElementList(object, "cases", Need.required(), TextEditorQC.descriptionObjectTypeLogicSwitchCases));
	}

	// ----------------------------------------
	// Effects
	// ----------------------------------------

	@Override
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		ElementLogicSwitchElementList cases = object.getElementAs("cases");
		// try to match cases
		for (ElementLogicSwitchElement elem : cases.values()) {
			// A case whose logic text doesn't parse is skipped rather than treated as false or
			// reported.
			String logic = elem.getLogic().parse(call).orNull();
			// Number formatting is switched off on the replacer from cloneReplacer, so numeric
			// placeholders reach the expression as plain values.
			if (logic != null && LogicUtils.match(logic, call.cloneReplacer().formatNumbers(false), null)) {
				Goto goto_ = elem.getGoto().parse(call).orNull();
				// A matching case with no parseable goto doesn't end the search, and later cases
				// are still tried. For [A true without goto, B true with goto X] the result is X.
				if (goto_ != null) {
					return goto_;
				}
			}
		}
		return null;  // return null if none match
	}

}
