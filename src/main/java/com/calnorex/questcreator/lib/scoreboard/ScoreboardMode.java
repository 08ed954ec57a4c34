/*
 * Links each scoreboard mode to the manager class that implements it, and creates a fresh manager
 * for a mode by reflection.
 */
package com.calnorex.questcreator.lib.scoreboard;

public enum ScoreboardMode {

	NONE(ScoreboardManagerNone.class),
	ONE_QUEST(ScoreboardManagerOneQuest.class),
	MULTIPLE_QUESTS(ScoreboardManagerMultipleQuests.class),
	MULTIPLE_QUESTS_SCROLLABLE(ScoreboardManagerMultipleQuestsScrollable.class);

	private Class<? extends ScoreboardManager> managerClass;

	ScoreboardMode(Class<? extends ScoreboardManager> managerClass) {
		this.managerClass = managerClass;
	}

	public ScoreboardManager createManager() throws Throwable {
		// This relies on a public no-argument constructor, as each manager shown has one. Errors
		// from that constructor propagate, hence the broad throws clause.
		return managerClass.newInstance();
	}

}
