// Stand-in for the WildStacker plug-in: static access to stacked items and entities
package com.bgsoftware.wildstacker.api;

import com.bgsoftware.wildstacker.api.objects.StackedEntity;
import com.bgsoftware.wildstacker.api.objects.StackedItem;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;

public final class WildStackerAPI {

	public static StackedItem getStackedItem(Item item) {
		return new StackedItem(item);
	}

	public static StackedEntity getStackedEntity(LivingEntity entity) {
		return new StackedEntity(entity);
	}
}
