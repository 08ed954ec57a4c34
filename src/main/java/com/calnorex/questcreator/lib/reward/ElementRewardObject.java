/*
 * Configuration element for one reward: a required quest object plus, when streaks are allowed,
 * optional min_streak and max_streak integers that bound which pool streaks receive it. When
 * streaks are not allowed, both streak fields stay null.
 */
package com.calnorex.questcreator.lib.reward;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;

import java.util.List;

public class ElementRewardObject extends ContainerElement {

	private ElementQuestObject object;
	private ElementInteger minStreak = null;
	private ElementInteger maxStreak = null;

	public ElementRewardObject(Element parent, String id, boolean allowStreak, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.object = add(new ElementQuestObject(this, "object", Need.required(), TextEditorQC.descriptionRewardObjectObject));
		// min_streak defaults to 0 and max_streak to Integer.MAX_VALUE, which together admit any
		// non-negative streak.
		this.minStreak = !allowStreak ? null : this.addInteger("min_streak", Need.optional(0), TextEditorQC.descriptionRewardObjectMinStreak);
		this.maxStreak = !allowStreak ? null : this.addInteger("max_streak", Need.optional(Integer.MAX_VALUE), TextEditorQC.descriptionRewardObjectMaxStreak);
	}

	// ------------------------------------------------------------
	// Get
	// ------------------------------------------------------------

	public ElementQuestObject getObject() {
		return object;
	}
	
	/**
	 * Null when the element was built without streak support, as is getMaxStreak.
	 */
	public ElementInteger getMinStreak() {
		return minStreak;
	}
	
	public ElementInteger getMaxStreak() {
		return maxStreak;
	}
	
	// ------------------------------------------------------------
	// Editor
	// ------------------------------------------------------------
	
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}
	
	/**
	 * Editor summary: the object type id, then only those bounds that differ from their defaults.
	 */
	public List<String> editorCurrentValue() {
		List<String> desc = CollectionUtils.asList(object.getType().getId());
		// streak elements only exist when streaks are allowed
		int min = minStreak == null ? 0 : minStreak.parseGeneric().orElse(0);
		// Example: min_streak 3 and no max gives the type id plus "min streak : 3"; an empty parse
		// counts as the default.
		if (min > 0) {
			desc.add("min streak : " + min);
		}
		int max = maxStreak == null ? Integer.MAX_VALUE : maxStreak.parseGeneric().orElse(Integer.MAX_VALUE);
		if (max != Integer.MAX_VALUE) {
			desc.add("max streak : " + max);
		}
		return desc;
	}
	
}
