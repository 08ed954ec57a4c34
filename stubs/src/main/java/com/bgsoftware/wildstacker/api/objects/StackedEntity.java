// Stand-in for the WildStacker plug-in: an entity standing for a stack of mobs (1 unless set)
package com.bgsoftware.wildstacker.api.objects;

import com.bgsoftware.wildstacker.WildStackerPlugin;
import org.bukkit.entity.LivingEntity;

public class StackedEntity {

	private final LivingEntity entity;

	public StackedEntity(LivingEntity entity) {
		this.entity = entity;
	}

	public int getStackAmount() {
		return WildStackerPlugin.getPlugin().getStackAmount(entity, 1);
	}
}
