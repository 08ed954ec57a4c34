/*
 * Describes one MythicMobs target for a quest objective and uses it both to test a mob and to
 * spawn mobs. The target is built from mob types, factions, a level range, a goal count and an
 * optional initial progression. match applies the type, faction and level filters in that order
 * and stops at the first that rejects the mob. An empty type or faction list sets no limit. spawn
 * builds a pool from the listed types plus every registered type in a listed faction, then spawns
 * goal-many random picks at random levels.
 */
package com.calnorex.questcreator.integration.mythicmobs.v5.element;

import com.calnorex.gcore.integration.mythicmobs.v5.element.ElementMythicMobsFactionList;
import com.calnorex.gcore.integration.mythicmobs.v5.element.ElementMythicMobsMobList;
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
import com.calnorex.questcreator.TextEditorQC;

import io.lumine.mythic.api.MythicProvider;
import io.lumine.mythic.api.exceptions.InvalidMobTypeException;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.bukkit.BukkitAPIHelper;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class ElementMythicMobsObjective extends ContainerElement {

	// elements
	private ElementMythicMobsMobList mobs = (ElementMythicMobsMobList) add(new ElementMythicMobsMobList(this, "mobs", Need.optional(), TextEditorQC.descriptionIntegrationMythicMobsObjectiveMobs));
	private ElementMythicMobsFactionList factions = (ElementMythicMobsFactionList) add(new ElementMythicMobsFactionList(this, "factions", Need.optional(), TextEditorQC.descriptionIntegrationMythicMobsObjectiveFactions));
	/**
	 * Defaults to 0, so with no minimum set any level passes the lower bound in match.
	 */
	private ElementDouble minLevel = addDouble("level_min", Need.optional(0d), 0d, TextEditorQC.descriptionIntegrationMythicMobsObjectiveLevelMin);
	/**
	 * Defaults to Double.MAX_VALUE; spawn treats that exact value as an unset maximum.
	 */
	private ElementDouble maxLevel = addDouble("level_max", Need.optional(Double.MAX_VALUE), 0d, TextEditorQC.descriptionIntegrationMythicMobsObjectiveLevelMax);
	/**
	 * Defaults to 1; it is both the count the objective needs and the number of mobs spawn
	 * creates.
	 */
	private ElementDouble goal = addDouble("goal", Need.optional(1d), 1d, Double.MAX_VALUE, TextEditorQC.descriptionIntegrationMythicMobsObjectiveGoal);
	private ElementDouble initialProgression;

	public ElementMythicMobsObjective(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// Created only when allowInitialProgression is true; otherwise the field stays null and
		// getInitialProgression returns null.
		initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	// ----- elements
	public ElementMythicMobsMobList getMobs() {
		return mobs;
	}

	public ElementMythicMobsFactionList getFactions() {
		return factions;
	}

	public @Nullable ElementDouble getMinLevel() {
		return minLevel;
	}

	public @Nullable ElementDouble getMaxLevel() {
		return maxLevel;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	// ----- actions
	public boolean match(ActiveMob activeMob, Replacer replacer) {
		// check mob type
		List<MythicMob> mobs = getMobs().parse(replacer).orEmptyList();
		// An empty mob list accepts every type; otherwise the mob's type must be one of the parsed
		// entries.
		if (!mobs.isEmpty() && !mobs.contains(activeMob.getType())) {
			return false;
		}

		// check faction
		List<String> factions = getFactions().parse(replacer).orEmptyList();
		// Faction names are compared ignoring case, so "Undead" in the list matches a mob whose
		// faction is "undead".
		if (!factions.isEmpty() && !CollectionUtils.containsIgnoreCase(factions, activeMob.getFaction())) {
			return false;
		}

		// check level
		double minLevel = getMinLevel().directParseOrElse(replacer, 0d);
		double maxLevel = getMaxLevel().directParseOrElse(replacer, Double.MAX_VALUE);
		// Both bounds are inclusive: a level 5 mob passes with min 5 and max 5, and fails with max
		// 4.9.
		if (activeMob.getLevel() < minLevel || activeMob.getLevel() > maxLevel) {
			return false;
		}

		// match
		return true;
	}

	public List<Entity> spawn(Location location, Replacer replacer) {
		List<Entity> result = new ArrayList<>();

		List<MythicMob> mobs = getMobs().parse(replacer).orEmptyList();
		// When factions are set, each registered mob type whose faction is listed (ignoring case)
		// and that is not already in the list is appended. The pool is then the union of both
		// without duplicates.
		getFactions().parse(replacer).ifPresentDo(factions ->
				MythicProvider.get().getMobManager().getMobTypes().stream()
				.filter(mob -> CollectionUtils.containsIgnoreCase(factions, mob.getFaction()))
				.filter(mob -> !mobs.contains(mob))
				.forEach(mob -> mobs.add(mob)));

		// spawn randomly chosen mobs
		if (!mobs.isEmpty()) {

			// A missing element falls back to level 1; an unset value falls back to 0 or
			// Double.MAX_VALUE and is adjusted below.
			double minLevel = getMinLevel() == null ? 1d : getMinLevel().directParseOrElse(replacer, 0d);
			double maxLevel = getMaxLevel() == null ? 1d : getMaxLevel().directParseOrElse(replacer, Double.MAX_VALUE);

			// Levels below 1 are raised to 1, so the default minimum of 0 spawns at level 1.
			if (minLevel < 1d) {
				minLevel = 1d;
			}
			// An unset maximum would be too large for the int cast below, so it is reduced to the minimum.
			// With min 3 and no max, every mob spawns at level 3.
			if (maxLevel == Double.MAX_VALUE) {
				maxLevel = minLevel;
			}

			BukkitAPIHelper helper = ((MythicBukkit) MythicProvider.get()).getAPIHelper();
			// The goal is truncated to an int, so a goal of 2.7 spawns 2 mobs.
			int count = goal.parse(replacer).orElse(1d).intValue();
			for (int i = 0; i < count; i++) {
				try {
					// A type that MythicMobs rejects is skipped without retry, so the result can
					// hold fewer entities than the goal count.
					Entity mob = helper.spawnMythicMob(CollectionUtils.random(mobs), location, NumberUtils.random((int) minLevel, (int) maxLevel));
					result.add(mob);
				} catch (InvalidMobTypeException ignored) {}
			}

		}

		return result;
	}

	// ----- objectives editor

	public Mat editorIconType() {
		return mobs.editorIconType();
	}

	/**
	 * Builds a single line: the goal rounded to a whole number, then "x ", then the mob display
	 * names followed by the faction names. With neither list set it shows "any" instead of names.
	 */
	public List<String> editorCurrentValue() {
		List<String> matching = new ArrayList<>();
		mobs.parseGeneric().ifPresentDo(p -> p.stream().map(m -> m.getDisplayName().get()).forEach(m -> matching.add(m)));
		factions.parseGeneric().ifPresentDo(p -> matching.addAll(p));
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1d), 0) + "x " + (matching.isEmpty() ? "any" : StringUtils.toTextString(", ", matching)));
	}

}
