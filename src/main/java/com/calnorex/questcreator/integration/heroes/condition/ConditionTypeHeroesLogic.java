/*
 * Defines a quest condition type that checks a player's Heroes data against a user-written logic
 * expression. The fill step adds an optional class, an optional skill and a required logic string.
 * The match step parses these, reads the hero level, the current class name, class XP, class level
 * and skill level, and binds each value to a placeholder before evaluating the expression. The
 * condition never supports being taken.
 */
package com.calnorex.questcreator.integration.heroes.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.heroes.element.ElementHeroClass;
import com.calnorex.questcreator.integration.heroes.element.ElementHeroSkill;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.Hero;
import com.herocraftonline.heroes.characters.classes.HeroClass;
import com.herocraftonline.heroes.characters.skill.Skill;

import org.bukkit.entity.Player;

public class ConditionTypeHeroesLogic extends ConditionType {

	public ConditionTypeHeroesLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}
	
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// Class and skill are optional, and when left unset they only change how the class and
		// skill values are computed in match.
		condition.add(new ElementHeroClass(condition, "class", Need.optional(), TextEditorQC.descriptionIntegrationHeroesClass));
		condition.add(new ElementHeroSkill(condition, "skill", Need.optional(), TextEditorQC.descriptionIntegrationHeroesSkill));
		// The placeholder names listed here must be the same ones bound in match, or the
		// expression keeps unresolved tokens.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{hero_level}", "{class_id}", "{class_xp}", "{class_level}", "{skill_level}")));
	}

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// When the logic string is absent or fails to parse, the lambda never runs and orElse
		// makes the condition false.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			HeroClass heroClass = condition.directParseOrNull("class", replacer);
			Skill skill = condition.directParseOrNull("skill", replacer);

			Hero hero = Heroes.getInstance().getCharacterManager().getHero(player);
			int heroLevel = hero.getLevel();
			// The class id is always the hero's current class name, whatever class the condition
			// sets.
			String classId = hero.getHeroClass().getName();
			// Class XP and level are those of the hero's current class, read only when no class is set
			// or the set class equals it; otherwise both are 0.
			double classXp = heroClass == null || heroClass.equals(hero.getHeroClass()) ? hero.getExperience(hero.getHeroClass()) : 0d;
			int classLevel = heroClass == null || heroClass.equals(hero.getHeroClass()) ? hero.getLevel(hero.getHeroClass()) : 0;
			// A skill that is set but not usable by the hero counts as level 0, so an expression
			// like "{skill_level} > 0" fails for it.
			int skillLevel = skill == null || !hero.canUseSkill(skill) ? 0 : hero.getSkillLevel(skill);

			WorkerQC.inst().logSpam(null, null, player, () -> ">>>> expecting logic '" + logic + "'" +
					", class " + (heroClass == null ? "null" : heroClass.getName()) +
					"', skill " + (skill == null ? "null" : skill.getName()) +
					", heroLevel " + heroLevel +
					", classId " + classId +
					", classXp " + classXp +
					", classLevel " + classLevel +
					", skillLevel " + skillLevel);

			// The clone keeps the caller's replacer free of these bindings, and number formatting
			// is turned off so the values reach the expression as plain numbers.
			return LogicUtils.match(logic, replacer.cloneReplacer()
					.formatNumbers(false)
					.with("{hero_level}", () -> heroLevel)
					.with("{class_id}", () -> classId)
					.with("{class_xp}", () -> classXp)
					.with("{class_level}", () -> classLevel)
					.with("{skill_level}", () -> skillLevel)
					);
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// This condition only tests values and has nothing to consume.
		return false;
	}

}
