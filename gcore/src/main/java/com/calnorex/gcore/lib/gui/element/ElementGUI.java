package com.calnorex.gcore.lib.gui.element;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.FileSuperElement;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ElementGUIType;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A GUI described in its own YAML file:
 * <pre>
 * name: "&amp;8My GUI"          # the inventory title (placeholders of the player)
 * type: CHEST_6_ROW          # CHEST_1_ROW .. CHEST_6_ROW, HOPPER, DISPENSER
 * contents:                  # the items, by id (see ElementGUIItem)
 *   close:
 *     icon: {type: BARRIER, name: "&amp;cClose"}
 *     locations: ["49"]
 *     persistent: true
 *     click_actions: {left: [CLOSE]}
 * </pre>
 * It is built for a player (build) into an active GUI that is then opened.
 */
public class ElementGUI extends ContainerElement implements FileSuperElement {

	private final ElementString name = addString("name", Need.optional(), null);
	private final ElementGUIType type = add(new ElementGUIType(this, "type", Need.optional(GUIType.CHEST_6_ROW), null));
	private final SuperElementFile superElementFile;
	/**
	 * Stays null when the subclass adds its own contents. getContents then gives an empty list
	 * unless it is overridden.
	 */
	private ListElement<ElementGUIItem> contents = null;

	public ElementGUI(File file, String id) {
		this(file, id, true);
	}

	/**
	 * @param addContents false if the subclass adds its own "contents" (and overrides getContents)
	 */
	public ElementGUI(File file, String id, boolean addContents) {
		// Has no parent, because this is the root element of its own file.
		super(null, id, Need.optional(), null);
		this.superElementFile = new SuperElementFile(file);
		if (addContents) {
			// Items are created as the other class name, so that type overrides taking that class
			// apply to them.
			contents = add(new ListElement<ElementGUIItem>("GUI item", this, "contents", Need.optional(), TextEditorGeneric.descriptionGuiContents) {
				@Override
				protected ElementGUIItem createElement(String elementId) {
					return new com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem(this, elementId, Need.optional(), null);
				}
			});
		}
	}

	// ----- get
	public ElementString getName() {
		return name;
	}

	public ElementGUIType getGUIType() {
		return type;
	}

	/** @return the items of the GUI */
	public List<? extends ElementGUIItem> getContents() {
		// Gives a new empty list when there is no contents element, so callers need no null check.
		// Adding to that list changes nothing.
		return contents == null ? new ArrayList<>() : contents.values();
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

	// ----- build
	/** @return the GUI built for the replacer's player */
	public ActiveElementGUI build(Replacer replacer) {
		return build(replacer, null);
	}

	/** @return the GUI built for the replacer's player, back leading to that click */
	public ActiveElementGUI build(Replacer replacer, ClickCall fromCall) {
		return new ActiveElementGUI(this, replacer, fromCall);
	}

	// ----- super element
	@Override
	public GPlugin<?, ?> getPlugin() {
		// Every GUI file counts as the core plug-in's, whichever plug-in builds it.
		return GCore.inst();
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
