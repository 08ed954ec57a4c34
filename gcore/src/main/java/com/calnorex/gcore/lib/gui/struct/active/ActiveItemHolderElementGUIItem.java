package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

/**
 * The items of a configured GUI item in one GUI: its settings are parsed with the GUI's replacer, then the items are built
 * from them (by default its icon, placeholders replaced, with its click actions).
 */
public class ActiveItemHolderElementGUIItem extends ActiveItemHolder {

	private final ElementGUIItem element;

	public ActiveItemHolderElementGUIItem(ActiveGUI gui, ItemHolder holder, ElementGUIItem element) {
		super(gui, holder);
		this.element = element;
	}

	public ElementGUIItem getElement() {
		return element;
	}

	@Override
	protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
		// One replacer is used for the locations, the click sound and the override clicks, so they
		// all see the same GUI state.
		Replacer replacer = getInstance().getReplacer();
		// The icon is passed raw: its placeholders must still be readable in the overload before
		// they are replaced.
		buildItems(element.parseLocations(replacer), element.parseRawIcon(), element.getClickSound().parse(replacer).orNull(), element.parseOverrideClicks(replacer), callback);
	}

	/**
	 * Builds the items from the item's settings.
	 * @param itemIcon the icon, its placeholders not replaced yet (null if none)
	 */
	protected void buildItems(List<IntegerPair> locations, ItemStack itemIcon, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks, TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
		// With no icon, an empty list is still given, so any items given before are replaced by
		// none; -1 means no rebuild.
		if (itemIcon == null) {
			callback.accept(new ArrayList<>(), null, -1);
			return;
		}
		// The placeholders are collected from the raw icon; after parsing, none would be left to
		// report for refreshing.
		Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
		callback.accept(CollectionUtils.asList(new GUIItem(getHolder().getId(), locations, getInstance().getReplacer().parse(itemIcon), clickSound, overrideClicks, null)), placeholders, -1);
	}

}
