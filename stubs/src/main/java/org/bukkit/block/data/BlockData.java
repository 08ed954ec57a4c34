// Stand-in for the server API (Bukkit): the data of a block (its material; crops carry an age)
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData implements Cloneable {

	private final Material material;

	protected BlockData(Material material) {
		this.material = material;
	}

	/** fresh data for that material: Ageable for crops */
	public static BlockData of(Material material) {
		int maxAge = Ageable.maximumAgeOf(material);
		return maxAge > 0 ? new Ageable(material, maxAge) : new BlockData(material);
	}

	public Material getMaterial() { return material; }

	public String getAsString() {
		return "minecraft:" + material.name().toLowerCase();
	}

	@Override
	public BlockData clone() {
		try {
			return (BlockData) super.clone();
		} catch (CloneNotSupportedException exception) {
			throw new IllegalStateException(exception);
		}
	}

	@Override
	public String toString() {
		return getAsString();
	}
}
