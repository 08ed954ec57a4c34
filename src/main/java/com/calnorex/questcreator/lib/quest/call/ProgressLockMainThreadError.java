/*
 * Unchecked Error thrown when the main thread cannot take the progress lock, carrying the holder's
 * thread name and how many main-thread attempts in a row have failed.
 */
package com.calnorex.questcreator.lib.quest.call;

public class ProgressLockMainThreadError extends Error {

	private static final long serialVersionUID = -159290071628504963L;

	private String currentHoldingThread;
	private int failedAttempts;

	public ProgressLockMainThreadError(String currentHoldingThread, int failedAttempts) {
		this.currentHoldingThread = currentHoldingThread;
		this.failedAttempts = failedAttempts;
	}

	public String getCurrentHoldingThread() {
		return currentHoldingThread;
	}

	public int getFailedAttempts() {
		return failedAttempts;
	}

}
