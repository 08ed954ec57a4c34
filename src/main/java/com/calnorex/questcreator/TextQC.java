/*
 * Enumerates the quest plugin's text keys as constants of an enum implementing TextEnumElement,
 * grouped by where the text is used: command usage and descriptions, command messages, coop and
 * queue messages, start-precondition errors, progression lines for plain, scoreboard and
 * placeholder output, and GUI, integration and scoreboard-scrolling labels. Each constant carries
 * its own TextElement holder, created when the enum class initializes, and identifies itself by
 * its exact constant name through getId. getText hands back that constant's single holder rather
 * than a new one.
 */
package com.calnorex.questcreator;

import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.TextEnumElement;

public enum TextQC implements TextEnumElement {

	// command parameter usage
	commandParameterUsageModel, commandParameterUsageBranch, commandParameterUsageObject, commandParameterUsagePartId, commandParameterUsageGUI, commandParameterUsagePool, commandParameterUsageState, commandParameterUsagePointsCategory,
	commandParameterUsageVariable,

	// commands description
	commandDescriptionQuestcreator, commandDescriptionQuestcreatorActionbar, commandDescriptionQuestcreatorBossbar, commandDescriptionQuestcreatorComplete, commandDescriptionQuestcreatorCompletebranch, commandDescriptionQuestcreatorCoop,
	commandDescriptionQuestcreatorEdit, commandDescriptionQuestcreatorGoto, commandDescriptionQuestcreatorGPS, commandDescriptionQuestcreatorIncreaseProgress, commandDescriptionQuestcreatorJournal, commandDescriptionQuestcreatorList,
	commandDescriptionQuestcreatorLogspam, commandDescriptionQuestcreatorMenu, commandDescriptionQuestcreatorPerformglobalbranch, commandDescriptionQuestcreatorPerformglobalobject, commandDescriptionQuestcreatorPoints, commandDescriptionQuestcreatorProgress,
	commandDescriptionQuestcreatorQueue, commandDescriptionQuestcreatorReload, commandDescriptionQuestcreatorReset, commandDescriptionQuestcreatorResetpool, commandDescriptionQuestcreatorScoreboard, commandDescriptionQuestcreatorServerVariable, commandDescriptionQuestcreatorSetpooltokens,
	commandDescriptionQuestcreatorStart, commandDescriptionQuestcreatorState, commandDescriptionQuestcreatorStop, commandDescriptionQuestcreatorTitle, commandDescriptionQuestcreatorUser, commandDescriptionQuestcreatorVariable,

	// commands messages
	messageCommandInvalidModel, messageCommandInvalidBranch, messageCommandInvalidQuestObject, messageCommandQuestcreatorBungeePlayerIsntOffline, messageCommandQuestcreatorActionbarToggleOn, messageCommandQuestcreatorActionbarToggleOff,
	messageCommandQuestcreatorBossbarToggleOn, messageCommandQuestcreatorBossbarToggleOff, messageCommandQuestcreatorCoopNotInvited, messageCommandQuestcreatorCoopLeaveEmpty, messageCommandQuestcreatorCoopLeaveCouldnt, messageCommandQuestcreatorCoopLeaveLeft,
	messageCommandQuestcreatorComplete, messageCommandQuestcreatorCompleteBranch, messageCommandQuestcreatorCompleteBranchNoQuest, messageCommandQuestcreatorGoto, messageCommandQuestcreatorGotoNoQuest, messageCommandQuestcreatorGPSToggleOn,
	messageCommandQuestcreatorGPSToggleOff, messageCommandQuestcreatorIncreaseProgressNotFound, messageCommandQuestcreatorIncreaseProgressIncreased, messageCommandQuestcreatorJournalToggleOn, messageCommandQuestcreatorJournalToggleOff,
	messageCommandQuestcreatorListEmpty, messageCommandQuestcreatorListHeader, messageCommandQuestcreatorListElement, messageCommandQuestcreatorLogspamToggleOn, messageCommandQuestcreatorLogspamToggleOff, messageCommandQuestcreatorModelVariableNoQuest, messageCommandQuestcreatorRunglobalbranchUnknown,
	messageCommandQuestcreatorRunglobalobjectUnknown, messageCommandQuestcreatorPoints, messageCommandQuestcreatorPointsOperate, messageCommandQuestcreatorProgressEmpty, messageCommandQuestcreatorProgressOnlineElementBranch,
	messageCommandQuestcreatorProgressOnlineElementProgression, messageCommandQuestcreatorProgressOnlineElement, messageCommandQuestcreatorQueueNone, messageCommandQuestcreatorQueueActive, messageCommandQuestcreatorQueueActiveError,
	messageCommandQuestcreatorResetEmpty, messageCommandQuestcreatorReset, messageCommandQuestcreatorResetpoolEmpty, messageCommandQuestcreatorResetpoolReprocessed, messageCommandQuestcreatorResetpool,
	messageCommandQuestcreatorScoreboardToggleOn, messageCommandQuestcreatorScoreboardToggleOff, messageCommandQuestcreatorServerVariable, messageCommandQuestcreatorServerVariableOperate, messageCommandQuestcreatorSetpooltokens,
	messageCommandQuestcreatorStartCouldnt, messageCommandQuestcreatorStartEmpty, messageCommandQuestcreatorStarted, messageCommandQuestcreatorState, messageCommandQuestcreatorStopEmpty, messageCommandQuestcreatorStopCouldnt, messageCommandQuestcreatorStopped,
	messageCommandQuestcreatorTitleToggleOn, messageCommandQuestcreatorTitleToggleOff, messageCommandQuestcreatorUser, messageCommandQuestcreatorUserCompletedQuestElement, messageCommandQuestcreatorVariable, messageCommandQuestcreatorVariableOperate,

