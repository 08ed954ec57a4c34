/*
 * Rewrites each player's experience in one Jobs Reborn job using a configured formula when the
 * quest object runs. The settings declare an optional job element and a required formula string.
 * performInstantEffects parses both through the replacer. For every player it puts the current
 * experience in place of {value}, evaluates the expression, rounds it to three decimals and writes
 * it back, never below zero. Players with no progression in the job are skipped, and a formula
 * that fails to evaluate is logged for that player without stopping the others.
 */
package com.calnorex.questcreator.integration.jobsreborn.object;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.gamingmesh.jobs.container.JobProgression;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.jobsreborn.element.ElementJobsRebornJob;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.math.BigDecimal;
import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerJobsRebornLogicXP extends QuestObjectTypeTimerAction {

	public TypeServerJobsRebornLogicXP(String id) {
		// Fixed behaviour for this type: position optional, no dynamic progression, items needed
		// and progress conditions allowed, and progression run in SYNC mode.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The formula is stored as a raw string rather than a number because {value} can only be
		// filled in per player, inside performInstantEffects.
		object.add(new ElementJobsRebornJob(object, "job", Need.optional(), TextEditorQC.descriptionIntegrationJobsRebornJob));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The formula callback is nested inside the job callback, so nothing happens unless both
		// settings parse to a value.
		object.<Job>directParseAndIfPresentDo("job", replacer, job -> object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			// parse according to each player and apply
			players.forEach(player -> {
				JobProgression prog = Jobs.getPlayerManager().getJobsPlayer(player).getJobProgression(job);
				if (prog == null) { return; }
				double current = prog.getExperience();
				// The replacer is cloned per player so one player's {value} never ends up in the
				// shared replacer; toPlainString avoids exponent notation, so an experience of
				// 120.0 with formula "{value} * 2" becomes "120 * 2".
				String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// Continuing the example, "120 * 2" evaluates to 240, and rounding to three
					// decimals keeps 240.0; with "{value} - 500" the result would be -380.
					double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// Negative results are clamped, so the -380 case stores 0 experience.
					prog.setExperience(newValue > 0 ? newValue : 0);
				} catch (CalculationError exception) {
					// The error is only logged, so the forEach moves on to the remaining players.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		}));
	}
}
