/*
 * Checks a player's mcMMO skill against a configured logic expression as a quest condition.
 * doFillTypeSpecificElements adds the skill and logic elements. match reads the skill's XP and
 * level from mcMMO's ExperienceAPI by reflection and evaluates the logic with those numbers
 * substituted. The only way this condition passes is through that evaluation.
 */
package com.calnorex.questcreator.integration.mcmmo_overhaul.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo_overhaul.IntegrationInstanceMCMMOOverhaul;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class ConditionTypeMCMMOLogic extends ConditionType {

	public ConditionTypeMCMMOLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);

		condition.add(new ElementDirectEnum(IntegrationInstanceMCMMOOverhaul.skillClass, condition, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
		// The editor description names {level} and {xp}, but match also fills {skill_level} and
		// {skill_xp} with the same two values.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{level}", "{xp}")));
	}

	// ----- gameplay
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// When either 'logic' or 'skill' yields no value, the nested maps stay empty and both
		// orElse calls give false.
		return condition.<String>directParseAndIfPresentMap("logic", replacer, logic -> condition.<Object>directParseAndIfPresentMap("skill", replacer, skill -> {
			try {
				// The skill is an enum constant of a class reached by reflection, so its name()
				// string is what the static ExperienceAPI methods receive; the null target marks a
				// static call.
				String skillName = (String) ReflectionObject.of(skill).invokeMethod("name").get();
				int skillXp = (int) Reflection.invokeMethod("com.gmail.nossr50.api.ExperienceAPI", "getXP", null, player, skillName).get();
				int skillLevel = (int) Reflection.invokeMethod("com.gmail.nossr50.api.ExperienceAPI", "getLevel", null, player, skillName).get();
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "'" + ", skill " + skill + ", skillXp " + skillXp + ", skillLevel " + skillLevel);

				// The clone leaves the caller's replacer untouched, and with number formatting off
				// the logic sees plain integers: with level 7, a logic of '{level} >= 5' becomes
				// '7 >= 5'.
				return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false)
						.with("{skill_xp}", (Supplier<Object>) () -> skillXp)
						.with("{skill_level}", (Supplier<Object>) () -> skillLevel)
						.with("{xp}", (Supplier<Object>) () -> skillXp)
						.with("{level}", (Supplier<Object>) () -> skillLevel));
			} catch (Throwable exception) {
				// Every failure makes the condition false; one whose stack trace mentions
				// McMMOPlayerNotFoundException is not logged, while any other is logged with its
				// stack.
				if (!Reflection.stackTraceContainsIgnoreCase(exception, "McMMOPlayerNotFoundException")) {
					QuestCreator.inst().getMainLogger().error("Couldn't affect mcMMO overhaul", exception);
				}
				return false;
			}
		}).orElse(false)).orElse(false);
	}

	/**
	 * Returns false for every input.
	 */
	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

}
