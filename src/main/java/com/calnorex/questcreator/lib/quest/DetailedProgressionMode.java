/*
 * Each constant bundles, for one display target, two flags and a fixed set of Text templates taken
 * from TextQC. Callers pick a mode and read its templates through the getters. There are branch
 * templates, object templates (plain, distance, time, no detail, no name) and delegate templates,
 * each delegate one paired with a Completed variant. PLACEHOLDER leaves the branch and
 * delegate-header templates null and reuses its object templates for delegates.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextQC;

/**
 * Display formats
 */
public enum DetailedProgressionMode {

	/**
	 * Both flags are true; uses the verbose branch, object and delegate texts.
	 */
	VERBOSE(true, true, TextQC.textDetailedProgressionBranch, TextQC.textDetailedProgressionBranchNoName, TextQC.textDetailedProgressionObject, TextQC.textDetailedProgressionObjectDistance, TextQC.textDetailedProgressionObjectTime, TextQC.textDetailedProgressionObjectNoDetail, TextQC.textDetailedProgressionObjectNoName, TextQC.textDetailedProgressionObjectDelegateHeader, TextQC.textDetailedProgressionObjectDelegateHeaderNoName, TextQC.textDetailedProgressionObjectDelegate, TextQC.textDetailedProgressionObjectDelegateCompleted, TextQC.textDetailedProgressionObjectDelegateNoDetail, TextQC.textDetailedProgressionObjectDelegateNoDetailCompleted, TextQC.textDetailedProgressionObjectDelegateDistance, TextQC.textDetailedProgressionObjectDelegateDistanceCompleted, TextQC.textDetailedProgressionObjectDelegateTime, TextQC.textDetailedProgressionObjectDelegateTimeCompleted, TextQC.textDetailedProgressionObjectDelegateNoName, TextQC.textDetailedProgressionObjectDelegateNoNameCompleted),
	/**
	 * verboseName is false and verboseObjectiveDetail is true; uses the scoreboard text set.
	 */
	SCOREBOARD(false, true, TextQC.textDetailedProgressionScoreboardBranch, TextQC.textDetailedProgressionScoreboardBranchNoName, TextQC.textDetailedProgressionScoreboardObject, TextQC.textDetailedProgressionScoreboardObjectDistance, TextQC.textDetailedProgressionScoreboardObjectTime, TextQC.textDetailedProgressionScoreboardObjectNoDetail, TextQC.textDetailedProgressionScoreboardObjectNoName, TextQC.textDetailedProgressionScoreboardObjectDelegateHeader, TextQC.textDetailedProgressionScoreboardObjectDelegateHeaderNoName, TextQC.textDetailedProgressionScoreboardObjectDelegate, TextQC.textDetailedProgressionScoreboardObjectDelegateCompleted, TextQC.textDetailedProgressionScoreboardObjectDelegateNoDetail, TextQC.textDetailedProgressionScoreboardObjectDelegateNoDetailCompleted, TextQC.textDetailedProgressionScoreboardObjectDelegateDistance, TextQC.textDetailedProgressionScoreboardObjectDelegateDistanceCompleted, TextQC.textDetailedProgressionScoreboardObjectDelegateTime, TextQC.textDetailedProgressionScoreboardObjectDelegateTimeCompleted, TextQC.textDetailedProgressionScoreboardObjectDelegateNoName, TextQC.textDetailedProgressionScoreboardObjectDelegateNoNameCompleted),

	/**
	 * Both flags are false, and the branch and delegate-header slots are null. Each delegate slot
	 * and its Completed slot receive the same PlaceholderAPI object text, so completed and
	 * uncompleted delegates render alike.
	 */
	PLACEHOLDER(false, false, null, null,
			TextQC.textDetailedProgressionPlaceholderAPIObject, TextQC.textDetailedProgressionPlaceholderAPIObjectDistance, TextQC.textDetailedProgressionPlaceholderAPIObjectTime, TextQC.textDetailedProgressionPlaceholderAPIObjectNoDetail, TextQC.textDetailedProgressionPlaceholderAPIObjectNoName,
			null, null,
			TextQC.textDetailedProgressionPlaceholderAPIObject, TextQC.textDetailedProgressionPlaceholderAPIObject,
			TextQC.textDetailedProgressionPlaceholderAPIObjectNoDetail, TextQC.textDetailedProgressionPlaceholderAPIObjectNoDetail,
			TextQC.textDetailedProgressionPlaceholderAPIObjectDistance, TextQC.textDetailedProgressionPlaceholderAPIObjectDistance,
			TextQC.textDetailedProgressionPlaceholderAPIObjectTime, TextQC.textDetailedProgressionPlaceholderAPIObjectTime,
			TextQC.textDetailedProgressionPlaceholderAPIObjectNoName, TextQC.textDetailedProgressionPlaceholderAPIObjectNoName),
	;

