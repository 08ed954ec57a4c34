/*
 * Shows a six-row ranking of players by points in one category, with 45 player heads per page. A
 * call to open records the viewer's origin and reuses the cached instance for the category.
 * Without a cached instance, it fetches the statistics asynchronously, then builds, caches and
 * opens the GUI on the main thread. doFill ranks positive scores from highest to lowest and places
 * one head per player. refreshAll deactivates the cached instances so that later opens fetch
 * again.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RankingGUIInstance extends GUI {

	// base
	private PointsCategory category;
	/**
	 * Maps each player UUID to that player's point total in the category, as fetched.
	 */
	private Map<UUID, Double> stats;

	// construct
	private RankingGUIInstance(PointsCategory category, Map<UUID, Double> stats) {
		// Slots 0 to 44 carry ranked heads, and DONT_UNREGISTER_ON_CLOSE keeps the instance
		// registered after closing, which lets the category cache reopen it.
		super(QuestCreator.inst(), "ranking", TextQC.guiRankingName.parseLine(), GUIType.CHEST_6_ROW, NumberUtils.range(0, 44), new ClickCall(), Option.DONT_UNREGISTER_ON_CLOSE);
		this.category = category;
		this.stats = stats;
	}

	// getters
	public PointsCategory getCategory() {
		return category;
	}

	public Map<UUID, Double> getStats() {
		return Collections.unmodifiableMap(stats);
	}

	protected boolean doFill() {
		// players
		WrapperInteger rankWrapper = WrapperInteger.of(0);
		WrapperInteger pageWrapper = WrapperInteger.of(0);
		// The slot starts at -1 so that the first alter(1) yields slot 0, and the rank starts at 0
		// so that the first player is rank 1.
		WrapperInteger slotWrapper = WrapperInteger.of(-1);
		// Entries with no offline player or with zero or negative points are dropped, and negating
		// compareTo sorts the highest points first.
		stats.keySet().stream().map(uuid -> Pair.of(Bukkit.getOfflinePlayer(uuid), stats.get(uuid))).filter(pair -> pair.getA() != null && pair.getB() > 0d).sorted((a, b) -> -a.getB().compareTo(b.getB())).forEach(pair -> {
			final int rank = rankWrapper.alter(1);
			// Overflow past slot 44 starts a new page; for example, the 46th player reaches slot
			// 45, so it is reset to slot 0 on page 1.
			if (slotWrapper.alter(1) > 44) {
				slotWrapper.set(0);
				pageWrapper.alter(1);
			}
			// The page and slot are copied into finals because the head callback below may run
			// after the wrappers have moved on.
			final int page = pageWrapper.get(), slot = slotWrapper.get();
			// {plural} uses the floored points, so a total of 2.7 pluralizes as 2.
			Replacer replacer = Replacer.of("{points}", pair::getB).with("{plural}", () -> StringUtils.pluralize((int) Math.floor(pair.getB()))).with("{player}", () -> pair.getA().getName() == null ? "Some dude" : pair.getA().getName()).with("{rank}", () -> rank).with("{category}", () -> category.getName());
			String name = TextQC.guiRankingItemRankedName.parseLine(replacer);
			List<String> lore = TextQC.guiRankingItemRankedLore.parseLines(replacer);
			// The head item is set only when buildPlayerHead hands it to this callback.
			WorkerGCore.inst().buildPlayerHead(pair.getA(), name, lore, headItem -> {
				setRegularItem(
					new GUIItem(
						"player_" + pair.getA().getUniqueId(),
						CollectionUtils.asList(
							IntegerPair.of(page, slot)
						),
						headItem
					)
				);
			});
		});
		return true;
	}

	@Override
	public void onBack(Player clicker) {
		// The origin is removed as it is used, so when no origin was recorded the back press does
		// nothing.
		ClickCall fromCall = fromCalls.remove(clicker);
		if (fromCall != null) {
			fromCall.getGUI().openFor(clicker, fromCall.getPageIndex());
		}
	}

	@Override
	public void onClose(Player player) {
		// Closing drops the viewer's origin, so the static map does not keep entries for players
		// who left the GUI.
		fromCalls.remove(player);
	}

	// -------------------------------------------------------------------------------------------
	// open
	// -------------------------------------------------------------------------------------------

	// alive cache
	private static WeakHashMap<PointsCategory, RankingGUIInstance> cache = new WeakHashMap<>();
	/**
	 * This keeps each viewer's origin until that viewer presses back or closes the GUI.
	 */
	private static Map<Player, ClickCall> fromCalls = new HashMap<>();

	public static void open(PointsCategory category, Player player, ClickCall fromCall) {
		// The origin is recorded before either path, so back works whether the instance came from
		// the cache or a fresh fetch.
		fromCalls.put(player, fromCall);
		RankingGUIInstance instance = cache.get(category);
		if (instance != null) {
			instance.openFor(player);
		} else {
			// The fetch result is moved onto the main thread before the GUI is built and opened,
			// and one flag is true only when the statistics back end is MySQL.
			BoardStatistics.inst().fetchValues(StatisticsQC.points(category), map -> BukkitThread.SYNC.operate(() -> {
				RankingGUIInstance inst = new RankingGUIInstance(category, map);
				// Later opens for this category reuse this instance and its statistics until
				// refreshAll is called.
				cache.put(category, inst);
				inst.openFor(player);
			}), true, BoardStatistics.inst().getBackEnd().equals(DataBackEnd.MYSQL), true);
		}
	}

	public static void refreshAll() {
		// Each cached ranking GUI is deactivated as the cache is cleared.
		CollectionUtils.clearForEach(cache, (key, gui) -> gui.deactivate(true));
	}

}
