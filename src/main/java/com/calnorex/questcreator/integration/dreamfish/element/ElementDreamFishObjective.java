/*
 * Holds one fishing objective's settings: an optional list of fish names, a goal of at least 1, a
 * take flag, and optionally a starting progression. ElementDreamFishObjectiveList creates one of
 * these per entry. The quest type reads the fields through the getters when it builds goals and
 * matches catches.
 */
package com.calnorex.questcreator.integration.dreamfish.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

public class ElementDreamFishObjective extends ContainerElement {

	private ElementStringList fishes = addStringList("fishes", Need.optional(), TextEditorQC.descriptionIntegrationDreamFishObjectiveFishes);
	private ElementDouble goal = addDouble("goal", Need.optional(1d), 1d, Double.MAX_VALUE, TextEditorQC.descriptionIntegrationDreamFishObjectiveGoal);
	private ElementBoolean take = addBoolean("take", Need.optional(false), TextEditorQC.descriptionIntegrationDreamFishObjectiveTake);
	private ElementDouble initialProgression;

	public ElementDreamFishObjective(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// initial_progression exists only when allowed, with a default of 0. Otherwise the field
		// stays null and getInitialProgression returns null.
		this.initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	public ElementStringList getFishes() {
		return fishes;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	public ElementBoolean getTake() {
		return take;
	}

	@Override
	public Mat editorIconType() {
		return fishes.editorIconType();
	}

	@Override
	public List<String> editorCurrentValue() {
		// The editor line is the goal rounded to zero decimals, then "x ", then the fish names
		// joined with "/". An unset goal counts as 1 and an unset fish list shows "(any)".
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1d), 0) + "x " + fishes.parseGeneric().ifPresentMap(value -> StringUtils.toTextString("/", value)).orElse("(any)"));
	}

}
