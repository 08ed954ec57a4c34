package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

/**
 * An active holder giving one item, built with the GUI's replacer, and built again every refresh delay if there is one.
 */
public abstract class ActiveHolderItem extends ActiveItemHolder {

	private final int refreshDelay;

	public ActiveHolderItem(ItemHolder holder) {
		this(holder, -1);
	}

	/**
	 * @param refreshDelay ticks after which the item is built again (at most 0 for never)
	 */
	public ActiveHolderItem(ItemHolder holder, int refreshDelay) {
		super(null, holder);
		this.refreshDelay = refreshDelay;
	}

	/**
	 * Builds the item and gives it to the callback (at once or later; null for no item).
	 */
	protected abstract void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback);

	@Override
	protected final void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) {
		// A null item gives an empty list, which removes the previous item; no placeholders are
		// passed, so only the refresh delay rebuilds it, and at most 0 never does.
		build(getInstance(), getInstance().getReplacer(), item -> callback.accept(item == null ? new ArrayList<>() : CollectionUtils.asList(item), null, refreshDelay));
	}

}
