/*
 * Holds respawnGive lists per UUID as ItemStacks, where V5DiskBoard held attribute strings; starts
 * empty.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class V6LocalBoard {

	public Map<UUID, List<ItemStack>> respawnGive = new HashMap<>();

}
