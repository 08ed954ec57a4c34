// Stand-in for the server's internals (NMS): a player's connection; packets sent on it reach the player's client.
package net.minecraft.server.standin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerConnection {

	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	/**
	 * The client receives the packet (Player.getReceivedPackets); a book open shows the written book held in that
	 * hand, logged "[book] TITLE | page | page...".
	 */
	public void sendPacket(Object packet) {
		player.receivePacket(packet);
		if (packet instanceof PacketPlayOutOpenBook) {
			boolean main = ((PacketPlayOutOpenBook) packet).getHand() == EnumHand.MAIN_HAND;
			ItemStack item = main ? player.getInventory().getItemInMainHand() : player.getInventory().getItemInOffHand();
			if (item != null && item.getType() == Material.WRITTEN_BOOK && item.getItemMeta() instanceof BookMeta) {
				BookMeta meta = (BookMeta) item.getItemMeta();
				player.showBook(meta.getTitle(), meta.getPages());
			}
		}
	}

}
