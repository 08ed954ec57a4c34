/*
 * Tests a quest condition against a player's SkillAPI state. The required logic expression is
 * evaluated after thirteen placeholders are bound to values read from the player's main class, an
 * optional chosen class and an optional chosen skill. doFillTypeSpecificElements declares the
 * class, skill and logic elements, and match parses them by the same keys, so a key renamed in one
 * place must be renamed in the other. The condition fails for a player with no main class, and it
 * fails when the logic element yields no value.
 */
package com.calnorex.questcreator.integration.skillapi.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPIClass;
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPISkill;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.player.PlayerData;
import com.sucy.skill.api.skills.Skill;

import org.bukkit.entity.Player;

public class ConditionTypeSkillAPILogic extends ConditionType {

	public ConditionTypeSkillAPILogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	/**
	 * Check
	 */

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// The lambda runs only when logic parses to a value; otherwise the empty result reaches
		// orElse(false), so a condition without an expression does not match.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			// Class and skill are optional, so either cast value may be null; the lookups below
			// turn a null into zero values rather than failing.
			RPGClass rpgClass = (RPGClass) condition.directParseOrNull("class", replacer);
			Skill skill = (Skill) condition.directParseOrNull("skill", replacer);

			PlayerData data = SkillAPI.getPlayerData(player);
			// A player without a main class cannot match the logic.
			if (data.getMainClass() == null) {
				return false;
			}
			// The main-class values are read only after the null check above, because each one
			// reads through getMainClass().
			String mainClassId = data.getMainClass().getData().getName();
			double mainClassXp = data.getMainClass().getExp();
			int mainClassLevel = data.getMainClass().getLevel();
			int mainClassPoints = data.getMainClass().getPoints();
			double mainClassHealth = data.getMainClass().getHealth();
			double mainClassMana = data.getMainClass().getMana();
			// Each class value falls back to zero when no class is set or the player does not have
			// it. For example, with the class set to one the player never joined, classLevel is 0,
			// and a logic comparing {class_level} to 5 sees 0 rather than failing.
			double classXp = rpgClass != null && data.hasClass(rpgClass.getName()) ? data.getClass(rpgClass.getName()).getExp() : 0d;
			int classLevel = rpgClass != null && data.hasClass(rpgClass.getName()) ? data.getClass(rpgClass.getName()).getLevel() : 0;
			int classPoints = rpgClass != null && data.hasClass(rpgClass.getName()) ? data.getClass(rpgClass.getName()).getPoints() : 0;
			double classHealth = rpgClass != null && data.hasClass(rpgClass.getName()) ? data.getClass(rpgClass.getName()).getHealth() : 0d;
			double classMana = rpgClass != null && data.hasClass(rpgClass.getName()) ? data.getClass(rpgClass.getName()).getMana() : 0d;
			// Skill values follow the same rule: they are zero when no skill is set or the player
			// does not have the skill.
			int skillLevel = skill != null && data.hasSkill(skill.getName()) ? data.getSkill(skill.getName()).getLevel() : 0;
			int skillPoints = skill != null && data.hasSkill(skill.getName()) ? data.getSkill(skill.getName()).getPoints() : 0;

			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', class " + (rpgClass == null ? "null" : rpgClass.getName()) + "', skill " + (skill == null ? "null" : skill.getName()) + ", mainClassId " + mainClassId + ", mainClassXp " + mainClassXp + ", mainClassLevel " + mainClassLevel + ", mainClassPoints " + mainClassPoints + ", mainClassHealth " + mainClassHealth + ", mainClassMana " + mainClassMana + ", classXp " + classXp + ", classLevel " + classLevel + ", classPoints " + classPoints + ", classHealth " + classHealth + ", classMana " + classMana + ", skillLevel " + skillLevel + ", skillPoints " + skillPoints);
			// The placeholders are added to the replacer returned by cloneReplacer, with
			// formatNumbers(false) set on it, and not to the caller's replacer itself. LogicUtils
			// then evaluates the expression with those bindings.
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false)
					.with("{main_class_id}", () -> mainClassId)
					.with("{main_class_xp}", () -> mainClassXp)
					.with("{main_class_level}", () -> mainClassLevel)
					.with("{main_class_points}", () -> mainClassPoints)
					.with("{main_class_health}", () -> mainClassHealth)
					.with("{main_class_mana}", () -> mainClassMana)
					.with("{class_xp}", () -> classXp)
					.with("{class_level}", () -> classLevel)
					.with("{class_points}", () -> classPoints)
					.with("{class_health}", () -> classHealth)
					.with("{class_mana}", () -> classMana)
					.with("{skill_level}", () -> skillLevel)
					.with("{skill_points}", () -> skillPoints)
			);
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Returns false for every input, so this condition type declares no take support.
		return false;
	}

	/**
	 * Elements
	 */

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// class and skill are optional and feed the class_ and skill_ placeholders read in match;
		// logic is the only required element.
		condition.add(new ElementSkillAPIClass(condition, "class", Need.optional(), TextEditorQC.descriptionIntegrationSkillAPIClass));
		condition.add(new ElementSkillAPISkill(condition, "skill", Need.optional(), TextEditorQC.descriptionIntegrationSkillAPISkill));
		// The description lists the same thirteen placeholders that match binds, so adding or
		// renaming a placeholder means updating both lists.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{main_class_id}", "{main_class_xp}", "{main_class_level}", "{main_class_points}", "{main_class_health}", "{main_class_mana}", "{class_xp}", "{class_level}", "{class_points}", "{class_health}", "{class_mana}", "{skill_level}", "{skill_points}")));
	}

}
