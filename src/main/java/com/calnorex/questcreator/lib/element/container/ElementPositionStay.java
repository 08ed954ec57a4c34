/*
 * Configures what happens when a player must stay in a position: an optional warning delay, an
 * optional warning notification and an optional goto used on failure. All three children are
 * optional, and the durations have no min or max bounds. The editor summary covers the delay and
 * fail goto only, not the notification.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.object.element.ElementNotifyQC;

import java.util.ArrayList;
import java.util.List;

public class ElementPositionStay extends ContainerElement {

	private ElementDuration warningDelay;
	private ElementNotifyQC warningNotify;
	private ElementGoto failGoto;

	public ElementPositionStay(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// The two nulls leave the delay without lower or upper bounds.
		warningDelay = addDuration("warning_delay", Need.optional(), null, null, TextEditorQC.descriptionQuestObjectPositionStayWarningDelay);
		warningNotify = add(new ElementNotifyQC(this, "warning_notify", Need.optional(), TextEditorQC.descriptionQuestObjectPositionStayWarningNotify));
		failGoto = add(new ElementGoto(this, "fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectPositionStayFailGoto));
	}

	public ElementDuration getWarningDelay() {
		return warningDelay;
	}

	public ElementNotifyQC getWarningNotify() {
		return warningNotify;
	}

	public ElementGoto getFailGoto() {
		return failGoto;
	}
	
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		// When the container itself is not set, the summary is null. Once it is set, an empty list
		// is returned even if no child parses, unlike the sibling containers, which return null in
		// that case.
		if (!readContains()) { return null; }
		List<String> desc = new ArrayList<>();
		// The delay is shown as a formatted duration, for example "warning delay : " followed by
		// the formatted millis.
		warningDelay.parseGeneric().ifPresentDo(delay -> desc.add("warning delay : " + StringUtils.formatDurationMillis(delay)));
		failGoto.parseGeneric().ifPresentDo(goto_ -> desc.add("fail goto : " + goto_.getType().name() + " " + StringUtils.toTextString(" ", goto_.getArguments())));
		return desc;
	}

}
