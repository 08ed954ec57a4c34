package com.calnorex.gcore.lib.compatibility.nbt;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads and writes the custom NBT tags of an item. Works on a copy of the item: {@link #getModifiedItem()} gives the
 * item with the changes, the original stack is left as it was.
 */
public class NBTItem {

	private final ItemStack item;

	/**
	 * @throws IllegalArgumentException for a null or empty (air) item, which can't carry tags
	 */
	public NBTItem(ItemStack item) {
		if (item == null || item.getType().isAir()) {
			throw new IllegalArgumentException("an empty item has no NBT tags");
		}
		// Cloned so that tag changes never reach the caller's stack.
		this.item = item.clone();
	}

	// ----- read
	public boolean hasKey(String key) {
		// An item without meta has no tags, so that is checked first.
		return item.hasItemMeta() && item.getItemMeta().hasNbtTag(key);
	}

	/** the tag as a string (a boolean or number tag gives its text); null when absent */
	public String getString(String key) {
		Object value = hasKey(key) ? item.getItemMeta().getNbtTag(key) : null;
		return value == null ? null : value.toString();
	}

	// ----- write
	public void setString(String key, String value) {
		set(key, value);
	}

	public void setBoolean(String key, boolean value) {
		set(key, value);
	}

	public void remove(String key) {
		set(key, null);
	}

	private void set(String key, Object value) {
		// getItemMeta hands out a copy, so the changed meta must be set back on the item.
		ItemMeta meta = item.getItemMeta();
		meta.setNbtTag(key, value);
		item.setItemMeta(meta);
	}

	// ----- result
	/** a copy of the item with the tags as set */
	public ItemStack getModifiedItem() {
		// Cloned again so that later set calls don't change a stack already handed out.
		return item.clone();
	}

}
