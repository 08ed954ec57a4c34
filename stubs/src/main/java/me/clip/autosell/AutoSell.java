// Stand-in for the AutoSell plug-in: the plug-in; blocks broken by players with auto-sell on drop straight into their inventory
package me.clip.autosell;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.autosell.events.DropsToInventoryEvent;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoSell extends JavaPlugin implements Listener {

	private static AutoSell instance = null;
	private final Set<UUID> enabled = ConcurrentHashMap.newKeySet();

	public AutoSell() {
		instance = this;
	}

	public static AutoSell inst() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	public void setAutoSell(Player player, boolean on) {
		if (on) enabled.add(player.getUniqueId());
		else enabled.remove(player.getUniqueId());
	}

	/** with auto-sell on, the break is taken over: DropsToInventoryEvent, then (unless cancelled) the block goes and its drop lands in the inventory */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		if (!enabled.contains(player.getUniqueId()) || block.getType().isAir()) return;
		List<ItemStack> drops = new ArrayList<>();
		drops.add(new ItemStack(block.getType()));
		DropsToInventoryEvent drop = new DropsToInventoryEvent(player, block, drops);
		getServer().getPluginManager().callEvent(drop);
		if (drop.isCancelled()) return;
		event.setCancelled(true);
		block.setType(Material.AIR);
		player.getInventory().addItem(drop.getDrops().toArray(new ItemStack[0]));
	}
}
