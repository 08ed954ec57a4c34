/*
 * Configuration block for matching blocks: an optional material list, optional block-state
 * requirements, a goal and an optional initial progression. The allowStates and
 * allowInitialProgression flags decide whether the states, states_required_count and
 * initial_progression children exist; when they don't, the fields stay null. match tests a block
 * against the parsed lists, and editorCurrentValue summarizes the goal and types.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.block.ElementBlockStateList;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementMatList;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

import org.bukkit.block.BlockState;

public class ElementBlockObjective extends ContainerElement {

	/**
	 * Field initializers run after super() but before the constructor body, so types is added
	 * ahead of the children added there.
	 */
	private ElementMatList types = addMatList("types", Need.optional(), TextEditorQC.descriptionObjectTypeGenericBlockObjectiveTypes);
	private ElementBlockStateList states;
	private ElementInteger statesRequiredCount;
	private ElementDouble goal;
	private ElementDouble initialProgression;
	
	public ElementBlockObjective(Element parent, String id, boolean allowStates, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		states = !allowStates ? null : addBlockStateList("states", Need.optional(), TextEditorQC.descriptionObjectTypeGenericBlockObjectiveStates);
		statesRequiredCount = !allowStates ? null : addInteger("states_required_count", Need.optional(), TextEditorQC.descriptionObjectTypeGenericBlockObjectiveStatesRequiredCount);
		goal = addDouble("goal", Need.optional(1D), 1D, Double.MAX_VALUE, TextEditorQC.descriptionObjectTypeGenericBlockObjectiveGoal);
		initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0D), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	public ElementMatList getTypes() {
		return types;
	}

	public ElementBlockStateList getStates() {
		return states;
	}

	public ElementInteger getStatesRequiredCount() {
		return statesRequiredCount;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	public boolean match(BlockState block, Replacer replacer) {
		// check type
		List<Mat> types = getTypes().parse(replacer).orEmptyList();
		// An empty types list accepts any material. A block whose material can't be resolved
		// becomes null and fails whenever types is non-empty.
		if (!types.isEmpty() && !types.contains(Mat.fromBlock(block).orElse(null))) {
			return false;
		}
		// check states
		if (getStates() != null) {
			// The raw cast reads the parsed entries as gcore BlockState values, and each one tests
			// the Bukkit block through its own type's has method.
			List<com.calnorex.gcore.lib.block.BlockState> states = (List) getStates().parse(replacer).orEmptyList();
			if (!states.isEmpty()) {
				// statesRequiredCount is created together with states, so it is non-null inside
				// this branch.
				Integer requiredCount = getStatesRequiredCount().directParseOrNull(replacer);
				// A count below the number of states needs only that many matches: with 3 states
				// and a count of 2, any 2 matching states pass. A missing count, or one of at
				// least the list size, requires every state to match.
				if (requiredCount != null && requiredCount < states.size()) {
					if (states.stream().filter(state -> state.getType().has(state, block)).count() < requiredCount) {
						return false;
					}
				} else if (!states.stream().allMatch(state -> state.getType().has(state, block))) {
					return false;
				}
			}
		}
		return true;
	}
	
	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.APPLE;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		// Shows the goal rounded to 0 decimals (default 1), then "x ", then the types joined by
		// "/", or "(any)" when no types are set.
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1D), 0) + "x " + types.parseGeneric().ifPresentMap(value -> StringUtils.toTextString("/", value)).orElse("(any)"));
	}

}
