// Stand-in for the server's internals (NMS, package named after the stand-in server's version): the hand of a player.
package net.minecraft.server.standin;

public enum EnumHand {

	MAIN_HAND, OFF_HAND;

}
