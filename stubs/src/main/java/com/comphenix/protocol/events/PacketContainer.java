// Stand-in for the ProtocolLib plug-in: a packet in plain form, its type and named fields (e.g. "entityId", "action", "x")
package com.comphenix.protocol.events;

import java.util.LinkedHashMap;
import java.util.Map;

import com.comphenix.protocol.PacketType;

public class PacketContainer {

	private final PacketType type;
	private final Map<String, Object> fields = new LinkedHashMap<>();

	public PacketContainer(PacketType type) {
		this.type = type;
	}

	public PacketType getType() { return type; }

	/**
	 * ProtocolLib reads and writes packet fields by index; this stub keys them by name.
	 */
	public PacketContainer write(String field, Object value) {
		fields.put(field, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T read(String field) {
		return (T) fields.get(field);
	}

	@Override
	public String toString() {
		return type + fields.toString();
	}
}
