/*
 * Maps every QuestStatus constant to a buildable item element and can parse the whole map into
 * ItemStacks. A cache of the parsed result is used only when no location is parseable.
 */
package com.calnorex.questcreator.lib.element.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsedCache;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.element.type.map.ElementEnumMap;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class ElementQuestStatusItemMap extends ElementEnumMap<QuestStatus, ElementItem> implements ParseableMapElement<QuestStatus, ItemStack, ElementItem> {

	public ElementQuestStatusItemMap(Element parent, String id, Need need, Text editorDescription) {
		// Fills the map given by the superclass with each status's getIcon() value, covering all
		// constants of the enum.
		super(QuestStatus.class, parent, id, need, editorDescription, map -> {
			for (QuestStatus state : QuestStatus.values()) {
				map.put(state, state.getIcon());
			}
		});
	}

	@Override
	public ElementItem createElement(String elementId) {
		// Values use the BUILDABLE item mode, are optional, and have a null editor description.
		return new ElementItem(this, elementId, Need.optional(), ElementItemMode.BUILDABLE, null);
	}

	// ----- parsing
	private ParsedCache<Map<QuestStatus, ItemStack>> cache = new ParsedCache<>();

	@Override
	public ParsedCache<Map<QuestStatus, ItemStack>> getCache() {
		// Returns null whenever hasParseableLocations() is true, so callers get no cached map in
		// that case. Otherwise the single field cache is returned.
		return hasParseableLocations() ? null /* nope, parseable maps dont have cache */: cache;
	}

	@Override
	public final void resetCache() {
		// Clears the cache even when getCache would return null for it. Being final, subclasses
		// cannot skip this clearing.
		cache.clear();
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.APPLE;
	}

}
