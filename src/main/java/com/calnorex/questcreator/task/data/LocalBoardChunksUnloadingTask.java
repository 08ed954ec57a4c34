package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.data.ChunkPos;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class LocalBoardChunksUnloadingTask implements ThrowableRunnable {

	@Override
	public void run() {
		// unload only if enabled
		if (ConfigQC.playerPlacedBlocksCacheRemovalMillis <= 0L) {
			return;
		}
		// scan all chunks and dispose the ones which should not be cached anymore, depending on if they're loaded
		Set<ChunkPos> mustDispose = new HashSet<>();
		BoardLocalPlayerBlocksQC.inst().iterateCache((key, value) -> {
			World world = Bukkit.getWorld(key.getWorld());
			// A chunk whose world is no longer loaded is disposed too, not just unloaded chunks of
			// live worlds.
			if (world == null || !world.isChunkLoaded(key.getX(), key.getZ())) {
				mustDispose.add(key);
			}
		});
		// Skips the dispose call when every cached chunk is still loaded.
		if (!mustDispose.isEmpty()) {
			BoardLocalPlayerBlocksQC.inst().disposeCacheElements(BukkitThread.ASYNC, mustDispose, null);
		}
	}

}
