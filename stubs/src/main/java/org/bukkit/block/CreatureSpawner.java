// Stand-in for the server API (Bukkit): a spawner block's state (spawned entity type)
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public class CreatureSpawner extends BlockState {

	private EntityType spawnedType;

	public CreatureSpawner(Block block) {
		super(block);
		this.spawnedType = block.spawnedType;
	}

	public EntityType getSpawnedType() { return spawnedType; }

	@Override
	public boolean update(boolean force) {
		if (!super.update(force)) return false;
		block.spawnedType = spawnedType;
		return true;
	}
}
