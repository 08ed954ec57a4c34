package com.calnorex.gcore.lib.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * What a bucket is filled with.
 */
public enum BucketType {

	WATER,
	LAVA,
	/** milked from a cow (no block involved) */
	MILK;

	/** the liquid that filling a bucket from that block takes; null when the block holds no liquid */
	public static BucketType fromBlock(Block block) {
		if (block == null) return null;
		Material type = block.getType();
		// Only WATER and LAVA blocks give a liquid, and any other material, air included, gives
		// null. MILK never comes from a block.
		return type == Material.WATER ? WATER : type == Material.LAVA ? LAVA : null;
	}

}
