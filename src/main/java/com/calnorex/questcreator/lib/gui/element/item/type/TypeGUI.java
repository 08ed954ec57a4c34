/*
 * GUI item type whose button opens another configured GUI. doFillTypeSpecificElements adds a
 * required "gui" reference to each item. newActive parses that target, the icon, slot locations,
 * click sound and click overrides once, when it is called. It then returns a holder whose build
 * passes to the callback a GUIItem that builds the target GUI on click and opens it for the
 * clicker.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.ElementGUI;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQCReference;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class TypeGUI extends GUIItemType {

	public TypeGUI(String id) {
		super(id, true, CommonMats.ENDER_CHEST);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		// The base type's elements stay in place, and the gui reference is appended after them.
		super.doFillTypeSpecificElements(item);

		item.add(new ElementGUIQCReference(item, "gui", Need.required(), TextEditorQC.descriptionGuiItemGUIGUI));
	}

	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// parse
		ElementGUI targetGUI = item.directParseNoCatchOrThrowParsingNull("gui", replacer);
		// Nothing here catches ParsingError, so a failure on gui or icon aborts newActive and no
		// holder is returned.
		ItemStack itemIcon = item.directParseNoCatchOrThrowParsingNull("icon", replacer);
		List<IntegerPair> locations = item.parseLocations(replacer);
		// The click sound becomes null when its parse result is empty.
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		// create
		return new ActiveHolderItem(holder) {
			protected void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback) {
				// Here `replacer` is build's own parameter, which shadows the one in newActive.
				// The target GUI is therefore built with the replacer of the GUI instance being
				// built, not the one used for parsing.
				callback.accept(new GUIItem(holder.getId(), locations, itemIcon, clickSound, overrideClicks, call -> targetGUI.build(replacer, call).openFor(call.getClicker())));
			}
		};
	}

}
