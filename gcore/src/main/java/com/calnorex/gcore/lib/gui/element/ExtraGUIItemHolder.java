/*
 * Lets code add an item holder to a configured GUI without a configuration item. A subclass
 * implements build, and each active copy made by newActive forwards its buildItems to it. The
 * subclass thus gives the items, their placeholders and the refresh delay.
 */
package com.calnorex.gcore.lib.gui.element;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;

import java.util.Collection;
import java.util.Set;

/**
 * An item holder added in code to a GUI configuration's GUI (ActiveExtraElementGUI.addItem): build gives its items.
 */
public abstract class ExtraGUIItemHolder extends ItemHolder {

	public ExtraGUIItemHolder(String id) {
		super(id);
	}

	/**
	 * Builds the items (see ActiveItemHolder.buildItems).
	 */
	protected abstract void build(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError;

	@Override
	public ActiveItemHolder newActive(ActiveGUI gui) {
		return new ActiveItemHolder(gui, this) {
			@Override
			protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
				// Passes the callback on unchanged; build is not told which GUI it fills.
				ExtraGUIItemHolder.this.build(callback);
			}
		};
	}

}
