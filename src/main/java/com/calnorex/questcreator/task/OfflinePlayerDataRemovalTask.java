package com.calnorex.questcreator.task;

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
		// A limit of zero or less turns the removal off.
		if (ConfigQC.offlinePlayerDataRemovalMillis > 0L) {
			for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
				if (!player.isOnline() && System.currentTimeMillis() - player.getLastPlayed() >= ConfigQC.offlinePlayerDataRemovalMillis) {
					BoardUsersQC.inst().fetchValue(player.getUniqueId(), (user) -> {
						// Quests are pulled first so the user's cached active quests are loaded.
						// Only quests led by this player are deleted, then the user entry. Marked as processing,
						// the quests of the offline leader stay cached instead of being discarded.
						BoardQuests.inst().markAsProcessingWithQuests(player.getUniqueId(), true);
						BoardUsersQC.inst().pullQuests(BukkitThread.ASYNC, user, () -> {
							BoardQuests.inst().markAsProcessingWithQuests(player.getUniqueId(), false);
							// delete quests of the player
							BoardQuests.inst().deleteElements(BukkitThread.ASYNC, user.getCachedActiveQuests().stream().filter(q -> q.getLeader().equals(player.getUniqueId())).map(q -> KeyReference.of(q.getUniqueId())).collect(Collectors.toSet()), null);
							// delete player
							BoardUsersQC.inst().deleteElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(player.getUniqueId())), null);
						});
					}, null, false, false);
				}
			}
		}
	}

}
