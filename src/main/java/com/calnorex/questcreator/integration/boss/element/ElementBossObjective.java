/*
 * Holds the configuration for one boss objective: a list of bosses, a numeric goal and, when
 * enabled, an initial progression. Kill objects call match to test a dead boss against the list by
 * name. Spawn objects call spawn to summon a random listed boss through a console command. The
 * editor condenses the goal and the boss names into one summary line.
 */
package com.calnorex.questcreator.integration.boss.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.mineacademy.boss.api.Boss;

public class ElementBossObjective extends ContainerElement {

	private ElementBossList bosses = add(new ElementBossList(this, "bosses", Need.optional(), TextEditorQC.descriptionIntegrationBossObjectiveBosses));
	/**
	 * The goal defaults to 1 and is bounded from 1 up to Double.MAX_VALUE. Spawn objects read it
	 * as a count and kill objects as a target.
	 */
	private ElementDouble goal = addDouble("goal", Need.optional(1d), 1d, Double.MAX_VALUE, TextEditorQC.descriptionIntegrationBossObjectiveGoal);
	/**
	 * Stays null when the constructor gets allowInitialProgression false, so callers must only
	 * read it when they passed true.
	 */
	private ElementDouble initialProgression;

	public ElementBossObjective(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	// -------------------------------------------------
	// Get
	// -------------------------------------------------

	public ElementBossList getBosses() {
		return bosses;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	// -------------------------------------------------
	// Features
	// -------------------------------------------------

	public boolean match(Boss boss, Replacer replacer) {
		List<Boss> configBosses = getBosses().parse(replacer).orEmptyList();
		// Bosses are compared by name, not by identity, and an empty parsed list matches nothing.
		if (!(configBosses.stream().anyMatch(b -> b.getName().equals(boss.getName())))) return false;
		return true;
	}

	public Entity spawn(Location at, Replacer replacer) {
		// One boss is picked at random from the parsed list on each call. The null check covers
		// the case where none is picked, and then no command is sent.
		Boss type = CollectionUtils.random(getBosses().parse(replacer).orEmptyList());
		if (type != null) {
			// Yields a command such as 'boss spawn world 10.5 64.0 -3.0 Zombie', built from the
			// world name, the raw double coordinates and the boss name.
			String command = new StringBuilder("boss spawn ").append(at.getWorld().getName()).append(" ").append(at.getX()).append(" ").append(at.getY()).append(" ").append(at.getZ()).append(" ").append(type.getName()).toString();
			QuestCreator.inst().getMainLogger().info("Spawning boss : '" + command + "'");
			try {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
			} catch (Throwable exception) {
				// Any Throwable from the command is logged rather than rethrown, so a failed spawn
				// does not abort a caller looping over several spawns.
				QuestCreator.inst().getMainLogger().error("Couldn't perform command '" + command + "'", exception);
			}
		}
		return null;
	}

	// -------------------------------------------------
	// Editor
	// -------------------------------------------------

	@Override
	public Mat editorIconType() {
		return bosses.editorIconType();
	}

	@Override
	public List<String> editorCurrentValue() {
		List<String> names = bosses.parseGeneric().orEmptyList().stream().map(Boss::getName).collect(Collectors.toList());
		// With goal 3 and bosses A and B, this gives the goal rounded to no decimals, then 'x ',
		// then 'A, B'. With no bosses, '/' replaces the names.
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1d), 0) + "x " + (names.isEmpty() ? "/" : StringUtils.toTextString(", ", names)));
	}

}
