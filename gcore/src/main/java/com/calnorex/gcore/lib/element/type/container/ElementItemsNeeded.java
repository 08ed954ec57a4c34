package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.element.type.list.ElementItemMatchList;
import com.calnorex.gcore.lib.element.type.list.ItemMatch;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Items that a player must have for an action, and whether they are taken:
 * <pre>
 * items_needed:
 *   items:                # item matches (see ElementItemMatchList): item, goal, check
 *     a: {item: {type: DIAMOND}, goal: 3, check: SameBase}
 *   count: 1              # how many of the matches must be met (all by default; 0: none of them may be)
 *   take: false           # take the matched items (takeIfNeeded)
 *   error_message: "&cYou need 3 diamonds."  # sent to the players checked when they don't have them
 * </pre>
 * A match is met by a player when his inventory holds at least its goal of matching items. The requirement is met when
 * one of the players checked meets it. The last counts are kept by a key that the caller gives (its progression, its
 * call), so that takeIfNeeded and lastMatches use the check that was just done.
 */
public class ElementItemsNeeded extends ContainerElement {

	private final ElementItemMatchList items = addItemMatchList("items", Need.optional(), true, null);
	private final ElementInteger count = addInteger("count", Need.optional(), 0, null);
	private final ElementBoolean take = addBoolean("take", Need.optional(false), null);
	private final ElementText errorMessage = addText("error_message", Need.optional(), null);

	/** by key: by player, the count of matching items of each match at the last check */
	private final Map<Object, Map<UUID, Map<ItemMatch, Integer>>> lastMatches = Collections.synchronizedMap(new WeakHashMap<>());

	public ElementItemsNeeded(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- get
	public ElementItemMatchList getItems() {
		return items;
	}

	// ----- match
	/**
	 * Checks the inventories of the online players (those of the actors list, if given) and keeps the counts under the
	 * key. When the requirement isn't met, the error message is sent to those players.
	 * @param key what the counts are kept for (the caller's progression or call)
	 * @param actors the players concerned (null for all the online ones given)
	 * @param online the online players whose inventories are checked
	 * @return true if no item is needed, or if one of the players meets the requirement
	 */
	public boolean match(Object key, Replacer replacer, List<UUID> actors, List<Player> online) {
		List<ItemMatch> matches = items.parse(replacer).orNull();
		// Returns before storing, so counts kept earlier under this key stay.
		if (matches == null || matches.isEmpty()) return true;
		Integer required = count.parse(replacer).orNull();
		Map<UUID, Map<ItemMatch, Integer>> counts = new HashMap<>();
		boolean met = false;
		for (Player player : online) {
			// Players outside the actors list are neither counted nor sent the error message.
			if (actors != null && !actors.contains(player.getUniqueId())) continue;
			Map<ItemMatch, Integer> playerCounts = countMatching(player, matches);
			counts.put(player.getUniqueId(), playerCounts);
			// One player must meet it alone; counts aren't pooled. |= keeps counting every player,
			// as lastMatches and takeIfNeeded need their counts.
			met |= isMet(playerCounts, required);
		}
		// Replaces the key's counts even when unmet. The map is weak, so the entry goes once the
		// key is no longer referenced elsewhere.
		lastMatches.put(key, counts);
		if (!met) {
			errorMessage.parse(replacer).ifPresentDo(text -> {
				for (Player player : online) {
					if (counts.containsKey(player.getUniqueId())) {
						// Each player gets his own clone, so the caller's replacer isn't changed.
						text.send(replacer == null ? Replacer.of(player) : replacer.cloneReplacer().with(player));
					}
				}
			});
		}
		return met;
	}

	/**
	 * @return the count of matching items of each match that the player had at the last check of that key (empty if none)
	 */
	public Map<ItemMatch, Integer> lastMatches(Object key, Player player) {
		Map<UUID, Map<ItemMatch, Integer>> counts = lastMatches.get(key);
		Map<ItemMatch, Integer> playerCounts = counts == null ? null : counts.get(player.getUniqueId());
		return playerCounts == null ? new LinkedHashMap<>() : playerCounts;
	}

	/**
	 * If "take" is set: takes the items of the matches met from the first of the players that met the requirement at the
	 * last check of that key (up to "count" matches).
	 */
	public void takeIfNeeded(Object key, Replacer replacer, List<Player> players) {
		if (!take.parse(replacer).orElse(false)) return;
		Map<UUID, Map<ItemMatch, Integer>> counts = lastMatches.get(key);
		if (counts == null) return;
		Integer required = count.parse(replacer).orNull();
		for (Player player : players) {
			Map<ItemMatch, Integer> playerCounts = counts.get(player.getUniqueId());
			// Uses the counts of the last check, not a fresh scan of the inventory.
			if (playerCounts == null || !isMet(playerCounts, required)) continue;
			int taken = 0;
			for (Map.Entry<ItemMatch, Integer> entry : playerCounts.entrySet()) {
				// With count set, at most that many matches are taken, in the order of the items
				// list; count 0 takes nothing. Without count, every met match is taken.
				if (required != null && taken >= required) break;
				ItemMatch match = entry.getKey();
				if (entry.getValue() >= match.getGoal()) {
					// Only the goal is taken, e.g. goal 3 with 5 held takes 3.
					ItemUtils.take(player, match.getReference(), match.getGoal(), match.getCheck(), false);
					++taken;
				}
			}
			player.updateInventory();
			// Only the first qualifying player, in the order of the list given, loses items.
			return;
		}
	}

	private static Map<ItemMatch, Integer> countMatching(Player player, List<ItemMatch> matches) {
		// Insertion order keeps the items list order, which takeIfNeeded follows.
		Map<ItemMatch, Integer> counts = new LinkedHashMap<>();
		for (ItemMatch match : matches) {
			int amount = 0;
			for (int slot : ItemUtils.findMatchingLocations(player.getInventory(), match.getReference(), match.getCheck())) {
				ItemStack item = player.getInventory().getItem(slot);
				// Stack amounts in all matching slots add up, e.g. stacks of 2 and 5 give 7.
				amount += item == null ? 0 : item.getAmount();
			}
			counts.put(match, amount);
		}
		return counts;
	}

	/** @return true if the number of matches met is the one required (all if null, none if 0, at least that many else) */
	private static boolean isMet(Map<ItemMatch, Integer> counts, Integer required) {
		// With 3 matches and 2 met: count null fails, 0 fails, 2 passes.
		long met = counts.entrySet().stream().filter(entry -> entry.getValue() >= entry.getKey().getGoal()).count();
		if (required == null) return met == counts.size();
		return required == 0 ? met == 0 : met >= required;
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

}
