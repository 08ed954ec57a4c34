/*
 * Maps enchantment names to levels and parses them into a map from Bukkit Enchantment to Integer.
 * Keys are checked with Enchantment.getByName after upper-casing, both when the section is read
 * and when it is parsed. Each value is an ElementInteger.
 */
package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.map.SectionMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * Enchantment levels by enchantment name: "enchantments_add: {DAMAGE_ALL: 2, DURABILITY: 3}".
 */
public class ElementEnchantmentLevelMap extends SectionMapElement<String, ElementInteger> implements ParseableElement<Map<Enchantment, Integer>> {

	public ElementEnchantmentLevelMap(Element parent, String id, Need need, Text editorDescription) {
		super(String.class, "enchantment levels", parent, id, need, editorDescription);
	}

	@Override
	public Map<Enchantment, Integer> parseNoCatch(Replacer replacer) throws ParsingError {
		Map<Enchantment, Integer> result = new LinkedHashMap<>();
		for (Map.Entry<String, ElementInteger> entry : entries()) {
			// Keys are stored as written, so upper-casing here is what lets "damage_all" find
			// DAMAGE_ALL.
			Enchantment enchantment = Enchantment.getByName(entry.getKey().toUpperCase());
			if (enchantment == null) {
				throw new ParsingError(entry.getValue(), "unknown enchantment '" + entry.getKey() + "'");
			}
			Integer level = entry.getValue().parseNoCatch(replacer);
			// A null level is left out rather than stored.
			if (level != null) {
				// Keys such as "durability" and "DURABILITY" resolve to the same enchantment. The
				// later entry's level replaces the earlier one, and the enchantment keeps its
				// first position in the map.
				result.put(enchantment, level);
			}
		}
		return result;
	}

	@Override
	public Serializer<String> getKeySerializer() {
		// Unlike readKey, the reading side of this serializer returns the upper-cased name, and
		// null for an unknown one.
		return Serializer.of(String.class, key -> key, key -> Enchantment.getByName(key.toUpperCase()) != null ? key.toUpperCase() : null, false);
	}

	// ----- read and write
	@Override
	protected String readKey(String key) {
		// An unknown name gives null; a known one is kept in its original case.
		return Enchantment.getByName(key.toUpperCase()) != null ? key : null;
	}

	@Override
	public ElementInteger createElement(String elementId) {
		return new ElementInteger(this, elementId, Need.required(), 1, null);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.ENCHANTING_TABLE;
	}

}
