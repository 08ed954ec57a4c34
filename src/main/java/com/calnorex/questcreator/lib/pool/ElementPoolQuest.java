/*
 * Holds the per-quest settings inside a pool. These are conditions checked when the pool is
 * processed, "pre" and "selected" flags for resetting tokens, stopping and resetting history, and
 * the end types that refund a token. A minimum and maximum number of tokens to give is also set
 * here. The getters expose each child element. editorCurrentValue builds a line-by-line summary of
 * the parsed values for the editor.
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

/**
 * A quest element in pool config.
 */
public class ElementPoolQuest extends ContainerElement {

	private ElementConditions processConditions = add(new ElementConditions(this, "process_conditions", Need.optional(), TextEditorQC.descriptionPoolQuestProcessConditions));
	/**
	 * The three pre_* flags default to true when not configured.
	 */
	private ElementBoolean preResetTokens = addBoolean("pre_reset_tokens", Need.optional(true), TextEditorQC.descriptionPoolQuestPreResetTokens);
	private ElementBoolean preStop = addBoolean("pre_stop", Need.optional(true), TextEditorQC.descriptionPoolQuestPreStop);
	private ElementBoolean preResetHistory = addBoolean("pre_reset_history", Need.optional(true), TextEditorQC.descriptionPoolQuestPreResetHistory);
	/**
	 * The three selected_* flags default to false when not configured.
	 */
	private ElementBoolean selectedResetTokens = addBoolean("selected_reset_tokens", Need.optional(false), TextEditorQC.descriptionPoolQuestSelectedResetTokens);
	private ElementBoolean selectedStop = addBoolean("selected_stop", Need.optional(false), TextEditorQC.descriptionPoolQuestSelectedStop);
	private ElementBoolean selectedResetHistory = addBoolean("selected_reset_history", Need.optional(false), TextEditorQC.descriptionPoolQuestSelectedResetHistory);
	/**
	 * Defaults to refunding only on CANCEL.
	 */
	private ElementQuestEndTypeList refundTokensOnEndType = add(new ElementQuestEndTypeList(this, "refund_token_on_end_types", Need.optional(CollectionUtils.asList(QuestEndType.CANCEL)), TextEditorQC.descriptionPoolQuestRefundTokenOnEndTypes));
	/**
	 * min_tokens and max_tokens both default to 1.
	 */
	private ElementInteger minTokens = addInteger("min_tokens", Need.optional(1), TextEditorQC.descriptionPoolQuestMinTokens);
	private ElementInteger maxTokens = addInteger("max_tokens", Need.optional(1), TextEditorQC.descriptionPoolQuestMaxTokens);

	public ElementPoolQuest(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// get
	public ElementConditions getProcessConditions() { return processConditions; }
	public ElementBoolean getPreResetTokens() { return preResetTokens; }
	public ElementBoolean getPreStop() { return preStop; }
	public ElementBoolean getPreResetHistory() { return preResetHistory; }
	public ElementBoolean getSelectedResetHistory() { return selectedResetHistory; }
	public ElementBoolean getSelectedStop() { return selectedStop; }
	public ElementBoolean getSelectedResetTokens() { return selectedResetTokens; }
	public ElementQuestEndTypeList getRefundTokensOnEndType() { return refundTokensOnEndType; }
	public ElementInteger getMinTokens() { return minTokens; }
	public ElementInteger getMaxTokens() { return maxTokens; }

	// ----------------------------------------
	// Edit
	// ----------------------------------------

	@Override
	public Mat editorIconType() { return CommonMats.BOOK; }

	/**
	 * Lines follow a fixed order: conditions, the six flags, refund end types, then tokens. Each
	 * flag's phrase is added when it parses true. When it does not parse, its orElse fallback
	 * decides.
	 */
	@Override
	public List<String> editorCurrentValue() {
		List<String> desc = new ArrayList<>();
		if (processConditions.getConditions().size() != 0) {
			desc.add("has process conditions");
		}
		if (preResetTokens.parseGeneric().orElse(true)) {
			desc.add("pre-reset tokens");
		}
		if (preStop.parseGeneric().orElse(false)) {
			desc.add("pre-stop");
		}
		if (preResetHistory.parseGeneric().orElse(false)) {
			desc.add("pre-reset history");
		}
		if (selectedResetTokens.parseGeneric().orElse(true)) {
			desc.add("selected reset tokens");
		}
		if (selectedStop.parseGeneric().orElse(false)) {
			desc.add("selected stop");
		}
		if (selectedResetHistory.parseGeneric().orElse(false)) {
			desc.add("selected reset history");
		}
		// The refund line is added only when the list parses, with its end types joined by ", ".
		refundTokensOnEndType.parseGeneric().ifPresentDo(endTypes -> {
			desc.add("refund token on " + StringUtils.toTextString(", ", endTypes));
		});
		// A token line is always added. For min 2 and max 2, it is "give " plus the pluralized
		// count of 2. For min 1 and max 3, it is "give 1 to " plus the pluralized count of 3.
		int min = minTokens.parseGeneric().orElse(1), max = maxTokens.parseGeneric().orElse(1);
		if (min == max) {
			desc.add("give " + StringUtils.pluralizeAmountDesc("token", min));
		} else {
			desc.add("give " + min + " to " + StringUtils.pluralizeAmountDesc("token", max));
		}
		return desc.isEmpty() == false ? desc : null;
	}

}
