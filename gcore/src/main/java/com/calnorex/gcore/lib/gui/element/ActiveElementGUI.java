/*
 * Turns a GUI configuration into a GUI for one player. The constructor resolves the title and
 * inventory type through the replacer once, falling back to the configuration id and a six-row
 * chest. getContents maps each configured item to its holder.
 */
package com.calnorex.gcore.lib.gui.element;

import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A GUI configuration built for a player: its name and type parsed with the replacer, its items those of the
 * configuration.
 */
public class ActiveElementGUI extends ActiveGUI {

	private final ElementGUI element;

	public ActiveElementGUI(ElementGUI element, Replacer replacer) {
		this(element, replacer, null);
	}

	public ActiveElementGUI(ElementGUI element, Replacer replacer, ClickCall fromCall, GUI.Option... options) {
		// Name and type are parsed here only, so later replacer changes do not retitle the GUI;
		// when the name gives no value, the id is formatted as the title.
		super(element.getPlugin(), element.getId(), StringUtils.format(element.getName().parse(replacer).orElse(element.getId())), element.getGUIType().parse(replacer).orElse(GUIType.CHEST_6_ROW), replacer, fromCall, options);
		this.element = element;
	}

	public ElementGUI getElement() {
		return element;
	}

	@Override
	public Collection<ItemHolder> getContents() {
		// A new list on each call; each holder is the item's own field, shared by every GUI built
		// from this configuration.
		return element.getContents().stream().map(item -> item.getHolder()).collect(Collectors.toList());
	}

}
