/*
 * GUI item type that shows the viewing player's standing in one points category as their player
 * head. Each build starts a fetch of all points for the category, then passes the configured icon
 * to the callback; clicking the icon opens the category ranking. When the fetch calls back, the
 * ranked or unranked name and lore from ConfigQC.guiRanking are parsed. The player head is then
 * built and passed on as a second GUIItem with the same id and slots and no click performer. Which
 * of the two items reaches the callback first depends on when fetchValues and buildPlayerHead call
 * back.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.element.basic.ElementPointsCategory;
import com.calnorex.questcreator.lib.gui.RankingGUIInstance;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePointsRanking extends GUIItemType {

	public TypePointsRanking(String id) {
		super(id, false, CommonMats.NETHER_STAR);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		super.doFillTypeSpecificElements(item);

		item.add(new ElementPointsCategory(item, "category", Need.required(), TextEditorQC.descriptionGuiItemPointsRankingCategory));
	}

	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// parse
		PointsCategory category = item.directParseNoCatchOrThrowParsingNull("category", replacer);
		ItemStack itemIcon = item.directParseNoCatchOrThrowParsingNull("icon", replacer);
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);
		// create
		return new ActiveHolderItem(holder) {
			protected void build(ActiveGUI instance, Replacer rep, Consumer<GUIItem> callback) {
				// The middle flag is true only when BoardStatistics uses the MYSQL back end, and
				// the other two flags are always true. Placeholders are added to
				// rep.cloneReplacer() rather than to rep.
				BoardStatistics.inst().fetchValues(StatisticsQC.points(category), map -> {
					// build replacer
					Replacer replacer = rep.cloneReplacer().with("{category}", () -> category.getName());
					// The head and points belong to the player in the replacer data, the player
					// the GUI is being built for, not to a clicker.
					Player player = replacer.getReplacerData().getPlayer();
					// A player missing from the fetched map counts as 0 points.
					double points = map.getOrDefault(player.getUniqueId(), 0D);
					String name;
					List<String> lore;
					// Only totals above zero are ranked, so zero or negative points fall through
					// to the unranked texts.
					if (points > 0D) {
						replacer.with("{points}", () -> points);
						// pluralize gets the floored whole number of points, so 2.7 points is
						// pluralized as 2.
						replacer.with("{plural}", () -> StringUtils.pluralize((int) Math.floor(points)));
						replacer.with("{player}", () -> player.getName());
						// The rank is the player's 1-based index after sorting the UUIDs by points
						// in descending order. For example, with A 50, B 80 and C 30, the order is
						// B, A, C, so A is rank 2. Tied players keep the key-set order of the map.
						// The supplier re-sorts every time {rank} is read.
						replacer.with("{rank}", () -> map.keySet().stream()
								.sorted((a, b) -> map.get(b).compareTo(map.get(a)))
								.collect(Collectors.toList())
								.indexOf(player.getUniqueId()) + 1);
						// build
						name = ConfigQC.guiRanking.getItemRankedName().directParseOrNull(replacer);
						// The ranked texts can use {category}, {points}, {plural}, {player} and
						// {rank}.
						lore = ConfigQC.guiRanking.getItemRankedLore().directParseOrNull(replacer);
					} else {
						// Unranked texts get only {player} and {category}. {points}, {plural} and
						// {rank} are never set on this path.
						replacer.with("{player}", () -> player.getName());
						// build
						name = ConfigQC.guiRanking.getItemUnrankedName().directParseOrNull(replacer);
						// If parsing fails, directParseOrNull gives null for the name or lore, and
						// that null is passed to buildPlayerHead as is.
						lore = ConfigQC.guiRanking.getItemUnrankedLore().directParseOrNull(replacer);
					}
					// build head
					WorkerGCore.inst().buildPlayerHead(player, name, lore, headItem ->
							callback.accept(new GUIItem(holder.getId(), locations, headItem, clickSound, overrideClicks, null)));
				}, true, BoardStatistics.inst().getBackEnd().equals(DataBackEnd.MYSQL), true);
				// build item
				callback.accept(new GUIItem(holder.getId(), locations, itemIcon, clickSound, overrideClicks, call -> RankingGUIInstance.open(category, call.getClicker(), call)));
			}
		};
	}

}
