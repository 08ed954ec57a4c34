// Stand-in for the server API (Bukkit): a human (name, inventory, open inventory view, cursor, game mode)
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {

	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory crafting = new Inventory(this, InventoryType.CRAFTING, "Crafting", 5);
	private InventoryView openView;
	private ItemStack cursor = null;
	private GameMode gameMode = GameMode.SURVIVAL;

	public HumanEntity(String name, UUID uniqueId, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.uniqueId = uniqueId;
		this.openView = defaultView();
	}

	private InventoryView defaultView() {
		return new InventoryView(crafting, inventory, this, "Crafting");
	}

	@Override
	public String getName() { return name; }

	@Override
	public PlayerInventory getInventory() { return inventory; }

	public GameMode getGameMode() { return gameMode; }

	// ----- hands and cursor

	public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
	public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(org.bukkit.Material.AIR) : cursor; }
	public void setItemOnCursor(ItemStack item) { this.cursor = item == null || item.getType().isAir() ? null : item; }

	// ----- inventory views

	/** the open view; the player's own inventory (type CRAFTING at the top) when nothing else is open */
	public InventoryView getOpenInventory() { return openView; }

	/** whether another inventory than the player's own is open */
	public boolean hasInventoryOpen() { return openView.getTopInventory() != crafting; }

	/** closes what is open, then opens that inventory (InventoryOpenEvent; null when cancelled) */
	public InventoryView openInventory(Inventory inventory) {
		return openInventory(new InventoryView(inventory, this.inventory, this, inventory.getTitle()));
	}

	public InventoryView openInventory(InventoryView view) {
		if (hasInventoryOpen()) closeInventory();
		InventoryOpenEvent event = new InventoryOpenEvent(view);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return null;
		view.getTopInventory().getViewers().add(this);
		openView = view;
		messages.add("[inventory] " + view.describe());
		return view;
	}

	/** closes the open view (InventoryCloseEvent); the cursor item goes back into the inventory or drops */
	public void closeInventory() {
		if (!hasInventoryOpen()) return;
		InventoryView view = openView;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
		view.getTopInventory().getViewers().remove(this);
		if (openView == view) openView = defaultView();
		if (cursor != null) {
			inventory.addItem(cursor).values().forEach(rest -> getWorld().dropItemNaturally(getLocation(), rest));
			cursor = null;
		}
	}
}
