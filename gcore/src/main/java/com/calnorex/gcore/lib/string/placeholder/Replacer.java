package com.calnorex.gcore.lib.string.placeholder;

import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Something that replaces placeholders in texts: anything that can give its ReplacerData (a quest, a party...).
 * See ReplacerData for how parsing goes. The default methods change this replacer's data and return this replacer;
 * use cloneReplacer() first to add values without changing it.
 */
public interface Replacer {

	ReplacerData getReplacerData();

	// ----- factories
	/**
	 * A replacer with nothing of its own (no player, no value): it parses the placeholder containers that need no
	 * player, and colours. It never changes: its mutators return a changed copy.
	 */
	ReplacerData GENERIC = ReplacerData.constant();

	static ReplacerData empty() {
		return new ReplacerData();
	}

	/**
	 * A replacer for a player: "{player}" and the containers that need a player.
	 */
	static ReplacerData of(Player player) {
		return new ReplacerData().with(player);
	}

	/**
	 * A replacer that only knows a player (same as of(Player)).
	 */
	static ReplacerData justPlayer(Player player) {
		return new ReplacerData().with(player);
	}

	/**
	 * A replacer whose player is asked for each time it parses.
	 */
	static ReplacerData ofPlayer(Supplier<Player> player) {
		// The supplier is asked again at each parse of a text, so the player can change between
		// parses.
		return new ReplacerData().withPlayer(player);
	}

	static ReplacerData of(String key, Supplier<Object> value) {
		return new ReplacerData().with(key, value);
	}

	// ----- copy
	default ReplacerData cloneReplacer() {
		// Copies the maps of values and matchers, but the suppliers and matchers themselves are
		// shared.
		return getReplacerData().clone();
	}

	// ----- with
	default Replacer with(String key, Supplier<Object> value) {
		getReplacerData().with(key, value);
		return this;
	}

	default Replacer with(String name, CustomMatcher matcher) {
		getReplacerData().with(name, matcher);
		return this;
	}

	default Replacer with(Replacer other) {
		getReplacerData().with(other);
		return this;
	}

	/**
	 * Returns a copy rather than this replacer, so the result must be used.
	 */
	default ReplacerData formatNumbers(boolean formatNumbers) {
		return getReplacerData().formatNumbers(formatNumbers);
	}

	// ----- parse
	default String parse(String text) {
		return getReplacerData().parse(text);
	}

	/**
	 * Parses each line; a value of several lines splits its line.
	 */
	default List<String> parse(List<String> lines) {
		return getReplacerData().parse(lines);
	}

	/**
	 * A copy of the item with its name and lore parsed.
	 */
	default ItemStack parse(ItemStack item) {
		return getReplacerData().parse(item);
	}

}
