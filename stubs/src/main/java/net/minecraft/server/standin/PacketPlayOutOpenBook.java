// Stand-in for the server internals (NMS): the packet making a client open the written book held in a hand
package net.minecraft.server.standin;

public class PacketPlayOutOpenBook implements Packet {

	private final EnumHand hand;

	public PacketPlayOutOpenBook(EnumHand hand) {
		this.hand = hand;
	}

	public EnumHand getHand() {
		return hand;
	}
}
