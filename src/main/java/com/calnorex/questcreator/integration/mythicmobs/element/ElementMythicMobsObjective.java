/*
 * Holds the settings of one MythicMobs objective: mob types, factions, a level range that exists
 * only on MythicMobs 5 or later, a goal count and an optional initial progression. match checks an
 * active mob against these filters, where an empty list accepts any mob. spawn gathers the listed
 * types plus every registered type of the listed factions and spawns goal-many random picks at a
 * location. The editor methods summarise the objective as a single line.
 */
package com.calnorex.questcreator.integration.mythicmobs.element;

import com.calnorex.gcore.integration.mythicmobs.element.ElementMythicMobsFactionList;
import com.calnorex.gcore.integration.mythicmobs.element.ElementMythicMobsMobList;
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
import com.calnorex.questcreator.integration.mythicmobs.IntegrationInstanceMythicMobs;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.api.exceptions.InvalidMobTypeException;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class ElementMythicMobsObjective extends ContainerElement {

	/*
	 * fields
	 */
	private ElementMythicMobsMobList mobs = add(new ElementMythicMobsMobList(this, "mobs", Need.optional(),
			TextEditorQC.descriptionIntegrationMythicMobsObjectiveMobs));
	private ElementMythicMobsFactionList factions = add(new ElementMythicMobsFactionList(this, "factions", Need.optional(),
			TextEditorQC.descriptionIntegrationMythicMobsObjectiveFactions));
	/**
	 * Both level settings stay null below MythicMobs 5, which is why their getters are nullable.
	 */
	private ElementDouble minLevel = !IntegrationInstanceMythicMobs.isVersion5() ? null : addDouble("level_min", Need.optional(0d), 0d, TextEditorQC.descriptionIntegrationMythicMobsObjectiveLevelMin);
	private ElementDouble maxLevel = !IntegrationInstanceMythicMobs.isVersion5() ? null : addDouble("level_max", Need.optional(Double.MAX_VALUE), 0d, TextEditorQC.descriptionIntegrationMythicMobsObjectiveLevelMax);
	/**
	 * The goal is at least 1 and defaults to 1.
	 */
	private ElementDouble goal = addDouble("goal", Need.optional(1d), 1d, Double.MAX_VALUE, TextEditorQC.descriptionIntegrationMythicMobsObjectiveGoal);
	private ElementDouble initialProgression;

	/*
	 * initialisation
	 */
	public ElementMythicMobsObjective(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// initialProgression stays null unless the caller allows it, so getInitialProgression can
		// return null.
		this.initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	/*
	 * getters
	 */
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

	/*
	 * check
	 */
	public boolean match(ActiveMob activeMob, Replacer replacer) {
		{
			List<MythicMob> mobs = getMobs().parse(replacer).orEmptyList();
			if (!mobs.isEmpty()) {
				if (!mobs.contains(activeMob.getType())) {
					return false;
				}
			}
		}
		{
			List<String> factions = getFactions().parse(replacer).orEmptyList();
			if (!factions.isEmpty()) {
				// Faction names are compared without regard to case.
				if (!CollectionUtils.containsIgnoreCase(factions, activeMob.getFaction())) {
					return false;
				}
			}
		}
		// The level check is inclusive: a mob of level 5 passes with a minimum of 5 and a maximum
		// of 5.
		if (IntegrationInstanceMythicMobs.isVersion5()) {
			double minLevel = getMinLevel().directParseOrElse(replacer, 0d);
			double maxLevel = getMaxLevel().directParseOrElse(replacer, Double.MAX_VALUE);
			if (activeMob.getLevel() < minLevel || activeMob.getLevel() > maxLevel) {
				return false;
			}
		}
		return true;
	}

	/*
	 * spawn
	 */
	public List<Entity> spawn(Location location, Replacer replacer) {
		List<Entity> result = new ArrayList<>();
		// load expected mobs
		List<MythicMob> mobs = getMobs().parse(replacer).orEmptyList();
		// Each registered mob type whose faction is listed is appended unless it is already
		// present. This keeps a type named both directly and by faction from being weighted twice
		// in the random pick.
		getFactions().parse(replacer).ifPresentDo(factions -> {
			MythicMobs.inst().getMobManager().getMobTypes().stream().filter(mobType -> CollectionUtils.containsIgnoreCase(factions, mobType.getFaction())).filter(mobType -> !mobs.contains(mobType)).forEach(mobType -> mobs.add(mobType));
		});
		// spawn mobs
		if (!mobs.isEmpty()) {
			// Without level settings these values are placeholders only, because the spawn below
			// then uses the overload without a level.
			double minLevel = getMinLevel() == null ? 1 : getMinLevel().directParseOrElse(replacer, 0d);
			double maxLevel = getMaxLevel() == null ? 1 : getMaxLevel().directParseOrElse(replacer, Double.MAX_VALUE);
			if (minLevel < 1d) {
				minLevel = 1d;
			}
			// For example, a minimum of 3 with no maximum set always spawns level 3 mobs.
			if (maxLevel == Double.MAX_VALUE) {
				maxLevel = minLevel;  // avoid random error if max is maximum and min is not
			}
			// A fractional goal is truncated, so 2.7 spawns 2 mobs.
			int count = goal.parse(replacer).orElse(1d).intValue();
			for (int i = 0; i < count; ++i) {
				// Each iteration picks its own random type. A type MythicMobs rejects is silently
				// skipped, so the result can hold fewer entities than the goal.
				try {
					Entity mob = getMinLevel() == null || getMaxLevel() == null ? MythicMobs.inst().getAPIHelper().spawnMythicMob(CollectionUtils.random(mobs).getInternalName(), location) : MythicMobs.inst().getAPIHelper().spawnMythicMob(CollectionUtils.random(mobs), location, NumberUtils.random((int) minLevel, (int) maxLevel));
					result.add(mob);
				} catch (InvalidMobTypeException exception) {}
			}
		}
		return result;
	}

	public Mat editorIconType() {
		return mobs.editorIconType();
	}

	public List<String> editorCurrentValue() {
		List<String> matching = new ArrayList<>();
		// Mob display names come first and faction names after them, giving a summary such as "3x
		// Skeleton King, undead", or "1x any" when both are empty.
		mobs.parseGeneric().ifPresentDo(p -> p.stream().map(m -> m.getDisplayName().get()).forEach(m -> matching.add(m)));
		factions.parseGeneric().ifPresentDo(p -> matching.addAll(p));
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1d), 0) + "x " + (matching.isEmpty() ? "any" : StringUtils.toTextString(", ", matching)));
	}

}
