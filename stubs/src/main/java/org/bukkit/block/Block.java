// Stand-in for the server API (Bukkit): a block of a world, holding its type, data and container/spawner state
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Block {

	private final World world;
	private final int x, y, z;
	private BlockData data;
	// tile state (spawners, containers)
	EntityType spawnedType = EntityType.PIG;
	Inventory inventory = null;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.data = BlockData.of(Material.AIR);
	}

	// ----- position

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	// ----- type and data

	public Material getType() { return data.getMaterial(); }

	public void setType(Material type) {
		if (type != getType()) {
			data = BlockData.of(type);
			inventory = null;
		}
	}

	public BlockData getBlockData() { return data.clone(); }

	public void setBlockData(BlockData data) {
		if (data.getMaterial() != getType()) inventory = null;
		this.data = data.clone();
	}

	public boolean isEmpty() { return getType().isAir(); }

	public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }

	/** a snapshot of this block: a CreatureSpawner for spawners, a Furnace for furnaces, a BrewingStand for brewing stands */
	public BlockState getState() {
		if (getType() == Material.SPAWNER) return new CreatureSpawner(this);
		if (getType() == Material.FURNACE || getType() == Material.SMOKER || getType() == Material.BLAST_FURNACE) return new Furnace(this);
		if (getType() == Material.BREWING_STAND) return new BrewingStand(this);
		// Other types, chests included, get a plain BlockState here, whereas Bukkit returns their
		// own state type, such as Chest.
		return new BlockState(this);
	}

	/** the container's live inventory for chests, furnaces and the like (created on first use), else null */
	public Inventory getContainerInventory() {
		if (inventory == null) {
			InventoryType type = InventoryType.ofContainer(getType());
			if (type != null) inventory = new Inventory(null, type, type.getDefaultTitle(), type.getDefaultSize());
		}
		return inventory;
	}

	/** turns the block into air, dropping its item and its container's items */
	public boolean breakNaturally() {
		if (isEmpty()) return false;
		Location center = getLocation().add(0.5, 0.5, 0.5);
		Inventory inv = getContainerInventory();
		if (inv != null) {
			for (ItemStack item : inv.getContents()) {
				if (item != null && !item.getType().isAir()) world.dropItem(center, item);
			}
		}
		if (getType().isItem()) world.dropItem(center, new ItemStack(getType()));
		setType(Material.AIR);
		return true;
	}

	// ----- object

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Block)) return false;
		Block o = (Block) obj;
		return Objects.equals(world, o.world) && x == o.x && y == o.y && z == o.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}

	@Override
	public String toString() {
		return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
	}
}
