/*
 * Picks sync or async progression and maps it onto BukkitThread.
 */
package com.calnorex.questcreator.lib.object;

import com.calnorex.gcore.lib.bukkit.BukkitThread;

public enum ProgressionThread {
	SYNC,
	ASYNC;

	public BukkitThread toBukkitThread() {
		// Any value other than SYNC yields ASYNC.
		return equals(SYNC) ? BukkitThread.SYNC : BukkitThread.ASYNC;
	}
}
