// Stand-in for the server API (Bukkit): a player places a block made of several (beds, doors); shares BlockPlaceEvent's handlers
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockMultiPlaceEvent extends BlockPlaceEvent {

	public BlockMultiPlaceEvent(Block block, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild) {
		super(block, replacedBlockState, placedAgainst, itemInHand, player, canBuild);
	}
}
