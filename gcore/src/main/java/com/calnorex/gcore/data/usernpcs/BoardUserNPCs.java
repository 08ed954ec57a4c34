/*
 * Keeps each online player's UserNPCs in the board cache, stored as one JSON file per player UUID.
 * Once the board is initialized it registers itself as a listener and pulls the players already
 * online. After that, each join pulls the player's data and each quit disposes of it from the
 * cache. A player with no stored data gets an empty UserNPCs.
 */
package com.calnorex.gcore.data.usernpcs;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.data.board.keyed.UniKeyedBoardRemoteJson;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The {@link UserNPCs} of the players, one JSON file per player (user_npcs/&lt;uuid&gt;.json in GCore's folder): pulled
 * when a player joins (and for online players once initialized), disposed of when the player quits.
 */
public final class BoardUserNPCs extends UniKeyedBoardRemoteJson<UUID, UserNPCs> implements Listener {

	private static BoardUserNPCs instance = null;

	public static BoardUserNPCs inst() {
		return instance;
	}

	public BoardUserNPCs() {
		super(GCore.inst(), "gcore_user_npcs", UserNPCs.class, 20 * 60);
		instance = this;
	}

	@Override
	protected void onInitialized() {
		// Done on the main thread, where listeners are registered and online players are read.
		// Players who joined before this point are pulled here, because their join events came
		// before the listener existed.
		BukkitThread.SYNC.operate(getPlugin(), () -> {
			Bukkit.getPluginManager().registerEvents(this, getPlugin());
			for (Player player : Bukkit.getOnlinePlayers()) {
				pull(player.getUniqueId());
			}
		}, null);
	}

	@Override
	public void shutdown() {
		// The listener is removed before the board shuts down, so no later join or quit reaches
		// it.
		HandlerList.unregisterAll(this);
		super.shutdown();
	}

	private void pull(UUID player) {
		// There is no callback and keepInCache is true, so the result only goes to the cache,
		// where UserNPCs.get reads it. A player with no file gets a new empty UserNPCs.
		fetchValue(BukkitThread.ASYNC, player, null, () -> new UserNPCs(player), false, true);
	}

	/**
	 * LOWEST runs before the other join handlers, so the pull starts as early as possible.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onJoin(PlayerJoinEvent event) {
		pull(event.getPlayer().getUniqueId());
	}

	/**
	 * MONITOR runs after the other quit handlers, so they can still read the player's cached data.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onQuit(PlayerQuitEvent event) {
		disposeCacheElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(event.getPlayer().getUniqueId())), null);
	}

	// ----- JSON

	@Override
	public File getRoot() {
		return getPlugin().getDataFile("user_npcs/");
	}

	@Override
	public File getFile(UUID key) {
		return getPlugin().getDataFile("user_npcs/" + key + ".json");
	}

	@Override
	public UUID getKey(File file) {
		// Gives null for a file not named by a UUID.
		return ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
	}

}
