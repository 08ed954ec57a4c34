// Stand-in for the ProtocolLib plug-in: the kinds of packet a packet-based NPC sends and receives
package com.comphenix.protocol;

public class PacketType {

	private final String name;

	private PacketType(String name) {
		this.name = name;
	}

	public String name() { return name; }

	@Override
	public String toString() { return name; }

	public static final class Play {

		/** sent by the server to a player */
		public static final class Server {
			public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO");
			public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
			public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
			public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT");
			public static final PacketType ENTITY_LOOK = new PacketType("ENTITY_LOOK");
			public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION");
			public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
			public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
		}

		/** sent by a player to the server */
		public static final class Client {
			public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY");
		}
	}
}
