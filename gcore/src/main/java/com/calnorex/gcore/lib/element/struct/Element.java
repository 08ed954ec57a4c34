package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * A node of an element tree: a setting of a YAML file, at the path made of the ids from its super element down to it.
 * It is read from the file by read(), written back by write(), and shown in the editor.
 */
public abstract class Element implements IElement {

	private final Element parent;
	private final String id;
	private final Need need;
	private final Text editorDescription;

	public Element(Element parent, String id, Need need, Text editorDescription) {
		this.parent = parent;
		this.id = id;
		// A null need means optional, with no default.
		this.need = need == null ? Need.optional() : need;
		this.editorDescription = editorDescription;
	}

	// ----- base
	public Element getParent() {
		return parent;
	}

	@Override
	public String getId() {
		return id;
	}

	public Need getNeed() {
		return need;
	}

	/**
	 * @return the closest element (this one included) that is backed by its own file, or null
	 */
	@Override
	public SuperElement getSuperElement() {
		// Starts at this element, so a super element is its own super element.
		for (Element element = this; element != null; element = element.getParent()) {
			if (element instanceof SuperElement) {
				return (SuperElement) element;
			}
		}
		return null;
	}

	/**
	 * @return the super element if it is of that type, else null
	 */
	public <T> T getSuperElementAsOrNull(Class<T> type) {
		SuperElement sup = getSuperElement();
		return type.isInstance(sup) ? type.cast(sup) : null;
	}

	/**
	 * @return the path of this element in its super element's file: the ids from the root down, joined by dots ("" for the root)
	 */
	@Override
	public String getConfigurationPath() {
		// The root's id is never part of a path.
		if (parent == null) {
			return "";
		}
		String parentPath = parent.getConfigurationPath();
		// Children of the root get no leading dot: root > "rewards" > "money" gives
		// "rewards.money".
		return parentPath == null || parentPath.isEmpty() ? id : parentPath + "." + id;
	}

	/**
	 * @return what this element is, from its class name (ElementQuestObject : "quest object")
	 */
	@Override
	public String getTypeName() {
		String name = getClass().getSimpleName();
		// An anonymous class has an empty simple name, so its superclass's name is used.
		if (name.isEmpty() && getClass().getSuperclass() != null) name = getClass().getSuperclass().getSimpleName();
		if (name.startsWith("Element")) name = name.substring("Element".length());
		// "QuestObject" becomes "Quest Object", then "quest object".
		return name.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
	}

	@Override
	public boolean hasParseableLocations() {
		return false;
	}

	// ----- read and write
	/**
	 * @return true if this element must be in its file: it is required and the sections it sits in are there (required
	 *         only matters once the section is there: the children of an absent optional section are not missing)
	 */
	public boolean isRequiredHere() {
		if (!need.isRequired()) return false;
		// Walks the sections between this element and its super element, skipping any with an
		// empty path; a required "money" under an absent optional "rewards" is not required here.
		for (Element section = parent; section != null && !(section instanceof SuperElement); section = section.getParent()) {
			String path = section.getConfigurationPath();
			if (path != null && !path.isEmpty() && !section.readContains()) return false;
		}
		return true;
	}

	/**
	 * @return the configuration of the super element, or null if there is none
	 */
	protected final YMLConfiguration getSuperConfiguration() {
		SuperElement sup = getSuperElement();
		return sup == null ? null : sup.getConfiguration();
	}

	/**
	 * @return true if the file contains this element's path
	 */
	public boolean readContains() {
		YMLConfiguration config = getSuperConfiguration();
		return config != null && config.contains(getConfigurationPath());
	}

	/**
	 * Reads this element (and its children) from the super element's configuration. Problems (a required value that is
	 * missing, a value that can't be parsed) are added to the super element's load errors.
	 */
	public final void read() {
		try {
			// Cleared first, so that values of a previous read don't survive a key removed from
			// the file.
			clearBeforeRead();
			doRead();
		} catch (ParsingError error) {
			addLoadError(error);
		} catch (Throwable error) {
			addLoadError(new ParsingError(this, "couldn't read (" + error + ")", error));
		}
	}

	/** Called before doRead, to forget what a previous read built. */
	protected void clearBeforeRead() {
	}

	protected abstract void doRead() throws Throwable;

	/**
	 * Writes this element (and its children) to the super element's configuration; the file is saved by the caller.
	 */
	public final void write() {
		try {
			doWrite();
		} catch (Throwable error) {
			new ParsingError(this, "couldn't write (" + error + ")", error).print();
		}
	}

	protected abstract void doWrite() throws Throwable;

	/**
	 * Writes this element's section anew with the children: it is cleared, then each child writes itself.
	 */
	protected void writeSectionOf(Collection<? extends Element> children) {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			// Writing null first clears the section, so keys of children that are gone don't stay.
			config.write(getConfigurationPath(), null);
		}
		for (Element child : children) {
			child.write();
		}
	}

	/**
	 * Adds the error to the load errors of the super element (or logs it if there is none).
	 */
	protected void addLoadError(ParsingError error) {
		SuperElement sup = getSuperElement();
		if (sup != null) {
			// Only the message is kept, not the cause.
			sup.addLoadError(error.getMessage());
		} else {
			error.print();
		}
	}

	// ----- editor
	/** @return the material of this element's icon in the editor */
	public Mat editorIconType() {
		return CommonMats.PAPER;
	}

	/** @return lines describing the current value in the editor, or null if there is nothing to show */
	public List<String> editorCurrentValue() {
		return null;
	}

	/** @return the icon of this element in the editor: its id, description, need and current value */
	public ItemStack editorIcon() {
		List<String> lore = new ArrayList<>();
		if (editorDescription != null) {
			lore.addAll(editorDescription.parseLines());
		}
		// Lore order: description, need, then a blank line and the current value when there is
		// one.
		lore.add("§8" + (need.isRequired() ? "required" : "optional"));
		List<String> current = editorCurrentValue();
		if (current != null && !current.isEmpty()) {
			lore.add("§r");
			for (String line : current) {
				lore.add("§e" + line);
			}
		}
		return ItemUtils.createItem(editorIconType(), "§6" + id, lore);
	}

	/** @return the editor item of this element at that slot; a click calls onEditorClick */
	public GUIItem buildEditorItem(int slot) {
		// The item id holds only this element's id, so siblings need distinct ids.
		return new GUIItem("element_" + id, slot, editorIcon(), this::onEditorClick);
	}

	/** @return the editor GUI listing this element's content */
	public EditorGUI editorGUI(ClickCall fromCall) {
		return new EditorGUI(this, fromCall);
	}

	/**
	 * Called when this element's item is clicked in the editor: opens its editor GUI.
	 */
	public void onEditorClick(ClickCall call) {
		// Opens at the first page.
		editorGUI(call).openFor(call.getClicker(), 0);
	}

	@Override
	public String toString() {
		return getTypeName() + " " + getConfigurationPath();
	}

}
