/*
 * Drops cached local block data for chunks that are no longer loaded. Their keys are collected
 * first, then disposed of in one asynchronous call.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;

import java.util.HashSet;
import java.util.Set;

public class LocalBoardChunksLoadingTask implements ThrowableRunnable {

	@Override
	public void run() {
		// Keys are gathered before disposal so the cache is not changed while it is being
		// iterated.
		Set<KeyReference<String>> mustDispose = new HashSet<>();
		BoardLocalPlayerBlocksQC.inst().iterateCache((chunkId, value) -> {
			if (!BoardLocalPlayerBlocksQC.isChunkLoaded(chunkId)) {
				mustDispose.add(KeyReference.of(chunkId));
			}
		});

		if (!mustDispose.isEmpty()) {
			BoardLocalPlayerBlocksQC.inst().disposeCacheElements(BukkitThread.ASYNC, mustDispose, null);
		}
	}

}
