package com.calnorex.gcore.lib.collection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Values by block position (x, y, z) within one world.
 */
public class PositionCache<V> {

	private final Map<Long, V> values = new ConcurrentHashMap<>();

	/**
	 * Key ranges: x and z keep their low 26 bits (bits 38 to 63 and 12 to 37), y its low 12. Keys
	 * stay distinct for x and z within -2^25..2^25-1 and y within any 4096 consecutive values.
	 * Example: x = -1 fills bits 38 to 63.
	 */
	private static long key(int x, int y, int z) {
		// 26 bits for x and z, 12 for y
		return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFFL);
	}

	public void add(BlockState block, V value) {
		values.put(key(block.getX(), block.getY(), block.getZ()), value);
	}

	public boolean contains(BlockState block) {
		return values.containsKey(key(block.getX(), block.getY(), block.getZ()));
	}

	public V remove(Block block) {
		return values.remove(key(block.getX(), block.getY(), block.getZ()));
	}

}
