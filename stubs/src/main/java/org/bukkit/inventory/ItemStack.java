// Stand-in for the server API (Bukkit): a stack of items (type, amount, durability, meta)
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {

	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta = null;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.durability);
		this.meta = stack.meta == null ? null : stack.meta.clone();
	}

	// ----- type, amount

	public Material getType() { return type; }

	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public void setDurability(short durability) { this.durability = durability; }
	public int getMaxStackSize() { return type.getMaxStackSize(); }

	// ----- meta

	/** a copy of this stack's meta (of the kind its material uses: BookMeta, FireworkMeta...); null for air */
	public ItemMeta getItemMeta() {
		if (type.isAir()) return null;
		return meta == null ? ItemMeta.forMaterial(type, null) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : ItemMeta.forMaterial(type, meta);
		return true;
	}

	// ----- enchantments (kept in the meta)

	public int getEnchantmentLevel(Enchantment enchantment) {
		return meta == null ? 0 : meta.getEnchantLevel(enchantment);
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		// Only the level bounds are checked here; Bukkit also throws when
		// enchantment.canEnchantItem rejects this stack.
		if (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel()) throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are " + enchantment.getStartLevel() + " to " + enchantment.getMaxLevel() + ")");
		addUnsafeEnchantment(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		ItemMeta m = getItemMeta();
		// For air getItemMeta gives null, so this throws NullPointerException, where Bukkit leaves
		// the stack unchanged.
		m.addEnchant(enchantment, level, true);
		setItemMeta(m);
	}

	// ----- comparison

	/** same type, durability and meta (amount ignored) */
	public boolean isSimilar(ItemStack other) {
		if (other == null) return false;
		if (other == this) return true;
		ItemMeta a = hasItemMeta() ? meta : null, b = other.hasItemMeta() ? other.meta : null;
		return type == other.type && durability == other.durability && Objects.equals(a, b);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, hasItemMeta() ? meta : null);
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public String toString() {
		// Adds ", damage N" for nonzero durability, which Bukkit's toString leaves out.
		return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "") + (hasItemMeta() ? ", " + meta : "") + "}";
	}
}
