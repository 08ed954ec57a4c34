// Stand-in for the server internals (NMS): the server's own object of a player (CraftPlayer.getHandle())
package net.minecraft.server.standin;

import org.bukkit.entity.Player;

public class EntityPlayer {

	public final PlayerConnection playerConnection;

	public EntityPlayer(Player player) {
		this.playerConnection = new PlayerConnection(player);
	}
}
