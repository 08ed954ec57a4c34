/*
 * Groups the reset_delay, reset_distance (default 5), reset_notify and reset_goto settings.
 * reset_goto exists only when allowGoto is true; otherwise resetGoto stays null, and callers of
 * getResetGoto must allow for that. editorCurrentValue builds a short summary from the delay and
 * the distance.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

import java.util.ArrayList;
import java.util.List;

public class ElementDialogReset extends ContainerElement {

	private ElementDuration resetDelay = addDuration("reset_delay", Need.optional(), null, null, TextEditorQC.descriptionDialogResetDelay);
	private ElementDouble resetDistance = addDouble("reset_distance", Need.optional(5D), TextEditorQC.descriptionDialogResetDistance);
	private ElementNotify resetNotify = addNotify("reset_notify", Need.optional(), TextEditorQC.descriptionDialogResetNotify);
	private ElementGoto resetGoto;
	
	public ElementDialogReset(Element parent, String id, Need need, boolean allowGoto, Text editorDescription) {
		super(parent, id, need, editorDescription);
		resetGoto = !allowGoto ? null : add(new ElementGoto(this, "reset_goto", Need.optional(), TextEditorQC.descriptionDialogResetGoto));
	}
	
	public ElementDuration getResetDelay() {
		return resetDelay;
	}

	public ElementDouble getResetDistance() {
		return resetDistance;
	}

	public ElementNotify getResetNotify() {
		return resetNotify;
	}

	public ElementGoto getResetGoto() {
		return resetGoto;
	}
	
	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		List<String> result = new ArrayList<>();
		// Lines come in a fixed order: first "after " plus resetDelay's own editor summary, then
		// the distance rounded to 2 decimals inside "if too far (...m)".
		resetDelay.parseGeneric().ifPresentDo(delay -> result.add("after " + resetDelay.editorCurrentValue()));
		resetDistance.parseGeneric().ifPresentDo(distance -> result.add("if too far (" + NumberUtils.round(distance, 2) + "m)"));
		// Gives null rather than an empty list when neither value is present.
		return !result.isEmpty() ? result : null;
	}

}
