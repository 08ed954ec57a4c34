package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementMat;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.element.type.map.ElementEnchantmentLevelMap;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item, parsed into an ItemStack (name and lore with the replacer's placeholders), in the layout of
 * YMLConfiguration:
 * <pre>
 * item:
 *   type: DIAMOND_SWORD   # the material, required
 *   amount: 1             # BUILDABLE mode only (items to match have their goal beside them), 1 by default
 *   durability: 0         # optional, the damage
 *   name: "&6The sword"   # optional
 *   lore:                 # optional, one line or a list
 *   - "&7A line"
 *   enchantments:         # optional, enchantment name: level
 *     DAMAGE_ALL: 2
 * </pre>
 * or just the type ("item: DIAMOND").
 */
public class ElementItem extends ContainerElement implements ParseableElement<ItemStack> {

	/**
	 * Type is optional at element level so that an absent item loads; a present item without a
	 * type is rejected in doRead and parseNoCatch instead.
	 */
	private final ElementMat type;
	private final ElementInteger amount;
	private final ElementInteger durability;
	private final ElementString name;
	private final ElementStringList lore;
	private final ElementEnchantmentLevelMap enchantments;

	public ElementItem(Element parent, String id, Need need, ElementItemMode mode, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.type = addMat("type", Need.optional(), null);
		// In MATCH mode there is no amount element and the stack keeps the amount newStack gave
		// it.
		this.amount = !ElementItemMode.MATCH.equals(mode) ? addInteger("amount", Need.optional(1), 1, null) : null;
		this.durability = addInteger("durability", Need.optional(), 0, null);
		this.name = addString("name", Need.optional(), null);
		this.lore = addStringList("lore", Need.optional(), null);
		this.enchantments = addEnchantmentLevelMap("enchantments", Need.optional(), null);
	}

	// ----- get
	public ElementMat getType() {
		return type;
	}

	// ----- parse
	/**
	 * @return the item, or null if absent
	 * @throws ParsingError if its type is missing or a value can't be parsed
	 */
	@Override
	public ItemStack parseNoCatch(Replacer replacer) throws ParsingError {
		if (type.getRawValue() == null) {
			// Nothing under the path gives null; something there without a type is an error.
			if (!readContains()) return null;
			throw new ParsingError(this, "missing item type");
		}
		Mat mat = type.parseNoCatch(replacer);
		ItemStack item = mat.newStack();
		if (amount != null) {
			// Amounts below 1 become 1, e.g. 0 or -3 give 1.
			item.setAmount(Math.max(1, amount.parseNoCatch(replacer)));
		}
		Integer damage = durability.parseNoCatch(replacer);
		if (damage != null) {
			// shortValue keeps the low 16 bits, so 70000 becomes 4464.
			item.setDurability(damage.shortValue());
		}
		String itemName = name.parseNoCatch(replacer);
		List<String> itemLore = lore.parseNoCatch(replacer);
		Map<Enchantment, Integer> itemEnchantments = enchantments.parseNoCatch(replacer);
		// The meta is fetched and set back only when there is a name, lore or enchantment to
		// apply.
		if (itemName != null || itemLore != null || !itemEnchantments.isEmpty()) {
			ItemMeta meta = item.getItemMeta();
			if (itemName != null) meta.setDisplayName(StringUtils.format(itemName));
			if (itemLore != null) meta.setLore(itemLore.stream().map(StringUtils::format).collect(Collectors.toList()));
			// true lets levels above the enchantment's normal maximum be kept.
			itemEnchantments.forEach((enchantment, level) -> meta.addEnchant(enchantment, level, true));
			item.setItemMeta(meta);
		}
		return item;
	}

	// ----- read
	/**
	 * Reads the section, or just the type when the value is a string. An item that is there without a type is a load
	 * error.
	 */
	@Override
	protected void doRead() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		Object raw = config == null ? null : config.readObject(getConfigurationPath());
		// A scalar value is the short form holding just the type. Each child is read first, then
		// the type is set from the scalar, overriding what it read.
		if (raw != null && !(raw instanceof Map) && !(raw instanceof Collection)) {
			for (Element element : getElements()) {
				element.read();
			}
			type.setValue(String.valueOf(raw));
			// Parsing now makes a bad material fail at load. Null is passed because no replacer
			// exists yet, so this only runs without parseable locations.
			if (!type.hasParseableLocations()) {
				type.parseNoCatch(null);
			}
			return;
		}
		super.doRead();
		// Only a present section must have a type; an absent one stays null.
		if (raw != null && type.getRawValue() == null) {
			throw new ParsingError(this, "missing item type");
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return type.editorIconType();
	}

}
