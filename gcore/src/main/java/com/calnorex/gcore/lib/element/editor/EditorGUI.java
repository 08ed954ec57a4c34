package com.calnorex.gcore.lib.element.editor;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.IElement;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.map.AbstractMapElement;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.item.ItemUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * The in-game editor of an element: one item per child (a container's elements, placed as their slot hints say; a list's
 * or a map's elements), built by the child (Element.buildEditorItem: a click opens the child's editor, or edits a value
 * through the chat). Its last row has back (to the editor it was opened from, filled again) and save (writes the whole
 * file). Editors of something else than an element (a folder of elements, the main menu) fill their own items.
 */
public class EditorGUI extends GUI {

	private final Element element;

	/** The editor of that element. */
	public EditorGUI(Element element, ClickCall fromCall) {
		super(pluginOf(element), "editor_" + element, titleOf(element), GUIType.CHEST_6_ROW, null, fromCall);
		this.element = element;
	}

	/** An editor of something else than an element; subclasses fill it (doFill). */
	public EditorGUI(GPlugin<?, ?> plugin, String title, ClickCall fromCall) {
		super(plugin, "editor_" + title, title, GUIType.CHEST_6_ROW, null, fromCall);
		this.element = null;
	}

	/**
	 * Falls back to GCore when the element has no super element, or its super element names no
	 * plug-in.
	 */
	private static GPlugin<?, ?> pluginOf(Element element) {
		SuperElement sup = element.getSuperElement();
		return sup != null && sup.getPlugin() != null ? sup.getPlugin() : GCore.inst();
	}

	private static String titleOf(Element element) {
		SuperElement sup = element.getSuperElement();
		String path = element.getConfigurationPath();
		// The super element's id (the element's own when it has none), then " > " and the path
		// unless the path is empty.
		String title = (sup == null ? element.getId() : sup.getId()) + (path == null || path.isEmpty() ? "" : " > " + path);
		// At most 32 characters, the end kept: a 40-character title becomes "..." and its last 29
		// characters.
		return title.length() > 32 ? "..." + title.substring(title.length() - 29) : title;
	}

	// ----- fill
	/**
	 * Fills the children of the element (unless a subclass set regular items already), and the save control.
	 */
	@Override
	protected boolean doFill() {
		// Subclasses that set their items before calling this keep them; the children are only
		// added to an editor with no regular items.
		if (element != null && getRegularItems().isEmpty()) {
			// Starts at -1 so that the first child lands in slot 0.
			int slot = -1;
			for (Element child : children()) {
				SlotPlacement placement = element instanceof ContainerElement ? ((ContainerElement) element).getSlotPlacement(child) : null;
				slot = placement != null ? placement.nextSlot(slot) : slot + 1;
				setRegularItem(child.buildEditorItem(slot));
			}
		}
		SuperElement sup = element == null ? null : element.getSuperElement();
		if (sup != null && sup.getOwnFile() != null) {
			// controlRowStart + 8 is the ninth slot of the control row; only offered when the tree
			// has its own file to save to.
			setPersistentItem(new GUIItem("editor_save", getType().getControlRowStart() + 8, ItemUtils.createItem(CommonMats.WRITTEN_BOOK, TextEditorGeneric.controlSave.parseLine(), null), call -> {
				// A super element that is itself an element is written whole; otherwise only the
				// edited element is written.
				if (sup instanceof Element) {
					sup.onEditorChange((Element) sup);
				} else {
					sup.onEditorChange(element);
				}
				TextEditorGeneric.messageElementSaved.replace("{element}", () -> sup.getId()).send(call.getClicker());
			}));
		}
		return true;
	}

	private List<Element> children() {
		List<Element> children = new ArrayList<>();
		if (element instanceof ContainerElement) {
			children.addAll(((ContainerElement) element).getElements());
		} else if (element instanceof ListElement) {
			children.addAll(((ListElement<?>) element).values());
		} else if (element instanceof AbstractMapElement) {
			for (IElement value : ((AbstractMapElement<?, ?>) element).values()) {
				// Map values that aren't Elements get no item.
				if (value instanceof Element) children.add((Element) value);
			}
		}
		return children;
	}

	// ----- back
	/**
	 * Opens the editor this one was opened from, filled again (values may have changed), at its page.
	 */
	@Override
	public void onBack(Player clicker) {
		ClickCall from = getFromCall(clicker);
		if (from != null && from.getGUI() != null) {
			// Filled again first, since values may have changed in this editor.
			from.getGUI().refill();
			from.getGUI().openFor(clicker, from.getPageIndex());
		} else {
			clicker.closeInventory();
		}
	}

}
