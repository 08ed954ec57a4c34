/*
 * Static entry points for stack sizes that go through the WildStacker integration instance. When
 * that instance is null, items fall back to their stack amount and entities to 1.
 */
package com.calnorex.questcreator.integration.wildstacker;

import com.calnorex.questcreator.QuestCreator;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;

public final class WildStackerUtils {

	public static int getItemAmount(Item item) {
		IntegrationInstanceWildStacker integration = (IntegrationInstanceWildStacker) QuestCreator.inst().getIntegration("WildStacker").getInstance();
		return integration != null ? integration.getItemAmount(item) : item.getItemStack().getAmount();
	}

	public static int getEntityAmount(Entity entity) {
		IntegrationInstanceWildStacker integration = (IntegrationInstanceWildStacker) QuestCreator.inst().getIntegration("WildStacker").getInstance();
		return integration != null ? integration.getEntityAmount(entity) : 1;
	}

}
