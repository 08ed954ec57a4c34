package com.calnorex.gcore.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

/**
 * A type of GUI item: the settings it adds to the item (an icon by default) and the items it shows in an active GUI (by
 * default its icon, its placeholders replaced, with the item's click actions).
 * <p>
 * Subclasses override the members taking the item under either of its names: those taking
 * lib.gui.element.item.ElementGUIItem are the ones called; they call those taking lib.gui.element.item.element.ElementGUIItem
 * for the items of that class (the ones the GUI configurations create).
 */
public class GUIItemType extends TypableElementType<ElementGUIItem> {

	private final IconNeed iconNeed;

	/**
	 * @param iconRequired true if the icon is required, false if optional
	 */
	public GUIItemType(String id, boolean iconRequired, Mat icon) {
		this(id, iconRequired ? IconNeed.REQUIRED : IconNeed.OPTIONAL, icon);
	}

	public GUIItemType(String id, IconNeed iconNeed, Mat icon) {
		super(id, icon);
		this.iconNeed = iconNeed;
	}

	// ----- element
	/**
	 * Adds the icon (an item section), then what the type adds to items under their other name.
	 */
	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		// Every type gets an icon. iconNeed decides whether a missing icon is an error.
		item.addItem("icon", iconNeed.equals(IconNeed.REQUIRED) ? Need.required() : Need.optional(), ElementItemMode.BUILDABLE, null);
		// Then the overload for the other class name runs, so subclasses can add settings to items
		// created under that name.
		if (item instanceof com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem) {
			doFillTypeSpecificElements((com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem) item);
		}
	}

	/**
	 * Adds the settings of this type to an item under its other name (nothing more by default: the icon is added already).
	 */
	protected void doFillTypeSpecificElements(com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem item) {
	}

	// ----- active
	/**
	 * @return the active holder of the item in that GUI (what the GUI calls): for an item under its other name, what
	 *         newActive(gui, holder, item, replacer) gives; else its icon with its click actions
	 */
	public ActiveItemHolder newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item) throws ParsingError {
		// Items under the other name go through the overridable overload with the GUI's replacer.
		// Other items always get the plain icon holder.
		if (item instanceof com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem) {
			return newActive(gui, holder, (com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem) item, gui.getReplacer());
		}
		return newIconActive(holder, item, gui.getReplacer());
	}

	/**
	 * @return the active holder of the item, parsed with the replacer: its icon (built again every second if it has
	 *         placeholders) with its click actions; null if it has no icon
	 */
	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem item, Replacer replacer) throws ParsingError {
		return newIconActive(holder, item, replacer);
	}

	private ActiveHolderItem newIconActive(ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		ItemStack icon = item.parseRawIcon();
		// With no icon the holder is null, so the item shows nothing.
		if (icon == null) return null;
		// Locations, sound and click actions are parsed once here, not on every rebuild.
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		// The delay is -1 when the raw icon has no placeholders, so a static icon is built only
		// once. Otherwise the GUI's refresh period is used.
		return new ActiveHolderItem(holder, StringUtils.getPlaceholders(icon).isEmpty() ? -1 : ActiveGUI.PLACEHOLDERS_REFRESH_TICKS) {
			@Override
			protected void build(ActiveGUI instance, Replacer rep, Consumer<GUIItem> callback) {
				// Built from the raw icon each time, so placeholders get current values. The
				// performer is null, so only the configured click actions act.
				callback.accept(new GUIItem(holder.getId(), locations, rep.parse(icon), clickSound, overrideClicks, null));
			}
		};
	}

}
