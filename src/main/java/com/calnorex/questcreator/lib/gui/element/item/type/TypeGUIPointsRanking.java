/*
 * GUI item type whose button opens the ranking GUI for one points category. Each item gets a
 * required "category" element. newActive parses the category, icon, slots, click sound and click
 * overrides once. Every build of the holder passes on a GUIItem whose click calls
 * RankingGUIInstance.open with that category, the clicker and the click.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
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
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.element.basic.ElementPointsCategory;
import com.calnorex.questcreator.lib.gui.RankingGUIInstance;
import com.calnorex.questcreator.lib.points.PointsCategory;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class TypeGUIPointsRanking extends GUIItemType {

	public TypeGUIPointsRanking(String id) {
		// This type uses the same NETHER_STAR material as TypePointsRanking but passes true where
		// that type passes false.
		super(id, true, CommonMats.NETHER_STAR);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		super.doFillTypeSpecificElements(item);

		// The category element and its editor text are the same as in TypePointsRanking.
		item.add(new ElementPointsCategory(item, "category", Need.required(), TextEditorQC.descriptionGuiItemPointsRankingCategory));
	}

	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// parse
		PointsCategory category = item.directParseNoCatchOrThrowParsingNull("category", replacer);
		// The category has already been resolved at this point with newActive's replacer, so every
		// later build and click uses that same category.
		ItemStack itemIcon = item.directParseNoCatchOrThrowParsingNull("icon", replacer);
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		// create
		return new ActiveHolderItem(holder) {
			protected void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback) {
				// The build replacer is not used. Which ranking opens depends only on the category
				// fixed in newActive.
				callback.accept(new GUIItem(holder.getId(), locations, itemIcon, clickSound, overrideClicks, call -> RankingGUIInstance.open(category, call.getClicker(), call)));
			}
		};
	}

}
