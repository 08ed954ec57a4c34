package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.struct.GUIItem;

import java.util.Collection;
import java.util.Set;

/**
 * The items of a holder in one GUI. buildItems gives them to the callback, at once or later (e.g. once a player head is
 * built), possibly several times: each call replaces the items given before.
 */
public abstract class ActiveItemHolder {

	/**
	 * Volatile so that a callback running later, possibly on another thread, reads the GUI most
	 * recently set by setInstance.
	 */
	private volatile ActiveGUI instance;
	private final ItemHolder holder;

	public ActiveItemHolder(ActiveGUI instance, ItemHolder holder) {
		this.instance = instance;
		this.holder = holder;
	}

	public ActiveGUI getInstance() {
		return instance;
	}

	/**
	 * Package-private: only this package moves an active holder to another GUI instance.
	 */
	void setInstance(ActiveGUI instance) {
		this.instance = instance;
	}

	public ItemHolder getHolder() {
		return holder;
	}

	/**
	 * Builds the items.
	 * @param callback takes the items, the placeholders their icons had (null for none; such items are refreshed), and the
	 *        delay in ticks after which to build them again (null or at most 0 for none)
	 */
	protected abstract void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError;

}