	private final boolean verboseName, verboseObjectiveDetail;
	/**
	 * The declaration order differs from the constructor's parameter order, for example NoDetail
	 * sits before Distance here, so match fields to arguments by name.
	 */
	private final Text textBranch, textBranchNoName, textObject, textObjectNoDetail, textObjectDistance, textObjectTime, textObjectNoName, textObjectDelegateHeader, textObjectDelegateHeaderNoName, textObjectDelegate, textObjectDelegateCompleted, textObjectDelegateNoDetail, textObjectDelegateNoDetailCompleted, textObjectDelegateDistance, textObjectDelegateDistanceCompleted, textObjectDelegateTime, textObjectDelegateTimeCompleted, textObjectDelegateNoName, textObjectDelegateNoNameCompleted;

	/**
	 * Arguments bind by position. The order is two flags, the branch pair, then Object, Distance,
	 * Time, NoDetail and NoName, then the header pair, then five delegate pairs, each plain before
	 * Completed. Every slot is a Text, so swapping two arguments still compiles.
	 */
	private DetailedProgressionMode(boolean verboseName, boolean verboseObjectiveDetail, Text textBranch, Text textBranchNoName,
			Text textObject, Text textObjectDistance, Text textObjectTime, Text textObjectNoDetail, Text textObjectNoName,
			Text textObjectDelegateHeader, Text textObjectDelegateHeaderNoName,
			Text textObjectDelegate, Text textObjectDelegateCompleted,
			Text textObjectDelegateNoDetail, Text textObjectDelegateNoDetailCompleted,
			Text textObjectDelegateDistance, Text textObjectDelegateDistanceCompleted,
			Text textObjectDelegateTime, Text textObjectDelegateTimeCompleted,
			Text textObjectDelegateNoName, Text textObjectDelegateNoNameCompleted) {
		this.verboseName = verboseName;
		this.verboseObjectiveDetail = verboseObjectiveDetail;
		this.textBranch = textBranch;
		this.textBranchNoName = textBranchNoName;
		this.textObject = textObject;
		this.textObjectDistance = textObjectDistance;
		this.textObjectTime = textObjectTime;
		this.textObjectNoDetail = textObjectNoDetail;
		this.textObjectNoName = textObjectNoName;
		this.textObjectDelegateHeader = textObjectDelegateHeader;
		this.textObjectDelegateHeaderNoName = textObjectDelegateHeaderNoName;
		this.textObjectDelegate = textObjectDelegate;
		this.textObjectDelegateCompleted = textObjectDelegateCompleted;
		this.textObjectDelegateNoDetail = textObjectDelegateNoDetail;
		this.textObjectDelegateNoDetailCompleted = textObjectDelegateNoDetailCompleted;
		this.textObjectDelegateDistance = textObjectDelegateDistance;
		this.textObjectDelegateDistanceCompleted = textObjectDelegateDistanceCompleted;
		this.textObjectDelegateTime = textObjectDelegateTime;
		this.textObjectDelegateTimeCompleted = textObjectDelegateTimeCompleted;
		this.textObjectDelegateNoName = textObjectDelegateNoName;
		this.textObjectDelegateNoNameCompleted = textObjectDelegateNoNameCompleted;
	}

	public boolean useVerboseNames() {
		return verboseName;
	}

	public boolean useVerboseObjectiveDetail() {
		return verboseObjectiveDetail;
	}

	/**
	 * Null for PLACEHOLDER, as are getTextProgressionBranchNoName and both delegate-header
	 * getters.
	 */
	public Text getTextProgressionBranch() {
		return textBranch;
	}

	public Text getTextProgressionBranchNoName() {
		return textBranchNoName;
	}

	public Text getTextObject() {
		return textObject;
	}

	public Text getTextObjectDistance() {
		return textObjectDistance;
	}

	public Text getTextObjectTime() {
		return textObjectTime;
	}

	public Text getTextObjectNoDetail() {
		return textObjectNoDetail;
	}

	public Text getTextObjectNoName() {
		return textObjectNoName;
	}

	public Text getTextObjectDelegateHeader() {
		return textObjectDelegateHeader;
	}

	public Text getTextObjectDelegateHeaderNoName() {
		return textObjectDelegateHeaderNoName;
	}

	/**
	 * For PLACEHOLDER this is the same template as getTextObject.
	 */
	public Text getTextObjectDelegate() {
		return textObjectDelegate;
	}

	/**
	 * For PLACEHOLDER this returns the same template as getTextObjectDelegate.
	 */
	public Text getTextObjectDelegateCompleted() {
		return textObjectDelegateCompleted;
	}

	public Text getTextObjectDelegateDistance() {
		return textObjectDelegateDistance;
	}

	public Text getTextObjectDelegateDistanceCompleted() {
		return textObjectDelegateDistanceCompleted;
	}

	public Text getTextObjectDelegateTime() {
		return textObjectDelegateTime;
	}

	public Text getTextObjectDelegateTimeCompleted() {
		return textObjectDelegateTimeCompleted;
	}

	public Text getTextObjectDelegateNoDetail() {
		return textObjectDelegateNoDetail;
	}

	public Text getTextObjectDelegateNoDetailCompleted() {
		return textObjectDelegateNoDetailCompleted;
	}

	public Text getTextObjectDelegateNoName() {
		return textObjectDelegateNoName;
	}

	public Text getTextObjectDelegateNoNameCompleted() {
		return textObjectDelegateNoNameCompleted;
	}

}
