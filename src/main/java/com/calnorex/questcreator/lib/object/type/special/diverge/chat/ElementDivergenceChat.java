/*
 * Describes one chat divergence choice as a container of editor-configurable child elements:
 * required text and goto, optional redo text, unavailable text and conditions, and an optional max
 * completion count that defaults to 0. The getters hand these children to callers such as the chat
 * diverge object type, which picks a text by choice state and reads the conditions and goto when
 * the choice is made. The editor preview puts together the text lines, a condition count and the
 * goto.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.chat;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

import java.util.List;

public class ElementDivergenceChat extends ContainerElement {

	private ElementText text = addText("text", Need.required(), TextEditorQC.descriptionDivergenceChatText);
	private ElementText redoText = addText("redo_text", Need.optional(), TextEditorQC.descriptionDivergenceChatRedoText);
	private ElementText unavailableText = addText("unavailable_text", Need.optional(), TextEditorQC.descriptionDivergenceChatUnavailableText);
	/**
	 * Optional with a default of 0, so the element has a value even when the configuration leaves
	 * it unset.
	 */
	private ElementInteger maxCompletions = addInteger("max_completions", Need.optional(), 0, TextEditorQC.descriptionDivergenceChatMaxCompletions);
	private ElementConditions conditions = add(new ElementConditions(this, "conditions", Need.optional(), TextEditorQC.descriptionDivergenceChatConditions));
	private ElementGoto goto_ = add(new ElementGoto(this, "goto", Need.required(), TextEditorQC.descriptionDivergenceChatGoto));
	
	public ElementDivergenceChat(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementText getText() {
		return text;
	}

	public ElementText getRedoText() {
		return redoText;
	}

	public ElementText getUnavailableText() {
		return unavailableText;
	}

	public ElementInteger getMaxCompletions() {
		return maxCompletions;
	}

	public ElementConditions getConditions() {
		return conditions;
	}

	public ElementGoto getGoto() {
		return goto_;
	}

	// ------------------------------------------------------------
	// editor
	// ------------------------------------------------------------

	@Override
	public List<String> editorCurrentValue() {
		// Starts the preview from the parsed text split into lines, or from an empty list when the
		// text does not parse.
		List<String> result = text.parseGeneric().ifPresentMap(Text::parseLines).orEmptyList();
		// The condition summary line is added only when at least one condition is configured.
		if (conditions.getConditions().size() != 0) {
			result.add(StringUtils.pluralizeAmountDesc("condition", conditions.getConditions().size()));
		}
		// Appends a goto line only if the goto parses, with the type name followed by the
		// space-joined arguments.
		goto_.parseGeneric().ifPresentDo(goto_ -> result.add("goto " + goto_.getType().name() + " " + StringUtils.toTextString(" ", goto_.getArguments())));
		return result;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
