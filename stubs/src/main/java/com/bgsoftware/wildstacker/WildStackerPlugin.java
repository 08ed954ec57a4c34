// Stand-in for the WildStacker plug-in: the plug-in; how many mobs or items each stacked entity stands for, its settings, animal food and smart breeding
package com.bgsoftware.wildstacker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.wildstacker.config.SettingsHandler;
import com.bgsoftware.wildstacker.nms.NMSAdapter;
import com.bgsoftware.wildstacker.utils.entity.EntityUtils;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class WildStackerPlugin extends JavaPlugin implements Listener {

	private static WildStackerPlugin instance = null;
	private final NMSAdapter nmsAdapter = new NMSAdapter();
	private final SettingsHandler settings = new SettingsHandler();
	private final Map<UUID, Integer> stacks = new ConcurrentHashMap<>();

	public WildStackerPlugin() {
		instance = this;
	}

	public static WildStackerPlugin getPlugin() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	public NMSAdapter getNMSAdapter() { return nmsAdapter; }
	public SettingsHandler getSettings() { return settings; }

	/** the amount the entity stands for (stored), or the given default */
	public int getStackAmount(Entity entity, int otherwise) {
		return stacks.getOrDefault(entity.getUniqueId(), otherwise);
	}

	public void setStackAmount(Entity entity, int amount) {
		stacks.put(entity.getUniqueId(), amount);
	}

	/**
	 * Smart breeding: the plug-in, not the server, breeds an animal fed from the main hand: a stack on its own (the calf
	 * stands for half of it), else with another of its kind in love within 8 blocks. The calf's spawn is the birth; no
	 * EntityBreedEvent is fired.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onFeed(PlayerInteractEntityEvent event) {
		ItemStack hand = event.getPlayer().getInventory().getItemInMainHand();
		if (!settings.smartBreeding || !(event.getRightClicked() instanceof Animals) || event.getHand() != EquipmentSlot.HAND) return;
		Animals animal = (Animals) event.getRightClicked();
		if (!nmsAdapter.isAnimalFood(animal, hand) || !EntityUtils.canBeBred(animal)) return;
		event.setCancelled(true);
		hand.setAmount(hand.getAmount() - 1);
		event.getPlayer().getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
		int stack = getStackAmount(animal, 1);
		Animals mate = stack > 1 ? animal : (Animals) animal.getNearbyEntities(8, 8, 8).stream()
				.filter(other -> other.getType() == animal.getType() && ((Animals) other).isLoveMode()).findFirst().orElse(null);
		if (mate == null) {
			animal.setLoveModeTicks(600);
			return;
		}
		mate.setLoveModeTicks(0);
		Animals calf = (Animals) animal.getType().create(animal.getLocation());
		calf.setBaby();
		if (stack > 1) setStackAmount(calf, stack / 2);
		if (animal.getWorld().addEntity(calf, true)) {
			animal.setBreed(false);
			mate.setBreed(false);
		}
	}
}
