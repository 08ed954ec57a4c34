/*
 * Defines one quest group in a pool as a container of configuration child elements: optional
 * process conditions, an amount, three flag pairs for "pre" and "selected" handling of tokens,
 * stop and history, the end types that refund a token, and a minimum and maximum token count. Each
 * child is created and registered with this container as its field initializer runs, with its id,
 * optional default and editor description. The getters hand out the child elements themselves
 * rather than parsed values, so callers do the parsing. editorCurrentValue parses the same
 * children to build the editor's summary lines.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.ArrayList;
import java.util.List;

public class ElementPoolQuestGroup extends ContainerElement {

	private ElementConditions processConditions = add(new ElementConditions(this, "process_conditions", Need.optional(), TextEditorQC.descriptionPoolQuestGroupProcessConditions));
	private ElementInteger amount = addInteger("amount", Need.optional(1), TextEditorQC.descriptionPoolQuestGroupAmount);

	private ElementBoolean preResetTokens = addBoolean("pre_reset_tokens", Need.optional(true), TextEditorQC.descriptionPoolQuestGroupPreResetTokens);
	private ElementBoolean preStop = addBoolean("pre_stop", Need.optional(true), TextEditorQC.descriptionPoolQuestGroupPreStop);
	private ElementBoolean preResetHistory = addBoolean("pre_reset_history", Need.optional(true), TextEditorQC.descriptionPoolQuestGroupPreResetHistory);

	private ElementBoolean selectedResetTokens = addBoolean("selected_reset_tokens", Need.optional(false), TextEditorQC.descriptionPoolQuestGroupSelectedResetTokens);
	private ElementBoolean selectedStop = addBoolean("selected_stop", Need.optional(false), TextEditorQC.descriptionPoolQuestGroupSelectedStop);
	private ElementBoolean selectedResetHistory = addBoolean("selected_reset_history", Need.optional(false), TextEditorQC.descriptionPoolQuestGroupSelectedResetHistory);

	/**
	 * When the entry is absent, this defaults to a list holding only QuestEndType.CANCEL.
	 */
	private ElementQuestEndTypeList refundTokensOnEndType = add(new ElementQuestEndTypeList(this, "refund_token_on_end_types", Need.optional(CollectionUtils.asList(QuestEndType.CANCEL)), TextEditorQC.descriptionPoolQuestGroupRefundTokenOnEndTypes));
	/**
	 * minTokens and maxTokens both default to 1, and the editor summary treats them as a range
	 * that collapses to a single count when they are equal.
	 */
	private ElementInteger minTokens = addInteger("min_tokens", Need.optional(1), TextEditorQC.descriptionPoolQuestGroupMinTokens);
	private ElementInteger maxTokens = addInteger("max_tokens", Need.optional(1), TextEditorQC.descriptionPoolQuestGroupMaxTokens);

	public ElementPoolQuestGroup(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementConditions getProcessConditions() {
		return processConditions;
	}

	public ElementInteger getAmount() {
		return amount;
	}

	public ElementBoolean getPreResetTokens() {
		return preResetTokens;
	}

	public ElementBoolean getPreStop() {
		return preStop;
	}

	public ElementBoolean getPreResetHistory() {
		return preResetHistory;
	}

	public ElementBoolean getSelectedResetHistory() {
		return selectedResetHistory;
	}

	public ElementBoolean getSelectedStop() {
		return selectedStop;
	}

	public ElementBoolean getSelectedResetTokens() {
		return selectedResetTokens;
	}

	public ElementQuestEndTypeList getRefundTokensOnEndType() {
		return refundTokensOnEndType;
	}

	public ElementInteger getMinTokens() {
		return minTokens;
	}

	public ElementInteger getMaxTokens() {
		return maxTokens;
	}
	
	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		List<String> desc = new ArrayList<>();

		// The test is on the size of the parsed condition list, so an empty process_conditions
		// entry adds no summary line.
		if (processConditions.getConditions().size() != 0) {
			desc.add("has process conditions");
		}
		// Each flag adds its label only when its parsed value is true; when parsing yields
		// nothing, the orElse argument on that line decides instead.
		if (preResetTokens.parseGeneric().orElse(true)) desc.add("pre-reset tokens");
		if (preStop.parseGeneric().orElse(false)) desc.add("pre-stop");
		if (preResetHistory.parseGeneric().orElse(false)) desc.add("pre-reset history");

		if (selectedResetTokens.parseGeneric().orElse(true)) desc.add("selected reset tokens");
		if (selectedStop.parseGeneric().orElse(false)) desc.add("selected stop");
		if (selectedResetHistory.parseGeneric().orElse(false)) desc.add("selected reset history");

		// ifPresentDo adds this line only when the end type list parses, and it joins the types
		// with ", ".
		refundTokensOnEndType.parseGeneric().ifPresentDo(endTypes -> desc.add("refund token on " + StringUtils.toTextString(", ", endTypes)));

		// The lambda parameter shadows the amount field, so inside the lambda amount is the parsed
		// integer rather than the element.
		amount.parseGeneric().ifPresentDo(amount -> desc.add("give tokens to " + StringUtils.pluralizeAmountDesc("quest", amount) + " of the group"));

		// Either bound falls back to 1 if it does not parse. For example, min 2 and max 2 give
		// "give " plus the pluralized count 2, while min 1 and max 3 give "give 1 to " plus the
		// pluralized count 3.
		int min = minTokens.parseGeneric().orElse(1), max = maxTokens.parseGeneric().orElse(1);
		if (min == max) {
			desc.add("give " + StringUtils.pluralizeAmountDesc("token", min));
		} else {
			desc.add("give " + min + " to " + StringUtils.pluralizeAmountDesc("token", max));
		}

		return !desc.isEmpty() ? desc : null;
	}

}
