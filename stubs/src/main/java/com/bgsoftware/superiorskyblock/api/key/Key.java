// Stand-in for the SuperiorSkyblock2 plug-in: a kind of block (material and data)
package com.bgsoftware.superiorskyblock.api.key;

import java.util.Objects;

import org.bukkit.Material;

public final class Key {

	private final Material material;
	private final short data;

	private Key(Material material, short data) {
		this.material = material;
		this.data = data;
	}

	public static Key of(Material material, short data) {
		return new Key(material, data);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Key && ((Key) obj).material == material && ((Key) obj).data == data;
	}

	@Override
	public int hashCode() { return Objects.hash(material, data); }

	@Override
	public String toString() { return data == 0 ? material.name() : material.name() + ":" + data; }
}
