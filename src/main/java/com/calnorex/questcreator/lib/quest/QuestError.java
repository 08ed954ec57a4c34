/*
 * A quest failure raised as an Error, so catch blocks for Exception won't intercept it.
 */
package com.calnorex.questcreator.lib.quest;

public class QuestError extends Error {

	private static final long serialVersionUID = 6496777233736987837L;

	public QuestError(String message) {
		super(message);
	}

	public QuestError(String message, Throwable cause) {
		super(message, cause);
	}

}
