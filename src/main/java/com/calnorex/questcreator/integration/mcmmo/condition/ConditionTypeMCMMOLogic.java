/*
 * Defines a quest condition that tests a player's mcMMO skill against a logic expression. The
 * expression can use the placeholders {skill_level} and {skill_xp}. match parses "logic" first,
 * then "skill". It reads the player's XP and level for that skill and evaluates the expression
 * with both values bound. The condition cannot be taken.
 */
package com.calnorex.questcreator.integration.mcmmo.condition;

import com.gmail.nossr50.api.ExperienceAPI;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo.element.ElementMCMMOSkill;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.gmail.nossr50.datatypes.skills.SkillType;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class ConditionTypeMCMMOLogic extends ConditionType {

	public ConditionTypeMCMMOLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// Although marked optional, an absent skill makes match return false, because the inner
		// orElse(false) applies.
		condition.add(new ElementMCMMOSkill(condition, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
		// Required, and its description is built around the same two placeholders that match
		// binds.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{skill_level}", "{skill_xp}")));
	}

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic ->
		condition.<SkillType, Boolean>directParseAndIfPresentMap("skill", replacer, skill -> {
			// The mcMMO API is queried by the enum constant's name.
			int skillXp = ExperienceAPI.getXP(player, skill.name());
			int skillLevel = ExperienceAPI.getLevel(player, skill.name());
            WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', skill " + skill.name() + ", skillXp " + skillXp + ", skillLevel " + skillLevel);
			// The replacer is cloned, so the skill placeholders never leak into the caller's
			// replacer. Number formatting is turned off so the raw ints are supplied. For example,
			// with "{skill_level} >= 10" and a level of 12, {skill_level} is supplied as 12.
			return LogicUtils.match(logic, replacer
					.cloneReplacer().formatNumbers(false)
					.with("{skill_xp}", (Supplier<Object>) () -> skillXp)
					.with("{skill_level}", (Supplier<Object>) () -> skillLevel));
		})
		.orElse(false))
		.orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Always false: this condition only checks values and never consumes anything from the
		// player.
		return false;
	}

}
