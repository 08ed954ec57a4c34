// Stand-in for the server internals (NMS, package of the stand-in server "standin"): the hands of a player
package net.minecraft.server.standin;

public enum EnumHand {
	MAIN_HAND, OFF_HAND
}
