// Stand-in for the server API (Bukkit): an entity forms a block (frost walker ice, snow golem snow); shares BlockFormEvent's handlers
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

public class EntityBlockFormEvent extends BlockFormEvent {

	protected final Entity entity;

	public EntityBlockFormEvent(Block block, BlockState newState, Entity entity) {
		super(block, newState);
		this.entity = entity;
	}

	// ----- get/set

	public Entity getEntity() {
		return entity;
	}
}
