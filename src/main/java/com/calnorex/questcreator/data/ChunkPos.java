/*
 * Identifies a chunk by world name plus chunk coordinates, with equality and hashing over all
 * three fields so instances work as map keys. The block-based factories all funnel into the String
 * overload, which turns block coordinates into chunk coordinates by an arithmetic shift. toString
 * and fromString form a round trip through the text "world_x_z".
 */
package com.calnorex.questcreator.data;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public final class ChunkPos {

	private String world;
	private int x;
	private int z;
	
	public ChunkPos(String world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}
	
	public String getWorld() {
		return world;
	}
	
	public int getX() {
		return x;
	}
	
	public int getZ() {
		return z;
	}
	
	@Override
	public String toString() {
		return world + "_" + x + "_" + z;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(world, x, z);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
    	if (this == obj)
            return true;
        if (!(obj instanceof ChunkPos))
            return false;
        ChunkPos other = (ChunkPos) obj;
        return world.equals(other.world) && x == other.x && z == other.z;
	}
	
	// ----- factory
	public static ChunkPos ofBlock(Location loc) {
		return ofBlock(loc.getWorld(), loc.getBlockX(), loc.getBlockZ());
	}
	
	public static ChunkPos ofBlock(Block block) {
		return ofBlock(block.getWorld(), block.getX(), block.getZ());
	}
	
	public static ChunkPos ofBlock(BlockState block) {
		return ofBlock(block.getWorld(), block.getX(), block.getZ());
	}
	
	public static ChunkPos ofBlock(World world, int x, int z) {
		return ofBlock(world.getName(), x, z);
	}
	
	public static ChunkPos ofBlock(String world, int x, int z) {
		// Shifting right by 4 floors the block coordinate divided by 16, so negatives land
		// correctly: block 17 gives chunk 1, block -1 gives chunk -1 rather than 0.
		return new ChunkPos(world, x >> 4, z >> 4);
	}
	
	// ----- string factory
	public static ChunkPos fromString(String string) {
		// The string is parsed from its last two underscores, so world names that contain
		// underscores survive: "my_world_3_-2" gives world "my_world", x 3, z -2.
		int last = string.lastIndexOf('_');
		int beforeLast = string.lastIndexOf('_', last - 1);
		String world = string.substring(0, beforeLast);
		int x = Integer.parseInt(string.substring(beforeLast + 1, last));
		int z = Integer.parseInt(string.substring(last + 1));
		return new ChunkPos(world, x, z);
	}

}
