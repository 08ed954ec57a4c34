package com.calnorex.gcore.lib.gui.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.QuadriConsumer;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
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
 * An item holder added in code to a GUI configuration's GUI, shown as a configured item (its icon, locations, click
 * sound and click actions) whose icon and click are completed by build. No item is shown if the item has no icon.
 */
public abstract class ExtraElementGUIItemHolder extends ItemHolder {

	private final ElementGUIItem element;

	public ExtraElementGUIItemHolder(ElementGUIItem element) {
		super(element.getId());
		this.element = element;
	}

	/**
	 * Completes the item.
	 * @param itemIcon the configured icon, its placeholders not replaced yet
	 * @param callback takes the icon to show, the placeholders it had (null for none), the refresh delay in ticks (at most 0
	 *        for none) and what a click does
	 */
	protected abstract void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError;

	@Override
	public boolean isPersistent(ActiveGUI gui) {
		// Persistence comes from the configured item, parsed for this GUI's player. It is false
		// when unset.
		return element.getPersistent().parse(gui.getReplacer()).orElse(false);
	}

	@Override
	public ActiveItemHolder newActive(ActiveGUI gui) {
		return new ActiveItemHolder(gui, this) {
			@Override
			protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
				ItemStack icon = element.parseRawIcon();
				// With no configured icon there is no item and no refresh, and the subclass's
				// build is never called.
				if (icon == null) {
					callback.accept(new ArrayList<>(), null, -1);
					return;
				}
				Replacer replacer = gui.getReplacer();
				// Locations, sound and click actions are parsed once, before build. Only the icon,
				// placeholders, delay and click come from the subclass.
				List<IntegerPair> locations = element.parseLocations(replacer);
				Sound clickSound = element.getClickSound().parse(replacer).orNull();
				Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = element.parseOverrideClicks(replacer);
				ExtraElementGUIItemHolder.this.build(icon, (builtIcon, placeholders, delay, performer) -> {
					// Gives exactly one item, carrying this holder's id and the configured
					// settings.
					callback.accept(CollectionUtils.asList(new GUIItem(getId(), locations, builtIcon, clickSound, overrideClicks, performer)), placeholders, delay);
				});
			}
		};
	}

}
