// Stand-in for the server API (Bukkit): a snapshot of a block's type and data, written back by update()
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class BlockState {

	protected final Block block;
	protected BlockData data;

	public BlockState(Block block) {
		this.block = block;
		this.data = block.getBlockData();
	}

	public Block getBlock() { return block; }
	public World getWorld() { return block.getWorld(); }
	public Location getLocation() { return block.getLocation(); }
	public int getX() { return block.getX(); }
	public int getY() { return block.getY(); }
	public int getZ() { return block.getZ(); }
	public Material getType() { return data.getMaterial(); }
	public void setType(Material type) { if (type != getType()) data = BlockData.of(type); }
	public BlockData getBlockData() { return data.clone(); }

	/** writes the snapshot back; unless forced, only when the block still has the snapshot's type */
	public boolean update(boolean force) {
		if (!force && block.getType() != getType()) return false;
		block.setBlockData(data);
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + block + ", " + data + "}";
	}
}
