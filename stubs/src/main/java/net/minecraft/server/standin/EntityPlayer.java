// Stand-in for the server's internals (NMS): a player's server-side handle, holding its connection.
package net.minecraft.server.standin;

import org.bukkit.entity.Player;

public class EntityPlayer {

	public final PlayerConnection playerConnection;

	public EntityPlayer(Player player) {
		this.playerConnection = new PlayerConnection(player);
	}

}
