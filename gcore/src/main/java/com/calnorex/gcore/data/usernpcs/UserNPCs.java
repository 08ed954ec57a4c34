package com.calnorex.gcore.data.usernpcs;

import com.calnorex.gcore.lib.data.board.keyed.KeyReference;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * The NPCs of one player that differ from their configuration, by NPC id (ignoring case), kept by
 * {@link BoardUserNPCs}.
 */
public class UserNPCs {

	private final UUID player;
	/**
	 * Keys are lowercased on every access, so "Guard" and "guard" refer to the same NPC.
	 */
	private final Map<String, UserNPC> npcs = new HashMap<>();

	public UserNPCs(UUID player) {
		this.player = player;
	}

	/**
	 * @return the loaded data of the player, or null if not loaded (yet)
	 */
	public static UserNPCs get(Player player) {
		BoardUserNPCs board = BoardUserNPCs.inst();
		// Null before the board exists, or while the player's pull on join has not completed.
		return board == null || player == null ? null : board.getCachedValue(player.getUniqueId());
	}

	/**
	 * @return the player's data for that NPC (a new one, not kept until {@link #updateNpc}, if there is none)
	 */
	public synchronized UserNPC getNPC(String npcId) {
		UserNPC npc = npcs.get(npcId.toLowerCase());
		// The new UserNPC is not stored, so changes to it are lost unless it is passed to
		// updateNpc.
		return npc != null ? npc : new UserNPC();
	}

	/** @return getNPC of the NPC of that id */
	public UserNPC getNPC(int npcId) {
		// The numeric id is used as a decimal string, so 12 looks up "12".
		return getNPC(String.valueOf(npcId));
	}

	/**
	 * Keeps the player's data for that NPC (drops it if it follows the configuration), and sets it to save.
	 */
	public synchronized void updateNpc(String npcId, UserNPC npc) {
		// Both null and an empty UserNPC remove the entry.
		if (npc == null || npc.isEmpty()) {
			npcs.remove(npcId.toLowerCase());
		} else {
			npcs.put(npcId.toLowerCase(), npc);
		}
		// The player's whole entry is marked to be saved either way, so removals are saved too.
		// Nothing is marked while the board doesn't exist.
		if (BoardUserNPCs.inst() != null) {
			BoardUserNPCs.inst().addCachedToSave(KeyReference.of(player));
		}
	}

	/** updateNpc of the NPC of that id */
	public void updateNpc(int npcId, UserNPC npc) {
		updateNpc(String.valueOf(npcId), npc);
	}

}