	// quest stuff
	messageQuestCancelInactive,
	messageCoopCreateLeader, messageCoopCreateAlreadyCoop, messageCoopFull,
	messageCoopInvite, messageCoopInviteAlreadyThereLeader, messageCoopInvited, messageCoopInvitedLeader, messageCoopNotInvited, messageCoopNotInvitedLeader,
	/**
	 * Coop events that touch more than one player come as a pair, a plain key and one ending in
	 * Others, as here for join and leave and on the next line for disband and kick.
	 */
	messageCoopJoin, messageCoopJoinOthers, messageCoopLeave, messageCoopLeaveOthers,
	messageCoopDisband, messageCoopDisbandOthers, messageCoopKickNotInLeader, messageCoopKickInviteLeader, messageCoopKick, messageCoopKickOthers,
	messageQueueCreateAlreadyCoop, messageQueueCreateCantMultiple, messageQueueCouldntStartPosition, messageQueuePosition, messageQueueStarted, messageQueueLeave,

	// preconditions
	messagePreconditionsError,
	textPreconditionsErrorInvalidModelErrors,
	/**
	 * Every precondition key naming Alone is followed at once by a Coop twin for the same check,
	 * as here with UserNotLoader; the Quest keys and the two StartConditions keys have no such
	 * pair.
	 */
	textPreconditionsErrorAloneUserNotLoader,
	textPreconditionsErrorCoopUserNotLoader,
	textPreconditionsErrorQuestTooManyInstances,
	textPreconditionsErrorAlonePlayerAlreadyActive,
	textPreconditionsErrorCoopPlayerAlreadyActive,
	textPreconditionsErrorAlonePlayerTooManyQuests,
	textPreconditionsErrorCoopPlayerTooManyQuests,
	textPreconditionsErrorAlonePlayerMaxCompletions,
	textPreconditionsErrorCoopPlayerMaxCompletions,
	textPreconditionsErrorAlonePlayerGroupTooManyQuests,
	textPreconditionsErrorCoopPlayerGroupTooManyQuests,
	textPreconditionsErrorAlonePlayerGroupPreviousQuestNotCompleted,
	textPreconditionsErrorCoopPlayerGroupPreviousQuestNotCompleted,
	textPreconditionsErrorAlonePlayerCooldown,
	textPreconditionsErrorCoopPlayerCooldown,
	textPreconditionsErrorAlonePlayerNoTokens,
	textPreconditionsErrorCoopPlayerNoTokens,
	textPreconditionsErrorQuestCoopQuest,
	textPreconditionsErrorQuestNotCoopQuest,
	textPreconditionsErrorQuestNotEnoughPlayers,
	textPreconditionsErrorQuestTooManyPlayers,
	textPreconditionsErrorAlonePlayerNoPermission,
	textPreconditionsErrorCoopPlayerNoPermission,
	textPreconditionsErrorAlonePlayerDisallowedWorld,
	textPreconditionsErrorCoopPlayerDisallowedWorld,
	textPreconditionsErrorStartConditionsDontMatch,
	textPreconditionsErrorGroupStartConditionsDontMatch,

	// progression texts
	textDetailedProgressionBranch,
	textDetailedProgressionBranchNoName,
	textDetailedProgressionObject,
	textDetailedProgressionObjectNoDetail,
	textDetailedProgressionObjectDistance,
	textDetailedProgressionObjectTime,
	textDetailedProgressionObjectNoName,
	textDetailedProgressionObjectDelegateHeader,
	textDetailedProgressionObjectDelegateHeaderNoName,
	/**
	 * Each delegate key comes as a pair, a plain form and one ending in Completed, for the bare
	 * Delegate key and for NoDetail, Distance, Time and NoName; the delegate header instead pairs
	 * only with HeaderNoName.
	 */
	textDetailedProgressionObjectDelegate,
	textDetailedProgressionObjectDelegateCompleted,
	textDetailedProgressionObjectDelegateNoDetail,
	textDetailedProgressionObjectDelegateNoDetailCompleted,
	textDetailedProgressionObjectDelegateDistance,
	textDetailedProgressionObjectDelegateDistanceCompleted,
	textDetailedProgressionObjectDelegateTime,
	textDetailedProgressionObjectDelegateTimeCompleted,
	textDetailedProgressionObjectDelegateNoName,
	textDetailedProgressionObjectDelegateNoNameCompleted,

