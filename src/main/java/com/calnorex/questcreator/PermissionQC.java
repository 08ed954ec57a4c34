/*
 * Declares the plugin's permission nodes as named fields on a PermissionContainer subclass and
 * exposes the most recently built container through a static accessor. Each field is filled by the
 * inherited set or setAdmin call with a dotted node string under the questcreator prefix. Java
 * runs these field initializers in declaration order, right after the parent constructor returns
 * and before the constructor body stores the static reference. Callers read a node through inst()
 * followed by a field, so inst() yields null until an instance has been constructed.
 */
package com.calnorex.questcreator;

import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.permission.PermissionContainer;

public class PermissionQC extends PermissionContainer {

	/**
	 * Holds the last PermissionQC built; each new construction overwrites it, and it stays null
	 * until the first one.
	 */
	private static PermissionQC instance = null;

	/**
	 * Returns the stored instance without creating one, so a call made before any constructor has
	 * run gets null.
	 */
	public static PermissionQC inst() {
		return instance;
	}

	public PermissionQC() {
		// Passes whatever QuestCreator.inst() returns at this moment to the parent container; the
		// field initializers run only after this call, so every set and setAdmin call happens on a
		// parent whose constructor has already completed.
		super(QuestCreator.inst());
		// Assigned only after all permission fields have been initialized, so an object reached
		// through inst() already has every field assigned.
		instance = this;
	}

	// admin
	public final Permission questcreatorAdmin = setAdmin("questcreator.admin");

	// bypass anti chat hider
	public final Permission questcreatorBypassHideChat = set("questcreator.bypasshidechat");

	// quests stuff
	public final Permission questcreatorQuestStop = set("questcreator.quest.stop");

	// menu stuff
	public final Permission questcreatorQuestLeave = set("questcreator.quest.leave");
	public final Permission questcreatorGuiStart = set("questcreator.gui.start");
	public final Permission questcreatorGuiStop = set("questcreator.gui.stop");

	// commands
	public final Permission questcreatorCommandDirectmenu = set("questcreator.command.directmenu");
	public final Permission questcreatorCommandSilent = set("questcreator.command.silent");
	public final Permission questcreatorCommandActionbar = set("questcreator.command.actionbar");
	/**
	 * Nodes ending in .others are declared next to the base node of the same command, as with
	 * actionbar here and with bossbar, gps, journal, menu, points, progress, queue, resetpool,
	 * scoreboard, start, stop and title below; each is its own field and its own set call.
	 */
	public final Permission questcreatorCommandActionbarOthers = set("questcreator.command.actionbar.others");
	public final Permission questcreatorCommandBossbar = set("questcreator.command.bossbar");
	public final Permission questcreatorCommandBossbarOthers = set("questcreator.command.bossbar.others");
	public final Permission questcreatorCommandComplete = set("questcreator.command.complete");
	public final Permission questcreatorCommandCompletebranch = set("questcreator.command.completebranch");
	public final Permission questcreatorCommandCoop = set("questcreator.command.coop");
	public final Permission questcreatorCommandCoopLeave = set("questcreator.command.coop.leave");
	public final Permission questcreatorCommandEdit = set("questcreator.command.edit");
	public final Permission questcreatorCommandGoto = set("questcreator.command.goto");
	public final Permission questcreatorCommandGPS = set("questcreator.command.gps");
	public final Permission questcreatorCommandGPSOthers = set("questcreator.command.gps.others");
	public final Permission questcreatorCommandIncreaseProgress = set("questcreator.command.increaseprogress");
	public final Permission questcreatorCommandJournal = set("questcreator.command.journal");
	public final Permission questcreatorCommandJournalOpen = set("questcreator.command.journal.open");
	public final Permission questcreatorCommandJournalOthers = set("questcreator.command.journal.others");
	public final Permission questcreatorCommandList = set("questcreator.command.list");
	public final Permission questcreatorCommandLogspam = set("questcreator.command.logspam");
	public final Permission questcreatorCommandMenu = set("questcreator.command.menu");
	public final Permission questcreatorCommandMenuActive = set("questcreator.command.menu.active");
	public final Permission questcreatorCommandMenuOthers = set("questcreator.command.menu.others");
	public final Permission questcreatorCommandPerformglobalbranch = set("questcreator.command.performglobalbranch");
	public final Permission questcreatorCommandPerformglobalobject = set("questcreator.command.performglobalobject");
	public final Permission questcreatorCommandPoints = set("questcreator.command.points");
	public final Permission questcreatorCommandPointsOthers = set("questcreator.command.points.others");
	public final Permission questcreatorCommandPointsModify = set("questcreator.command.points.modify");
	public final Permission questcreatorCommandProgress = set("questcreator.command.progress");
	public final Permission questcreatorCommandProgressOthers = set("questcreator.command.progress.others");
	public final Permission questcreatorCommandQueue = set("questcreator.command.queue");
	public final Permission questcreatorCommandQueueLeave = set("questcreator.command.queue.leave");
	public final Permission questcreatorCommandQueueOthers = set("questcreator.command.queue.others");
	public final Permission questcreatorCommandReset = set("questcreator.command.reset");
	public final Permission questcreatorCommandResetpool = set("questcreator.command.resetpool");
	public final Permission questcreatorCommandResetpoolOthers = set("questcreator.command.resetpool.others");
	/**
	 * Besides .others, some commands get further sub-nodes with their own suffix, such as .all
	 * here and on stop, .leave on coop and queue, .modify on points, .open on journal and .coop on
	 * start.
	 */
	public final Permission questcreatorCommandResetpoolAll = set("questcreator.command.resetpool.all");
	public final Permission questcreatorCommandScoreboard = set("questcreator.command.scoreboard");
	public final Permission questcreatorCommandScoreboardOthers = set("questcreator.command.scoreboard.others");
	/**
	 * Field names mirror the node string in camel case, so questcreator.command.servervariable
	 * becomes questcreatorCommandServerVariable; renaming only the field leaves the node text
	 * unchanged, and changing the string changes the node.
	 */
	public final Permission questcreatorCommandServerVariable = set("questcreator.command.servervariable");
	public final Permission questcreatorCommandSetpooltokens = set("questcreator.command.setpooltokens");
	public final Permission questcreatorCommandStart = set("questcreator.command.start");
	public final Permission questcreatorCommandStartOthers = set("questcreator.command.start.others");
	public final Permission questcreatorCommandStartCoop = set("questcreator.command.start.coop");
	public final Permission questcreatorCommandState = set("questcreator.command.state");
	public final Permission questcreatorCommandStop = set("questcreator.command.stop");
	public final Permission questcreatorCommandStopOthers = set("questcreator.command.stop.others");
	public final Permission questcreatorCommandStopAll = set("questcreator.command.stop.all");
	public final Permission questcreatorCommandTitle = set("questcreator.command.title");
	public final Permission questcreatorCommandTitleOthers = set("questcreator.command.title.others");
	public final Permission questcreatorCommandUser = set("questcreator.command.user");
	public final Permission questcreatorCommandVariable = set("questcreator.command.variable");

}
