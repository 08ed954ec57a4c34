package com.calnorex.gcore.lib.string.placeholder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.string.StringUtils;

import me.clip.placeholderapi.PlaceholderAPI;

/**
 * What a replacer knows: a player (given or supplied lazily), a location, "{key}" values, named custom matchers and
 * two options. It is itself the plain Replacer that Replacer.of(...) and friends build.
 *
 * Parsing a text replaces each "{...}" placeholder (inner ones first, so "{variable:{player}}" works) by, in order:
 * - a value given by with("{key}", supplier) (keys ignore case); a supplier that gives null (or an empty Optional)
 *   gives ConfigGCore.unknownPlaceholderResult;
 * - "{player}": the player's name, when there's a player;
 * - the custom matchers, in order (those given by replaceCustom first), then the registered PlaceholderContainers by
 *   priority; a matcher or container that answers null doesn't handle it.
 * A placeholder that nothing handles stays as it is (so it can be parsed later by another replacer). Then, when the
 * PlaceholderAPI plug-in is enabled, its "%...%" placeholders are set for the player; last, colour codes "&x" become
 * "\u00a7x" (StringUtils.format). Values are turned to text by StringUtils.replacementToString (numbers formatted
 * unless formatNumbers(false), lists and texts one line each).
 *
 * Mutators (with..., replaceCustom) change this data and return it; formatNumbers and silenceMathErrors return a
 * changed copy. A constant data (Replacer.GENERIC) is never changed: its mutators work on a copy.
 */
public class ReplacerData implements Replacer {

	private Supplier<Player> player = null;
	private Location location = null;
	/**
	 * Keys are stored lowercased with their brackets. For example, with("{Kills}", ...) answers
	 * "{kills}" and "{KILLS}", but a key given without brackets never matches.
	 */
	private final LinkedHashMap<String, Supplier<Object>> values;
	private final LinkedHashMap<String, CustomMatcher> matchers;
	private boolean formatNumbers = true;
	private boolean silenceMathErrors = false;
	private final boolean constant;

	public ReplacerData() {
		this(false);
	}

	private ReplacerData(boolean constant) {
		this.values = new LinkedHashMap<>();
		this.matchers = new LinkedHashMap<>();
		this.constant = constant;
	}

	private ReplacerData(ReplacerData from) {
		// Locks the source so a copy is never taken halfway through one of its mutators, which
		// lock the same object.
		synchronized (from) {
			this.player = from.player;
			this.location = from.location;
			this.values = new LinkedHashMap<>(from.values);
			this.matchers = new LinkedHashMap<>(from.matchers);
			this.formatNumbers = from.formatNumbers;
			this.silenceMathErrors = from.silenceMathErrors;
		}
		// Copies are never constant, so a copy of GENERIC can be changed.
		this.constant = false;
	}

	/**
	 * A data that its mutators never change (they return a changed copy).
	 */
	static ReplacerData constant() {
		return new ReplacerData(true);
	}

	@Override
	public ReplacerData getReplacerData() {
		return this;
	}

	@Override
	public ReplacerData clone() {
		return new ReplacerData(this);
	}

	private ReplacerData editable() {
		return constant ? clone() : this;
	}

	// ----- get
	public Player getPlayer() {
		Supplier<Player> supplier = player;
		return supplier == null ? null : supplier.get();
	}

	/**
	 * The location given to this replacer, else the player's, else null.
	 */
	public Location getLocationOrPlayer() {
		// Cloned so callers can't move the stored location.
		if (location != null) return location.clone();
		Player pl = getPlayer();
		return pl == null ? null : pl.getLocation();
	}

	public boolean isSilenceMathErrors() {
		return silenceMathErrors;
	}

	// ----- with
	public ReplacerData with(Player player) {
		// A null player clears the player.
		return withPlayer(player == null ? null : () -> player);
	}

	public ReplacerData withPlayer(Supplier<Player> player) {
		ReplacerData data = editable();
		synchronized (data) {
			data.player = player;
		}
		return data;
	}

	public ReplacerData with(Location location) {
		ReplacerData data = editable();
		synchronized (data) {
			data.location = location == null ? null : location.clone();
		}
		return data;
	}

	@Override
	public ReplacerData with(String key, Supplier<Object> value) {
		ReplacerData data = editable();
		synchronized (data) {
			data.values.put(key.toLowerCase(), value);
		}
		return data;
	}

	/**
	 * Adds a named custom matcher after the others (replacing any of the same name).
	 */
	@Override
	public ReplacerData with(String name, CustomMatcher matcher) {
		ReplacerData data = editable();
		synchronized (data) {
			// Removing first moves the name to the end, since put alone would keep its old place
			// in the LinkedHashMap.
			data.matchers.remove(name);
			data.matchers.put(name, matcher);
		}
		return data;
	}

	/**
	 * Adds everything another replacer knows: its values and matchers (over those of the same key or name), and its
	 * player and location where this one has none.
	 */
	@Override
	public ReplacerData with(Replacer other) {
		ReplacerData data = editable();
		if (other == null) return data;
		// Cloning first takes the other's lock on its own, so two locks are never held at once,
		// and with(this) works too.
		ReplacerData from = other.getReplacerData().clone();
		synchronized (data) {
			data.values.putAll(from.values);
			from.matchers.forEach((name, matcher) -> {
				data.matchers.remove(name);
				data.matchers.put(name, matcher);
			});
			// The player and location only fill gaps, so this replacer's own ones win.
			if (data.player == null) data.player = from.player;
			if (data.location == null) data.location = from.location;
		}
		return data;
	}