	// scoreboard progression texts
	textDetailedProgressionScoreboardBranch,
	/**
	 * The scoreboard group repeats the nineteen progression keys above one for one and in the same
	 * order, with Scoreboard inserted after Progression in each name.
	 */
	textDetailedProgressionScoreboardBranchNoName,
	textDetailedProgressionScoreboardObject,
	textDetailedProgressionScoreboardObjectNoDetail,
	textDetailedProgressionScoreboardObjectDistance,
	textDetailedProgressionScoreboardObjectTime,
	textDetailedProgressionScoreboardObjectNoName,
	textDetailedProgressionScoreboardObjectDelegateHeader,
	textDetailedProgressionScoreboardObjectDelegateHeaderNoName,
	textDetailedProgressionScoreboardObjectDelegate,
	textDetailedProgressionScoreboardObjectDelegateCompleted,
	textDetailedProgressionScoreboardObjectDelegateNoDetail,
	textDetailedProgressionScoreboardObjectDelegateNoDetailCompleted,
	textDetailedProgressionScoreboardObjectDelegateDistance,
	textDetailedProgressionScoreboardObjectDelegateDistanceCompleted,
	textDetailedProgressionScoreboardObjectDelegateTime,
	textDetailedProgressionScoreboardObjectDelegateTimeCompleted,
	textDetailedProgressionScoreboardObjectDelegateNoName,
	textDetailedProgressionScoreboardObjectDelegateNoNameCompleted,

	// placeholder api text
	textDetailedProgressionPlaceholderAPIObject,
	/**
	 * The placeholder group holds only the five object forms, Object, NoDetail, Distance, Time and
	 * NoName, with no branch or delegate keys.
	 */
	textDetailedProgressionPlaceholderAPIObjectNoDetail,
	textDetailedProgressionPlaceholderAPIObjectDistance,
	textDetailedProgressionPlaceholderAPIObjectTime,
	textDetailedProgressionPlaceholderAPIObjectNoName,

	// journal
	textJournalEmpty,

	// divergences
	textDivergeLineSplit,
	textDivergeSelect,
	textDivergeCantSelect, textDivergeCantSelectUnavailable,

	// server action texts
	textServerActionPromptNext,

	// scoreboard texts
	textScoreboarOneQuestTitle, textScoreboardOneQuestContent, textScoreboardOneQuestContentNone,
	/**
	 * The multiple-quest scoreboard group has one key more than the one-quest group, ContentQuest,
	 * alongside the matching Title, Content and ContentNone keys.
	 */
	textScoreboardMultipleQuestTitle, textScoreboardMultipleQuestContent, textScoreboardMultipleQuestContentQuest, textScoreboardMultipleQuestContentNone,

	// gui texts
	guiDefaultActivatorName,
	guiQuestCoopPlayers, guiQuestCoopLeader, guiQuestCoopNotLeader, guiQuestControls, guiQuestControlsInfo, guiQuestControlsStart, guiQuestControlsStartCoop, guiQuestControlsPhysicalActivatorGUIStart,
	guiQuestControlsPhysicalActivatorGUIStartCoop, guiQuestControlsStop, guiQuestControlsLeave, guiQuestDetailedProgression, guiQuestDetailedErrors, guiQuestCompletionCount, guiQuestCompletionCountGoal,
	guiQuestCooldown, guiQuestCooldownPool, guiQuestCompleted,
	/**
	 * Confirm lore exists for a plain start and a coop start, and again for each of these after
	 * the activator dialog, while stopping and leaving a coop quest have a single form each.
	 */
	guiConfirmLoreStopQuest, guiConfirmLoreLeaveCoopQuest, guiConfirmLoreStartQuest, guiConfirmLoreStartCoopQuest, guiConfirmLoreStartQuestAfterActivatorDialog, guiConfirmLoreStartCoopQuestAfterActivatorDialog,

	// integration texts
	integrationDynmapMarkerSetName, 
	integrationHolographicDisplaysActivatorHologramStatusCount, integrationHolographicDisplaysActivatorHologramNoStatusCount,
	/**
	 * Hologram keys come as status and no-status pairs for both the count and the list layout,
	 * plus a separator key for the status list.
	 */
	integrationHolographicDisplaysActivatorHologramStatusList, integrationHolographicDisplaysActivatorHologramStatusListSeparator, integrationHolographicDisplaysActivatorHologramNoStatusList,

	// scoreboard messages
	messageScoreboardScrollingStart, messageScoreboardScrollingStop, messageScoreboardScrollingReachedTop, messageScoreboardScrollingReachedBottom, ;

	/**
	 * Created once per constant when the enum class initializes, so every constant owns its own
	 * holder, and nothing in this enum reassigns it after that.
	 */
	private TextElement text = new TextElement();

	/**
	 * Returns the constant's identifier exactly as declared, via name(), so ids follow names
	 * rather than ordinals: reordering or inserting constants keeps every id, while renaming one
	 * changes its id.
	 */
	@Override
	public String getId() {
		return name();
	}

	/**
	 * Returns the same holder on every call rather than a copy, and since each enum constant
	 * exists once, any state the holder keeps is shared by every caller of that constant.
	 */
	@Override
	public TextElement getText() {
		return text;
	}

}
