/*
 * Checks a player's JobsReborn progress against a logic expression. The condition holds an
 * optional job and a required logic string. match reads the player's total levels and, for the
 * chosen job, the experience and level, exposes them as {total_levels}, {job_xp} and {job_level},
 * and lets LogicUtils evaluate the expression. Taking is not supported, so the condition only
 * checks.
 */
package com.calnorex.questcreator.integration.jobsreborn.condition;

import com.gamingmesh.jobs.Jobs;
import com.gamingmesh.jobs.container.Job;
import com.gamingmesh.jobs.container.JobProgression;
import com.gamingmesh.jobs.container.JobsPlayer;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.jobsreborn.element.ElementJobsRebornJob;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class ConditionTypeJobsRebornLogic extends ConditionType {

    public ConditionTypeJobsRebornLogic(String id) {
        super(id, CommonMats.COMMAND_BLOCK);
    }

    // -------------------------------------------------------------------------------------------
    //  elements
    // -------------------------------------------------------------------------------------------

    @Override
    protected void doFillTypeSpecificElements(ElementCondition condition) {
        super.doFillTypeSpecificElements(condition);
        condition.add(new ElementJobsRebornJob(condition, "job", Need.optional(), TextEditorQC.descriptionIntegrationJobsRebornJob));
        // The placeholder names given to the description must match the ones match registers, or
        // authors would see placeholders that never get replaced.
        condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{total_levels}", "{job_xp}", "{job_level}")));
    }

    // -------------------------------------------------------------------------------------------
    //  utils
    // -------------------------------------------------------------------------------------------

    @Override
    public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
        // An unset logic string makes the condition fail instead of pass.
        return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
            Job job = condition.directParseOrNull("job", replacer);

            // load data
            JobsPlayer data = Jobs.getPlayerManager().getJobsPlayer(player);
            // With no job, or no progression in that job, job xp and level fall back to 0 while
            // total levels still come from the player's data. For example, a condition with no job
            // sees {job_level} as 0.
            JobProgression prog = job == null ? null : data.getJobProgression(job);
            int totalLevels = data.getTotalLevels();
            double jobXp = prog == null ? 0D : prog.getExperience();
            int jobLevel = prog == null ? 0 : prog.getLevel();
            WorkerQC.inst().logSpam(null, null, player, () -> ">>>> expecting logic '" + logic + "', job " + (job == null ? "null" : job.getName()) + ", totalLevels " + totalLevels + ", jobXp " + jobXp + ", jobLevel " + jobLevel);

            // check
            return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false)
                    .with("{total_levels}", (Supplier<Object>) () -> totalLevels)
                    .with("{job_xp}", (Supplier<Object>) () -> jobXp)
                    .with("{job_level}", (Supplier<Object>) () -> jobLevel)
            );
        }).orElse(false);
    }

    @Override
    public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
        // Always false, so this condition can only be checked and never takes anything from the
        // player.
        return false;
    }

}
