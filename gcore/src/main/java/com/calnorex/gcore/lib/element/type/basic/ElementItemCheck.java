/*
 * Lets a configuration element name an ItemCheck by one of the public static fields of ItemCheck
 * whose type is ItemCheck. The list of choices, the name written for a value and the value read
 * for a name all come from the same reflective scan. That scan is redone on each call.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.string.Text;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How an item is compared to another, by the name of an ItemCheck constant (ExactSame, SameBase...).
 */
public class ElementItemCheck extends ElementAbstractEnum<ItemCheck> {

	public ElementItemCheck(Element parent, String id, Need need, Text editorDescription) {
		super(ItemCheck.class, false, parent, id, need, editorDescription);
	}

	/** @return the ItemCheck constants, by name */
	private static Map<String, ItemCheck> constants() {
		// A LinkedHashMap keeps the order getFields returned, and getValues passes that order on
		// as the list of choices.
		Map<String, ItemCheck> constants = new LinkedHashMap<>();
		for (Field field : ItemCheck.class.getFields()) {
			// Only static fields assignable to ItemCheck are kept; instance fields and fields of
			// other types are skipped.
			if (Modifier.isStatic(field.getModifiers()) && ItemCheck.class.isAssignableFrom(field.getType())) {
				try {
					// get(null) reads the static field; a field that can't be accessed is silently
					// left out.
					constants.put(field.getName(), (ItemCheck) field.get(null));
				} catch (IllegalAccessException ignored) {
				}
			}
		}
		return constants;
	}

	@Override
	public List<ItemCheck> getValues() {
		return new ArrayList<>(constants().values());
	}

	@Override
	public String toKey(ItemCheck value) {
		for (Map.Entry<String, ItemCheck> entry : constants().entrySet()) {
			// Compared by identity, so only the exact constant held by a field matches; any other
			// instance falls back to keyOf.
			if (entry.getValue() == value) return entry.getKey();
		}
		return keyOf(value);
	}

	@Override
	public ItemCheck fromKey(String key) {
		for (Map.Entry<String, ItemCheck> entry : constants().entrySet()) {
			// Case and surrounding spaces are ignored, so " exactsame " finds ExactSame; a name
			// with no match returns null.
			if (entry.getKey().equalsIgnoreCase(key.trim())) return entry.getValue();
		}
		return null;
	}

	@Override
	protected boolean isParsedOnLoad() {
		return true;
	}

}
