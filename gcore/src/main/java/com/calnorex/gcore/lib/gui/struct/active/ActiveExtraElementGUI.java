package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.gui.element.ActiveElementGUI;
import com.calnorex.gcore.lib.gui.element.ElementGUI;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GUI configuration's GUI with more items: the configured ones, then those added in code (addItem), then those built at
 * each filling (buildDynamic).
 */
public class ActiveExtraElementGUI extends ActiveElementGUI {

	/**
	 * Copy-on-write, so addItem() can run while a filling reads the list.
	 */
	private final List<ItemHolder> extraItems = new CopyOnWriteArrayList<>();

	public ActiveExtraElementGUI(ElementGUI element, Replacer replacer) {
		// The cast picks the constructor taking a ClickCall, since a bare null also fits the
		// Option array.
		this(element, replacer, (ClickCall) null);
	}

	public ActiveExtraElementGUI(ElementGUI element, Replacer replacer, GUI.Option[] options) {
		this(element, replacer, null, options);
	}

	public ActiveExtraElementGUI(ElementGUI element, Replacer replacer, ClickCall fromCall, GUI.Option... options) {
		super(element, replacer, fromCall, options);
	}

	/** Adds an item holder (shown from the next filling). */
	public void addItem(ItemHolder holder) {
		extraItems.add(holder);
	}

	/**
	 * @return the holders built at each filling (none by default)
	 */
	protected List<ItemHolder> buildDynamic() {
		return new ArrayList<>();
	}

	@Override
	public Collection<ItemHolder> getContents() {
		// Display order of auto-placed items: configured ones first, then those added, then the
		// dynamic ones.
		List<ItemHolder> contents = new ArrayList<>(super.getContents());
		contents.addAll(extraItems);
		// Called at each filling, so dynamic holders may differ each time.
		contents.addAll(buildDynamic());
		return contents;
	}

}
