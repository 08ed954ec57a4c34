/*
 * GUI item type whose button opens the clicker's active-quests view. It adds no elements of its
 * own. newActive parses the icon, slots, click sound and click overrides once. Each build of the
 * holder then passes on a GUIItem whose click gets the clicker's cached UserQC and opens an
 * ActiveQuestsGUIInstance for them. That instance uses the build-time replacer and is given the
 * click call.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.gui.ActiveQuestsGUIInstance;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class TypeGUIActiveQuests extends GUIItemType {

	public TypeGUIActiveQuests(String id) {
		super(id, true, CommonMats.ENDER_CHEST);
	}

	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// parse
		ItemStack itemIcon = item.directParseNoCatchOrThrowParsingNull("icon", replacer);
		// All values are parsed before the holder is created, so a ParsingError leaves no holder
		// behind.
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		// create
		return new ActiveHolderItem(holder) {
			protected void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback) {
				// The GUI is opened inside the forCached callback, so opening waits until that
				// callback runs with the user.
				callback.accept(new GUIItem(holder.getId(), locations, itemIcon, clickSound, overrideClicks, call -> UserQC.forCached(call.getClicker(), user -> {
					new ActiveQuestsGUIInstance(user, replacer).openFor(call.getClicker(), call);
				})));
			}
		};
	}

}
