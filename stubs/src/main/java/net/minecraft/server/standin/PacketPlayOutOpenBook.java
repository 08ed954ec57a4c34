// Stand-in for the server's internals (NMS): the packet that makes the client open the book held in a hand.
package net.minecraft.server.standin;

public class PacketPlayOutOpenBook {

	private final EnumHand hand;

	public PacketPlayOutOpenBook(EnumHand hand) {
		this.hand = hand;
	}

	public EnumHand getHand() {
		return hand;
	}

}
