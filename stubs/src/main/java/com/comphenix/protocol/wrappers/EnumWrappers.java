// Stand-in for the ProtocolLib plug-in: enums carried by packets
package com.comphenix.protocol.wrappers;

public final class EnumWrappers {

	/** what a player does to an entity (the "action" of a USE_ENTITY packet) */
	public enum EntityUseAction { INTERACT, ATTACK, INTERACT_AT }
}
