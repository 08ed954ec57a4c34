/*
 * Writes a quest model whose start is gated by a Heroes logic condition and whose only object
 * rewrites the warrior class experience. The class and skill are registered after Heroes starts
 * and before Alex joins, so the hero can be given experience in them. The start is refused at one
 * experience total and accepted at a higher one. The object then runs and the quest is recorded as
 * a success.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.Hero;
import com.herocraftonline.heroes.characters.classes.HeroClass;
import com.herocraftonline.heroes.characters.skill.Skill;

/** Heroes: the logic condition on the hero's class, level and skill, and the object that changes the class experience */
class HeroesTest extends QCTest {

	@Test
	void logicConditionAndExperience() {
		write("quest_models/hero.yml", "display_name: Hero",
				"conditions_start_restriction: {conditions: {lvl: {type: HEROES_LOGIC, skill: bash, logic: '{class_level} >= 3 && {skill_level} >= 3',"
						+ " error_message: 'Warriors of level 3 only'}}}",
				"branches: {main: {starts_at: a, objects: {a: {type: SERVER_HEROES_LOGIC_XP, class: warrior, value_formula: '{value} * 2', goto: QUEST_SUCCESS}}}}");
		start("Heroes");
		HeroClass warrior = new HeroClass("warrior", 100, 50);
		Skill bash = new Skill("bash");
		warrior.addSkill(bash, 3);
		Heroes.getInstance().getClassManager().addClass(warrior);
		Heroes.getInstance().getSkillManager().addSkill(bash);
		Player alex = join("Alex");
		Hero hero = Heroes.getInstance().getCharacterManager().getHero(alex);

		// At 150 experience the logic condition must fail and at 250 it must pass. Otherwise the
		// first start would run and the second would be refused.
		hero.setExperience(warrior, 150);
		run("qc start Alex hero");
		// endsWith requires the condition's error_message to be followed by the refusal line as
		// the last output, and the full messages are printed if it fails.
		assertTrue(messages(alex).endsWith("§cWarriors of level 3 only\n§cThe quest §6Hero §ccouldn't start."), messages(alex));
		hero.setExperience(warrior, 250);
		run("qc start Alex hero");
		server.tick(20);
		// The value_formula '{value} * 2' doubles the 250 experience set above, giving 500.
		assertEquals(500, hero.getExperience(warrior));
		assertTrue(run("qc user Alex").contains("hero : 1 SUCCESS"));
	}

}
