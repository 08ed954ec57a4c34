// Stand-in for the server internals (NMS): a player's connection, through which packets go to the client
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
	 * Sends the packet to the client (kept in Player.getReceivedPackets()); an open-book packet shows the written book held
	 * in its hand, logged "[book] TITLE: page / page | next page" (nothing opens if that hand holds no written book).
	 */
	public void sendPacket(Packet packet) {
		player.receivePacket(packet);
		if (packet instanceof PacketPlayOutOpenBook) {
			EnumHand hand = ((PacketPlayOutOpenBook) packet).getHand();
			ItemStack item = hand == EnumHand.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
			if (item != null && item.getType() == Material.WRITTEN_BOOK && item.getItemMeta() instanceof BookMeta) {
				BookMeta book = (BookMeta) item.getItemMeta();
				StringBuilder text = new StringBuilder("[book] ").append(book.getTitle()).append(":");
				String separator = " ";
				for (String page : book.getPages()) {
					text.append(separator).append(page.trim().replace("\n", " / "));
					separator = " | ";
				}
				player.logShown(text.toString());
			}
		}
	}
}
