/*
 * Leaderboard menu for one points category. open fetches the category's point statistics once,
 * builds the menu on the main thread and caches it per category; later opens reuse the cached
 * menu. refreshAll deactivates and drops every cached menu, so the next open fetches again.
 * buildDynamic sorts the players with positive points by score, highest first, and gives each one
 * a head item on the next free slot. It moves on to a new page after slot 44.
 */
package com.calnorex.questcreator.lib.gui;

import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RankingGUIInstance extends ActiveExtraElementGUI {

	private PointsCategory category;
	private RWHashMap<UUID, Double> stats;

	public RankingGUIInstance(PointsCategory category, RWHashMap<UUID, Double> stats, Replacer replacer) {
		// The instance is cached and shared between players, so it stays registered when a viewer
		// closes it.
		super(ConfigQC.guiRanking, replacer, new GUI.Option[] { GUI.Option.DONT_UNREGISTER_ON_CLOSE });
		this.category = category;
		this.stats = stats;
	}

	@Override
	protected List<ItemHolder> buildDynamic() {
		List<ItemHolder> more = new ArrayList<>();

		// vars
		WrapperInteger rankWrapper = WrapperInteger.of(0);
		// Wrappers let the per-player lambda advance the rank, page and slot counters. The slot
		// starts at -1 so that the first increment lands on slot 0.
		WrapperInteger pageWrapper = WrapperInteger.of(0);
		WrapperInteger slotWrapper = WrapperInteger.of(-1);
		// Collects the slots used by persistent configured items. Only the slot part of each
		// location is kept, so such a slot is reserved on every page.
		List<Integer> takenSlots = getElement().getContents().stream().filter(item -> item.getPersistent().parse(getReplacer()).orElse(false)).flatMap(item -> item.parseLocations(getReplacer()).stream().map(loc -> loc.getB())).collect(Collectors.toList());
		// Candidate slots are the regular item slots that are not reserved, in ascending order.
		List<Integer> freeSlots = NumberUtils.rangeStream(0, getType().getRegularItemSlotsEnd()).filter(slot -> !takenSlots.contains(slot)).sorted().collect(Collectors.toList());
		// With no free slot the search loop below could never stop, so no player items are built
		// at all.
		if (!freeSlots.isEmpty()) {  // build players
			// Drops entries with zero or negative points, then sorts by points in descending order
			// by negating the comparison.
			stats.streamResult(s -> s.map(entry -> Pair.of(Bukkit.getOfflinePlayer(entry.getKey()), entry.getValue())).filter(pair -> pair.getA() != null && pair.getB() > 0d).sorted((a, b) -> -a.getB().compareTo(b.getB())).collect(Collectors.toList())).forEach(pair -> {
				int rank = rankWrapper.alter(1);

				// find a free slot
				do {
					// Example: with slot 4 reserved, the first four players take slots 0 to 3 and
					// the fifth skips to 5. After slot 44, the counter resets to 0 and the page
					// goes up by 1. The continue jumps to the while test, so slot 0 is checked on
					// the new page.
					slotWrapper.alter(1);
					if (slotWrapper.get() > 44) {
						slotWrapper.set(0);
						pageWrapper.alter(1);
						continue;
					}
				} while (!freeSlots.contains(slotWrapper.get()));

				// build items
				int page = pageWrapper.get();
				int slot = slotWrapper.get();
				// The values are supplied lazily. {plural} is based on the points rounded down to
				// an int, and {player} falls back to a fixed text when the name is unknown.
				Replacer replacer = Replacer.of("{points}", () -> pair.getB())
						.with("{plural}", () -> StringUtils.pluralize((int) Math.floor(pair.getB())))
						.with("{player}", () -> pair.getA().getName() == null ? "Some dude" : pair.getA().getName())
						.with("{rank}", () -> rank)
						.with("{category}", () -> category.getName());
				String name = ConfigQC.guiRanking.getItemRankedName().directParseOrNull(replacer);
				List<String> lore = ConfigQC.guiRanking.getItemRankedLore().directParseOrNull(replacer);
				// Placeholders are gathered from the raw ranked name and lore templates and passed
				// along with each built item.
				Set<String> placeholders = CollectionUtils.asSetMultiple(String.class, StringUtils.getPlaceholders(ConfigQC.guiRanking.getItemRankedName().parseGeneric().orNull()), StringUtils.getPlaceholders(ConfigQC.guiRanking.getItemRankedLore().parseGeneric().orNull()));
				String id = "player_" + pair.getA().getUniqueId();
				more.add(new ItemHolder(id) {
					@Override public ActiveItemHolder newActive(ActiveGUI instance) {
						return new ActiveItemHolder(instance, this) {
							@Override
							protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
								// The head is built through a callback; the item is created there
								// with the page and slot fixed when the holder was made.
								WorkerGCore.inst().buildPlayerHead(pair.getA(), name, lore, headItem -> {
									GUIItem item = new GUIItem(id, CollectionUtils.asList(IntegerPair.of(page, slot)), headItem);
									callback.accept(CollectionUtils.asList(item), placeholders, null);
								});
							}
						};
					}
				});
			});
		}

		// return
		return more;
	}

	// ----- open

	private static RWWeakHashMap<PointsCategory, RankingGUIInstance> cache = new RWWeakHashMap<>(1, 1f);

	public static void open(PointsCategory category, Player player, ClickCall fromCall) {
		// A cached menu is reused for every player, along with the replacer built for the player
		// who first opened it.
		RankingGUIInstance instance = cache.get(category);
		if (instance != null) {
			instance.openFor(player, fromCall);
		} else {
			// The statistics come back through a callback, and the menu is created and cached on
			// the main thread before it opens.
			BoardStatistics.inst().fetchValues(StatisticsQC.points(category), map -> QuestCreator.inst().operateSync(() -> {
				RankingGUIInstance inst = new RankingGUIInstance(category, map, Replacer.of(player));
				cache.put(category, inst);
				inst.openFor(player, fromCall);
			}), true, BoardStatistics.inst().getBackEnd().equals(DataBackEnd.MYSQL), true);
		}
	}

	public static void refreshAll() {
		// Each cached menu is deactivated before the cache is emptied, so menus built from old
		// statistics are not left active; the next open rebuilds them from fresh values.
		cache.forEach((__, gui) -> gui.deactivate(true));
		cache.clear();
	}

}
