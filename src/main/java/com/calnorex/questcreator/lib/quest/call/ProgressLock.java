/*
 * Guards quest progress with one flag that favours the server main thread, which waits briefly
 * once and then throws, while other threads poll until the lock frees or the plugin is disabled.
 */
package com.calnorex.questcreator.lib.quest.call;

import com.calnorex.questcreator.QuestCreator;

import org.bukkit.Bukkit;

public final class ProgressLock {

	private boolean locked;
	private boolean mainThreadWaiting;
	private String currentHoldingThread = null;
	private int failedMainThreadAttempts = 0;

	public synchronized void tryLock() throws InterruptedException, ProgressLockMainThreadError {
		if (Bukkit.isPrimaryThread()) {
			// Set before waiting so polling threads back off and the main thread gets the lock
			// first.
			mainThreadWaiting = true;
			if (locked) {
				wait(15L);
				if (locked) {
					mainThreadWaiting = false;
					throw new ProgressLockMainThreadError(currentHoldingThread, ++failedMainThreadAttempts);
				}
			}
			locked = true;
			mainThreadWaiting = false;
			failedMainThreadAttempts = 0;
			currentHoldingThread = "MAIN (" + Thread.currentThread().getName() + ")";
			return;
		}
		do {
			if (!locked && !mainThreadWaiting) {
				locked = true;
				currentHoldingThread = Thread.currentThread().getName();
				return;
			} else {
				// wait releases the monitor so unlock can run, and unlock's notifyAll cuts the 500
				// ms short.
				wait(500L);
			}
		} while (QuestCreator.inst().isEnabled());
		throw new InterruptedException("plugin is disabled");
	}

	public synchronized void unlock() {
		locked = false;
		this.notifyAll();
	}

}
