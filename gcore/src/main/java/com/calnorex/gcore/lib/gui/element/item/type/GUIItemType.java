package com.calnorex.gcore.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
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

	public IconNeed getIconNeed() {
		return iconNeed;
	}

	// ----- element
	/**
	 * Adds the icon (an item section).
	 */
	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		item.addItem("icon", iconNeed.equals(IconNeed.REQUIRED) ? Need.required() : Need.optional(), ElementItemMode.BUILDABLE, null);
	}

	/**
	 * Same as for the item under its full name.
	 */
	protected void doFillTypeSpecificElements(com.calnorex.gcore.lib.gui.element.item.ElementGUIItem item) {
		doFillTypeSpecificElements((ElementGUIItem) item);
	}

	// ----- active
	/**
	 * @return the active holder of the item in that GUI (what the GUI calls)
	 */
	public ActiveItemHolder newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item) throws ParsingError {
		return newActive(gui, holder, item, gui.getReplacer());
	}

	/**
	 * Same as for the item under its full name.
	 */
	public ActiveItemHolder newActive(ActiveGUI gui, ItemHolder holder, com.calnorex.gcore.lib.gui.element.item.ElementGUIItem item) throws ParsingError {
		return newActive(gui, holder, (ElementGUIItem) item);
	}

	/**
	 * @return the active holder of the item, parsed with the replacer: its icon (built again every second if it has
	 *         placeholders) with its click actions; null if it has no icon
	 */
	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		ItemStack icon = item.parseRawIcon();
		if (icon == null) return null;
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		return new ActiveHolderItem(holder, StringUtils.getPlaceholders(icon).isEmpty() ? -1 : ActiveGUI.PLACEHOLDERS_REFRESH_TICKS) {
			@Override
			protected void build(ActiveGUI instance, Replacer rep, Consumer<GUIItem> callback) {
				callback.accept(new GUIItem(holder.getId(), locations, rep.parse(icon), clickSound, overrideClicks, null));
			}
		};
	}

}
