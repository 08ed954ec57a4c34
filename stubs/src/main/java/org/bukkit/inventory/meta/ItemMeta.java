// Stand-in for the server API (Bukkit): an item's meta (name, lore, enchantments, flags, model data)
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {

	private String displayName = null;
	private List<String> lore = null;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable = false;
	private Integer customModelData = null;
	/**
	 * Bukkit's ItemMeta has no raw tag map: this map and the hasNbtTag, getNbtTag and setNbtTag
	 * methods exist only in this stub.
	 */
	private Map<String, Object> nbtTags = new LinkedHashMap<>();

	/** meta of the kind the material uses, copying the common part of an existing meta */
	public static ItemMeta forMaterial(Material material, ItemMeta from) {
		// Bukkit has no such method on ItemMeta; it picks the meta kind in ItemFactory, where many
		// more materials get their own meta kind than the three handled here.
		ItemMeta meta;
		if (material == Material.WRITTEN_BOOK || material == Material.WRITABLE_BOOK) meta = from instanceof BookMeta ? from.clone() : new BookMeta();
		else if (material == Material.FIREWORK_ROCKET) meta = from instanceof FireworkMeta ? from.clone() : new FireworkMeta();
		else if (material == Material.PLAYER_HEAD) meta = from instanceof SkullMeta ? from.clone() : new SkullMeta();
		else meta = from != null && from.getClass() == ItemMeta.class ? from.clone() : new ItemMeta();
		if (from != null && meta.getClass() != from.getClass()) {
			meta.displayName = from.displayName;
			meta.lore = from.lore == null ? null : new ArrayList<>(from.lore);
			meta.enchants = new LinkedHashMap<>(from.enchants);
			meta.flags = EnumSet.copyOf(from.flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : from.flags);
			meta.unbreakable = from.unbreakable;
			meta.customModelData = from.customModelData;
			meta.nbtTags = new LinkedHashMap<>(from.nbtTags);
		}
		return meta;
	}

	/** true when nothing is set */
	public boolean isEmpty() {
		return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable && customModelData == null && nbtTags.isEmpty();
	}

	// ----- name and lore

	public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
	public String getDisplayName() { return displayName == null ? "" : displayName; }
	public void setDisplayName(String name) { this.displayName = name == null || name.isEmpty() ? null : name; }
	public boolean hasLore() { return lore != null && !lore.isEmpty(); }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

	// ----- enchantments

	public boolean hasEnchants() { return !enchants.isEmpty(); }
	public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }
	public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		if (!ignoreLevelRestriction && (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel())) return false;
		Integer old = enchants.put(enchantment, level);
		return old == null || old != level;
	}

	public boolean removeEnchant(Enchantment enchantment) { return enchants.remove(enchantment) != null; }

	// ----- flags and the rest

	public void addItemFlags(ItemFlag... itemFlags) { Collections.addAll(flags, itemFlags); }
	public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }
	public void setCustomModelData(Integer data) { this.customModelData = data; }

	// ----- raw NBT tags of the item (what NBT libraries read and write on the stack)

	public boolean hasNbtTag(String key) { return nbtTags.containsKey(key); }
	public Object getNbtTag(String key) { return nbtTags.get(key); }
	/** sets a tag (a String, Boolean or number); null removes it */
	public void setNbtTag(String key, Object value) { if (value == null) nbtTags.remove(key); else nbtTags.put(key, value); }

	// ----- object

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta meta = (ItemMeta) super.clone();
			meta.lore = lore == null ? null : new ArrayList<>(lore);
			meta.enchants = new LinkedHashMap<>(enchants);
			meta.flags = getItemFlags();
			meta.nbtTags = new LinkedHashMap<>(nbtTags);
			return meta;
		} catch (CloneNotSupportedException exception) {
			throw new IllegalStateException(exception);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) return false;
		ItemMeta o = (ItemMeta) obj;
		return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore) && enchants.equals(o.enchants) && flags.equals(o.flags) && unbreakable == o.unbreakable && Objects.equals(customModelData, o.customModelData) && nbtTags.equals(o.nbtTags);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, enchants, flags, unbreakable, customModelData, nbtTags);
	}

	@Override
	public String toString() {
		return "meta{" + (displayName != null ? "name=" + displayName : "") + (lore != null ? ",lore=" + lore : "") + (!enchants.isEmpty() ? ",enchants=" + enchants : "") + (customModelData != null ? ",model=" + customModelData : "") + (!nbtTags.isEmpty() ? ",nbt=" + nbtTags : "") + "}";
	}
}
