/*
 * The configuration of one quest object inside a branch of a functional model. It holds start and
 * completion notifications, a start delay, a time limit with its goto, an execution chance with a
 * fail goto, a checkpoint, a history flag, a progress chance with a fail goto, the completion
 * goto, and lists of branches to start or stop. Each setting is a child element registered during
 * field initialization in declaration order. The accessors expose them, and most of them override
 * AbstractElementQuestObject. The two branch lists are bound to the enclosing functional model,
 * which is looked up when the object is built.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementChancePercentage;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.duration.ElementDuration;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementNotifyQC;
import com.calnorex.questcreator.lib.time.ElementTimeLimitGoto;

public class ElementFunctionalQuestObject extends AbstractElementQuestObject {

	/**
	 * The nearest enclosing ElementFunctionalModel, or null if this object is not nested in one.
	 * It must be declared above gotoStartBranches and gotoStopBranches, because they receive it
	 * while the fields are initialized in order.
	 */
	private final ElementFunctionalModel parentModel = getSuperElementAsOrNull(ElementFunctionalModel.class);
	// notify
	private final ElementNotifyQC startNotify = add(new ElementNotifyQC(this, "start_notify", Need.optional(), TextEditorQC.descriptionQuestObjectStartNotify));
	private final ElementNotifyQC completeNotify = add(new ElementNotifyQC(this, "complete_notify", Need.optional(), TextEditorQC.descriptionQuestObjectCompleteNotify));
	// controls
	private final ElementDuration startDelay = addDuration("start_delay", Need.optional(), null, null, SlotPlacement.START_ROW, TextEditorQC.descriptionQuestObjectWaitTime);
	private final ElementTimeLimitGoto timeLimit = add(new ElementTimeLimitGoto(this, "time_limit", Need.optional(), TextEditorQC.descriptionQuestObjectTimeLimit));
	/**
	 * The execution chance defaults to 100 percent and is placed after one skipped editor slot.
	 * Its companion goto is executionChanceFailGoto, declared just below.
	 */
	private final ElementChancePercentage executionChance = addChancePercentage("execution_chance", Need.optional(100d), SlotPlacement.SKIP_ONE, TextEditorQC.descriptionQuestObjectExecutionChance);
	private final ElementGoto executionChanceFailGoto = add(new ElementGoto(this, "execution_chance_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectExecutionChanceFailGoto));
	// other
	private final ElementCheckpoint checkpoint = add(new ElementCheckpoint(this, "checkpoint", Need.optional(), TextEditorQC.descriptionQuestObjectCheckpoint));
	private final ElementBoolean addToHistory = addBoolean("add_to_history", Need.optional(true), TextEditorQC.descriptionQuestObjectAddToHistory);
	// completion
	private final ElementChancePercentage progressChance = addChancePercentage("progress_chance", Need.optional(100d), TextEditorQC.descriptionQuestObjectProgressChance);
	private final ElementGoto progressChanceFailGoto = add(new ElementGoto(this, "progress_chance_fail_goto", Need.optional(), TextEditorQC.descriptionQuestObjectProgressChanceFailGoto));
	/**
	 * The completion goto defaults to a Goto of type NONE rather than to no value, so it holds a
	 * Goto even when the config leaves it out. It starts a new editor row.
	 */
	private final ElementGoto goto_ = add(new ElementGoto(this, "goto", Need.optional(new Goto(GotoType.NONE)), TextEditorQC.descriptionQuestObjectGoto), SlotPlacement.START_ROW);
	/**
	 * Both branch reference lists take parentModel, so they can only point at branches of the
	 * model that contains this object.
	 */
	private final ElementFunctionalBranchReferenceList gotoStartBranches = add(new ElementFunctionalBranchReferenceList(this, parentModel, "goto_start_branches", Need.optional(), TextEditorQC.descriptionQuestObjectGotoStartBranches));
	private final ElementFunctionalBranchReferenceList gotoStopBranches = add(new ElementFunctionalBranchReferenceList(this, parentModel, "goto_stop_branches", Need.optional(), TextEditorQC.descriptionQuestObjectGotoStopBranches));

	public ElementFunctionalQuestObject(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- accessors
	@Override
	public final ElementNotifyQC getStartNotify() {
		return startNotify;
	}

	@Override
	public final ElementNotifyQC getCompleteNotify() {
		return completeNotify;
	}

	@Override
	public final ElementDuration getStartDelay() {
		return startDelay;
	}

	@Override
	public final ElementTimeLimitGoto getTimeLimit() {
		return timeLimit;
	}

	@Override
	public final ElementChancePercentage getExecutionChance() {
		return executionChance;
	}

	/**
	 * Unlike most accessors here, getExecutionChanceFailGoto, getProgressChanceFailGoto and
	 * getAddToHistory are not final, so subclasses may override them.
	 */
	@Override
	public ElementGoto getExecutionChanceFailGoto() {
		return executionChanceFailGoto;
	}

	@Override
	public final ElementCheckpoint getCheckpoint() {
		return checkpoint;
	}

	@Override
	public final ElementChancePercentage getProgressChance() {
		return progressChance;
	}

	@Override
	public ElementGoto getProgressChanceFailGoto() {
		return progressChanceFailGoto;
	}

	@Override
	public final ElementGoto getGoto() {
		return goto_;
	}

	public final ElementFunctionalBranchReferenceList getGotoStartBranches() {
		return gotoStartBranches;
	}

	public final ElementFunctionalBranchReferenceList getGotoStopBranches() {
		return gotoStopBranches;
	}

	@Override
	public ElementBoolean getAddToHistory() {
		return addToHistory;
	}

}
