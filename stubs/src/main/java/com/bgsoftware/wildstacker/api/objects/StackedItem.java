// Stand-in for the WildStacker plug-in: a dropped item standing for a stack (its item's amount unless set)
package com.bgsoftware.wildstacker.api.objects;

import com.bgsoftware.wildstacker.WildStackerPlugin;
import org.bukkit.entity.Item;

public class StackedItem {

	private final Item item;

	public StackedItem(Item item) {
		this.item = item;
	}

	public int getStackAmount() {
		return WildStackerPlugin.getPlugin().getStackAmount(item, item.getItemStack().getAmount());
	}
}
