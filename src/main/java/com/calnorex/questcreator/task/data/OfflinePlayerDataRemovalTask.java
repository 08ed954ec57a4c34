/*
 * Deletes stored data for players who have been offline for at least the configured period. For
 * each such player the user record is fetched and its quests pulled. Then the quests that player
 * leads are deleted, followed by the user record itself.
 */
package com.calnorex.questcreator.task.data;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.BoardUsersQC;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class OfflinePlayerDataRemovalTask implements ThrowableRunnable {

	@Override
	public void run() {
		// A value of zero or less turns removal off.
		if (ConfigQC.offlinePlayerDataRemovalMillis > 0) {
			for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
				// getLastPlayed is in epoch milliseconds, and a player who never joined reports 0,
				// so any positive threshold is exceeded.
				if (!player.isOnline() && System.currentTimeMillis() - player.getLastPlayed() >= ConfigQC.offlinePlayerDataRemovalMillis) {
					BoardUsersQC.inst().fetchValue(player.getUniqueId(), user -> {
						// Both deletions run in the completion callback of pulling the user's
						// quests.
						BoardUsersQC.inst().pullQuests(BukkitThread.ASYNC, user, () -> {
							// delete quests they lead
							BoardQuests.inst().deleteElements(BukkitThread.ASYNC,
									user.cachedActiveQuestsStreamResult(stream -> stream
											.filter(quest -> quest.getLeader().equals(player.getUniqueId()))
											.map(quest -> KeyReference.of(quest.getUniqueId()))
											.collect(Collectors.toSet())), null);

							// delete user data too
							BoardUsersQC.inst().deleteElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(player.getUniqueId())), null);
						});
					}, null, false, false);
				}
			}
		}
	}

}
