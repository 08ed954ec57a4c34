/*
 * Lists discard reasons, each constant fixed with a boolean that mustClean() reports; only
 * DISCARDED_BY_BOARD sets it true.
 */
package com.calnorex.questcreator.data.quest;

public enum DiscardReason {

	DISCARDED_BY_BOARD(true),
	INVALID_MODEL(false),
	LEADER_OFFLINE(false),
	BUNGEE_IGNORE_INVALID_MODEL(false);

	private boolean mustClean;
	private DiscardReason(boolean mustClean) {
		this.mustClean = mustClean;
	}

	public boolean mustClean() {
		return mustClean;
	}

}