	/**
	 * Adds a named custom matcher before all others (replacing any of the same name), so it has the first say.
	 */
	public ReplacerData replaceCustom(String name, CustomMatcher matcher) {
		ReplacerData data = editable();
		synchronized (data) {
			// Rebuilt so the new matcher comes first in iteration order.
			LinkedHashMap<String, CustomMatcher> previous = new LinkedHashMap<>(data.matchers);
			previous.remove(name);
			data.matchers.clear();
			data.matchers.put(name, matcher);
			data.matchers.putAll(previous);
		}
		return data;
	}

	/**
	 * A copy that writes numbers plainly (false: full precision, no rounding, e.g. for formulas) or formatted (true).
	 */
	@Override
	public ReplacerData formatNumbers(boolean formatNumbers) {
		// Always a copy, even of a non-constant data, so the receiver keeps its own option.
		ReplacerData data = clone();
		data.formatNumbers = formatNumbers;
		return data;
	}

	/**
	 * A copy whose parses of elements don't log formulas that can't be calculated (ParsingError.print(Replacer)).
	 */
	public ReplacerData silenceMathErrors(boolean silenceMathErrors) {
		ReplacerData data = clone();
		data.silenceMathErrors = silenceMathErrors;
		return data;
	}

	// ----- parse
	@Override
	public String parse(String text) {
		if (text == null) return null;
		// Parses a snapshot so concurrent mutators can't change values midway. The player supplier
		// is asked only once per text.
		ReplacerData snapshot = clone();
		Player pl = snapshot.getPlayer();
		// Without any '{' the bracket pass is skipped, but PlaceholderAPI and colours still apply.
		String result = text.indexOf('{') == -1 ? text : snapshot.replaceBrackets(text, pl);
		result = setPlaceholderAPI(pl, result);
		return StringUtils.format(result);
	}

	@Override
	public List<String> parse(List<String> lines) {
		if (lines == null) return null;
		List<String> result = new ArrayList<>();
		for (String line : lines) {
			String parsed = parse(line);
			// Only a null line parses to null, so null lines are dropped.
			if (parsed == null) continue;
			// The -1 limit keeps trailing empty parts, so a value ending in a newline adds an
			// empty line after it.
			for (String part : parsed.split("\n", -1)) {
				result.add(part);
			}
		}
		return result;
	}

	@Override
	public ItemStack parse(ItemStack item) {
		if (item == null) return null;
		ItemStack result = item.clone();
		if (result.hasItemMeta()) {
			ItemMeta meta = result.getItemMeta();
			if (meta.hasDisplayName()) meta.setDisplayName(parse(meta.getDisplayName()));
			if (meta.hasLore()) meta.setLore(parse(meta.getLore()));
			// getItemMeta returns a copy, so the changes only take effect once the meta is set
			// back.
			result.setItemMeta(meta);
		}
		return result;
	}

	private String replaceBrackets(String text, Player pl) {
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c != '{') {
				out.append(c);
				++i;
				continue;
			}
			int close = findClosing(text, i);
			// An unclosed '{' ends parsing, and the rest is kept as written. For example, the "{b"
			// of "a {b" stays.
			if (close == -1) {
				out.append(text, i, text.length());
				break;
			}
			String inner = text.substring(i + 1, close);
			// Inner placeholders are replaced first. With player Steve, "{variable:{player}}"
			// becomes "{variable:Steve}" before it is resolved.
			if (inner.indexOf('{') != -1) {
				inner = replaceBrackets(inner, pl);
			}
			String placeholder = "{" + inner + "}";
			String value = resolve(placeholder, pl);
			// An unhandled placeholder is kept, with its inner parts already replaced, so a later
			// replacer can parse it.
			out.append(value != null ? value : placeholder);
			i = close + 1;
		}
		return out.toString();
	}

	/**
	 * Counts depth from the opening bracket. In "{a{b}c}" starting at 0, the match is at 6, not at
	 * the first '}' at 4.
	 */
	private static int findClosing(String text, int open) {
		int depth = 0;
		for (int i = open; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == '{') ++depth;
			else if (c == '}' && --depth == 0) return i;
		}
		return -1;
	}

	/**
	 * @return the value of a placeholder, or null if nothing handles it
	 */
	private String resolve(String placeholder, Player pl) {
		// Only values and "{player}" ignore case. Matchers and containers get the placeholder as
		// written.
		String lower = placeholder.toLowerCase();
		// values
		Supplier<Object> supplier = values.get(lower);
		if (supplier != null) {
			String value = StringUtils.replacementToString(supplier.get(), formatNumbers);
			// A known key whose value turns to null gives the unknown result rather than staying
			// raw.
			return value != null ? value : ConfigGCore.unknownPlaceholderResult;
		}
		// player
		if (pl != null && lower.equals("{player}")) {
			return pl.getName();
		}
		// custom matchers
		for (Map.Entry<String, CustomMatcher> entry : matchers.entrySet()) {
			Object value = entry.getValue().match(placeholder);
			if (value != null) {
				String string = StringUtils.replacementToString(value, formatNumbers);
				if (string != null) return string;
			}
		}
		// containers
		return PlaceholderContainer.parseWithContainers(placeholder, pl);
	}

	// ----- PlaceholderAPI
	/**
	 * Sets the "%...%" placeholders of the PlaceholderAPI plug-in, when it's enabled.
	 */
	private static String setPlaceholderAPI(Player pl, String text) {
		// Skipped when there is no '%', no server, or no enabled PlaceholderAPI plug-in. The
		// player may be null.
		if (text.indexOf('%') == -1 || Bukkit.getServer() == null || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) return text;
		String result = PlaceholderAPI.setPlaceholders(pl, text);
		return result == null ? text : result;
	}

}
