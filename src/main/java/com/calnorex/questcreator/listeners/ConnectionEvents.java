/*
 * Reacts to players joining and leaving. On join it logs, loads or creates the user's cached data
 * and, when BungeeCord is present, records the reconnect and forwards it to other servers. On quit
 * it waits for PLAYER_QUIT processing, then asynchronously drops the user's cache, logs the
 * disconnect and clears the reconnect mark.
 */
package com.calnorex.questcreator.listeners;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.BoardUsersQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionEvents implements Listener {

	// ----- JOIN
    @EventHandler(priority = EventPriority.LOWEST)
    public void event(PlayerJoinEvent event) {
    	Player player = event.getPlayer();

    	// log
		LogUtils.log(LogType.USER_CONNECTED, player);

		// load cache
		BoardUsersQC.inst().pullElementOrCreate(event);

		// toggle log spam
		if (player.getName().equals("DebugOperator")) {
			WorkerQC.inst().toggleLogSpam(player);
		}

		// bungeecord
		BungeeHandler.ifPresentDo(bungee -> {
			// A reconnect here removes the player from the set of possible quest disposals and
			// marks them as reconnected on this server; quit removes that mark again.
			bungee.mightDisposeQuestsIfLeaderReconnect.remove(player.getUniqueId());
			bungee.leaderReconnectedHere.add(player.getUniqueId());

			QuestCreator.inst().operateAsyncLater(() -> {
				bungee.sendForward("QCLeaderReconnected", (writer, log) -> {
					// The UUID is sent as two longs, most significant half first, so a reader
					// rebuilds it as new UUID(most, least).
					writer.writeLong(player.getUniqueId().getMostSignificantBits());
					writer.writeLong(player.getUniqueId().getLeastSignificantBits());

					// log
					log.add(player.getUniqueId().toString());
				});
			}, null, 1L);
		});
    }

	// ----- QUIT
    @EventHandler(priority = EventPriority.LOWEST)
    public void event(PlayerQuitEvent event) {
    	Player player = event.getPlayer();

		EventRegistry.inst().PLAYER_QUIT.onEventAfterPreprocessor(event, null, () -> {
			// dispose caches async, once the quit event was processed
			QuestCreator.inst().operateAsync(() -> {
	    		BoardUsersQC.inst().disposeCacheElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(player.getUniqueId())), null);

				// log
				LogUtils.log(LogType.USER_DISCONNECTED, player);

				// bungee
				BungeeHandler.ifPresentDo(bungee -> {
					bungee.leaderReconnectedHere.remove(player.getUniqueId());
				});
			});
		});
    }

}
