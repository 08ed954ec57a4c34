// Stand-in for the ProtocolLib plug-in: the kinds of packet a packet-based NPC sends and receives
package com.comphenix.protocol;

public class PacketType {

	private final String name;
	private final boolean fromServer;

	private PacketType(String name, boolean fromServer) {
		this.name = name;
		this.fromServer = fromServer;
	}

	public String name() { return name; }

	@Override
	public String toString() { return name; }

	public static final class Play {

		/** sent by the server to a player */
		public static final class Server {
			public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO", true);
			public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN", true);
			public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING", true);
			public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY", true);
			public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT", true);
			public static final PacketType REL_ENTITY_MOVE = new PacketType("REL_ENTITY_MOVE", true);
			public static final PacketType ENTITY_LOOK = new PacketType("ENTITY_LOOK", true);
			public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION", true);
			public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT", true);
			public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA", true);
			public static final PacketType ANIMATION = new PacketType("ANIMATION", true);
			public static final PacketType SCOREBOARD_TEAM = new PacketType("SCOREBOARD_TEAM", true);

		}

		/** sent by a player to the server */
		public static final class Client {
			public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY", false);

		}

		private Play() {
		}
	}
}
