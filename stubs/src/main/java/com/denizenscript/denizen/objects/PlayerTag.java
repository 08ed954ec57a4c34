// Stand-in for the Denizen plug-in: a player as a script argument
package com.denizenscript.denizen.objects;

import org.bukkit.entity.Player;

public class PlayerTag {

	private final Player player;

	public PlayerTag(Player player) {
		this.player = player;
	}

	public Player getPlayerEntity() {
		return player;
	}
}
