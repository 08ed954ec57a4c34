package com.calnorex.gcore.lib.string;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.calnorex.gcore.lib.number.NumberUtils;

/**
 * Text helpers: colours, placeholders, joining, splitting, plurals, numbers and durations as text.
 */
public final class StringUtils {

	private StringUtils() {
	}

	// ----- colours
	private static final char COLOR_CHAR = '\u00a7';
	/**
	 * Both cases, so "&A" and "&a" both count.
	 */
	private static final String COLOR_CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
	private static final Pattern COLOR_PATTERN = Pattern.compile("(?i)[\u00a7&][0-9A-FK-ORX]");

	/**
	 * Turns the colour codes "&x" into "\u00a7x" (x a colour or format code), e.g. "&6Hello &lworld".
	 */
	public static String format(String string) {
		// Null, and text without '&', come back as they are.
		if (string == null || string.indexOf('&') == -1) return string;
		char[] chars = string.toCharArray();
		// Stops before the last char, so a trailing '&' is left as it is.
		for (int i = 0; i < chars.length - 1; ++i) {
			// Only the '&' right before a code changes: "&&a" becomes "&§a".
			if (chars[i] == '&' && COLOR_CODES.indexOf(chars[i + 1]) != -1) {
				chars[i] = COLOR_CHAR;
				// Codes are lowercased: "&A" becomes "§a".
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	/**
	 * Removes the colour codes, "\u00a7x" and "&x".
	 */
	public static String unformat(String string) {
		return string == null ? null : COLOR_PATTERN.matcher(string).replaceAll("");
	}

	/**
	 * The colour and format codes in effect at the end of a text, e.g. "\u00a76\u00a7l".
	 */
	public static String getLastColors(String string) {
		StringBuilder result = new StringBuilder();
		// Backwards from the second-to-last char, as a code needs its letter after it: "§6§lHi"
		// gives "§6§l", "§l§6Hi" gives "§6".
		for (int i = string.length() - 2; i >= 0; --i) {
			if (string.charAt(i) == COLOR_CHAR && COLOR_CODES.indexOf(string.charAt(i + 1)) != -1) {
				char code = Character.toLowerCase(string.charAt(i + 1));
				result.insert(0, "" + COLOR_CHAR + code);
				// a colour (or reset) ends the search: formats before it were reset by it
				if ("0123456789abcdefr".indexOf(code) != -1) break;
			}
		}
		return result.toString();
	}

	// ----- placeholders
	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{[^{}]+\\}");

	/**
	 * The "{...}" placeholders found in texts (brackets included).
	 */
	public static Set<String> getPlaceholders(String string) {
		// Order of first appearance kept, each placeholder once.
		Set<String> result = new LinkedHashSet<>();
		if (string != null) {
			// Braces with no braces inside: "{a{b}}" gives "{b}".
			Matcher matcher = PLACEHOLDER_PATTERN.matcher(string);
			while (matcher.find()) {
				result.add(matcher.group());
			}
		}
		return result;
	}

	public static Set<String> getPlaceholders(Collection<String> strings) {
		Set<String> result = new LinkedHashSet<>();
		if (strings != null) {
			strings.forEach(string -> result.addAll(getPlaceholders(string)));
		}
		return result;
	}

	/**
	 * The placeholders of an item's name and lore.
	 */
	public static Set<String> getPlaceholders(ItemStack item) {
		Set<String> result = new LinkedHashSet<>();
		if (item != null && item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) result.addAll(getPlaceholders(meta.getDisplayName()));
			if (meta.hasLore()) result.addAll(getPlaceholders(meta.getLore()));
		}
		return result;
	}

	public static boolean hasPlaceholders(String string) {
		return string != null && PLACEHOLDER_PATTERN.matcher(string).find();
	}

	/**
	 * A placeholder value as text: null (or an empty Optional) gives null; an Optional its value; a Text its parsed
	 * lines; a collection or array its elements; each of several lines on its own line ("\n"); a number formatted
	 * (formatNumber) or, if formatNumbers is false, plainly with full precision.
	 */
	public static String replacementToString(Object value, boolean formatNumbers) {
		if (value == null) return null;
		if (value instanceof com.calnorex.gcore.lib.object.Optional) {
			return replacementToString(((com.calnorex.gcore.lib.object.Optional<?>) value).orNull(), formatNumbers);
		}
		if (value instanceof java.util.Optional) {
			return replacementToString(((java.util.Optional<?>) value).orElse(null), formatNumbers);
		}
		if (value instanceof Text) {
			return String.join("\n", ((Text) value).parseLines());
		}
		if (value instanceof Collection) {
			// Nested collections become more lines; a null element is written "null".
			return ((Collection<?>) value).stream().map(element -> String.valueOf(replacementToString(element, formatNumbers))).collect(Collectors.joining("\n"));
		}
		if (value instanceof Object[]) {
			return Arrays.stream((Object[]) value).map(element -> String.valueOf(replacementToString(element, formatNumbers))).collect(Collectors.joining("\n"));
		}
		if (value instanceof Number) {
			return formatNumbers ? formatNumber((Number) value) : plainNumber((Number) value);
		}
		return value.toString();
	}

	// ----- numbers
	/**
	 * A number for people: whole numbers without decimals, others rounded to 2 decimals (2.5, 3, 0.33).
	 */
	public static String formatNumber(Number number) {
		if (number == null) return null;
		if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte) {
			return number.toString();
		}
		// Other types, BigDecimal included, go through a double.
		return NumberUtils.roundString(number.doubleValue(), 2);
	}

	private static String plainNumber(Number number) {
		if (number instanceof Double || number instanceof Float) {
			double value = number.doubleValue();
			// NaN and infinities have no BigDecimal form (valueOf would throw), so they're written
			// as Java prints them.
			if (!Double.isFinite(value)) return String.valueOf(value);
			// valueOf goes through Double.toString, so 0.1 gives "0.1", while a Float 0.1f widens
			// to 0.10000000149011612; toPlainString gives 1000.0 as "1000", not "1E+3".
			BigDecimal decimal = BigDecimal.valueOf(value).stripTrailingZeros();
			// Every zero, -0.0 included, is written "0".
			return decimal.signum() == 0 ? "0" : decimal.toPlainString();
		}
		return number.toString();
	}

	// ----- joining
	/**
	 * The elements joined with the separator: elements may be a collection (or any iterable), a stream, an array, or
	 * a single value (then written alone).
	 */
	public static String toTextString(String separator, Object elements) {
		if (elements == null) return "";
		Stream<?> stream;
		// Collection is checked before Iterable to use its own stream; a stream passed in is
		// consumed.
		if (elements instanceof Stream) stream = (Stream<?>) elements;
		else if (elements instanceof Collection) stream = ((Collection<?>) elements).stream();
		else if (elements instanceof Iterable) stream = StreamSupport.stream(((Iterable<?>) elements).spliterator(), false);
		else if (elements instanceof Object[]) stream = Arrays.stream((Object[]) elements);
		else stream = Stream.of(elements);
		// Null elements are written "null".
		return stream.map(String::valueOf).collect(Collectors.joining(separator));
	}

	/**
	 * A map as "key<keySeparator>value" entries joined by the separator, e.g. "a=1, b=2".
	 */
	public static String toTextString(String separator, String keySeparator, Map<?, ?> map) {
		return map == null ? "" : map.entrySet().stream().map(entry -> entry.getKey() + keySeparator + entry.getValue()).collect(Collectors.joining(separator));
	}

	// ----- splitting
	/**
	 * Splits a text into lines that break at the first space after startSplitting characters (colour codes not
	 * counted, the colours carried over to the next line); "\n" also breaks lines.
	 */
	public static List<String> splitLongText(String text, int startSplitting) {
		return splitLongText(text, startSplitting, null);
	}

	public static List<String> splitLongText(List<String> lines, int startSplitting) {
		return splitLongText(lines, startSplitting, null);
	}

	/**
	 * @param continuation if not null, changes each line that continues a split line (e.g. adds a prefix)
	 */
	public static List<String> splitLongText(List<String> lines, int startSplitting, Function<String, String> continuation) {
		List<String> result = new ArrayList<>();
		if (lines != null) {
			lines.forEach(line -> result.addAll(splitLongText(line, startSplitting, continuation)));
		}
		return result;
	}

	public static List<String> splitLongText(String text, int startSplitting, Function<String, String> continuation) {
		return split(text, startSplitting, continuation, false);
	}

	/**
	 * Splits a text into lines of at most maxLength characters (colour codes not counted), breaking at the last space
	 * that fits, or inside a word longer than a line; "\n" also breaks lines.
	 */
	public static List<String> splitLongTextMaxLength(String text, int maxLength, Function<String, String> continuation) {
		return split(text, maxLength, continuation, true);
	}

	private static List<String> split(String text, int length, Function<String, String> continuation, boolean hardMax) {
		List<String> result = new ArrayList<>();
		if (text == null) return result;
		// Limit -1 keeps empty lines, trailing ones too: "a\n" gives "a" and "".
		for (String paragraph : text.split("\n", -1)) {
			List<String> parts = new ArrayList<>();
			// Zero or negative length: only "\n" breaks lines.
			if (length <= 0) {
				parts.add(paragraph);
			} else {
				String colors = "";
				String rest = paragraph;
				while (true) {
					int cut = hardMax ? hardCut(rest, length) : softCut(rest, length);
					if (cut == -1) {
						parts.add(colors + rest);
						break;
					}
					String part = rest.substring(0, cut);
					parts.add(colors + part);
					// The colours in effect at the cut start the next part, so a split line keeps
					// its colour.
					colors = getLastColors(colors + part);
					rest = rest.substring(cut);
					// The space at the cut is dropped, not carried to the next line.
					if (rest.startsWith(" ")) rest = rest.substring(1);
					// Nothing left after the cut: no empty last part.
					if (rest.isEmpty()) break;
				}
			}
			for (int i = 0; i < parts.size(); ++i) {
				// Only the parts after the first of each paragraph are continuations.
				result.add(i > 0 && continuation != null ? continuation.apply(parts.get(i)) : parts.get(i));
			}
		}
		return result;
	}

	/**
	 * Index of the first space after startSplitting visible characters, or -1 if there's none.
	 */
	private static int softCut(String text, int startSplitting) {
		int visible = 0;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			// A colour char and its code count for nothing; one at the very end counts as a
			// visible char.
			if (c == COLOR_CHAR && i + 1 < text.length()) {
				++i;
				continue;
			}
			// With startSplitting 3, "hello world" cuts at its space, giving "hello" and "world";
			// a space that ends the text never cuts.
			if (visible >= startSplitting && c == ' ' && i < text.length() - 1) {
				return i;
			}
			++visible;
		}
		return -1;
	}

	/**
	 * Where to cut so that the first line has at most maxLength visible characters (at the last space that fits, or
	 * else right at the limit), or -1 if the whole text fits.
	 */
	private static int hardCut(String text, int maxLength) {
		int visible = 0;
		int lastSpace = -1;
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c == COLOR_CHAR && i + 1 < text.length()) {
				++i;
				continue;
			}
			// With maxLength 4, "ab cd ef" gives "ab", "cd", "ef", and "abcdef" gives "abcd",
			// "ef".
			if (visible == maxLength) {
				if (c == ' ') return i;
				// A space at index 0 isn't used, as it would give an empty part; the cut then
				// falls at the limit.
				return lastSpace > 0 ? lastSpace : i;
			}
			if (c == ' ') lastSpace = i;
			++visible;
		}
		return -1;
	}

	// ----- words
	/**
	 * "s" unless the amount is 1 or -1.
	 */
	public static String pluralize(int amount) {
		return amount == 1 || amount == -1 ? "" : "s";
	}

	/**
	 * The amount followed by the word, pluralized: "1 token", "3 tokens".
	 */
	public static String pluralizeAmountDesc(String word, int amount) {
		return amount + " " + word + pluralize(amount);
	}

	public static String capitalize(String string) {
		if (string == null || string.isEmpty()) return string;
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}

	/**
	 * True if the text isn't empty and has only ASCII letters and digits.
	 */
	public static boolean isAlphanumeric(String string) {
		if (string == null || string.isEmpty()) return false;
		for (char c : string.toCharArray()) {
			// ASCII only: accented letters and other Unicode digits fail.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) return false;
		}
		return true;
	}

	private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generateRandomAlphanumericString(int length) {
		// Zero gives ""; a negative length throws, as StringBuilder takes it as its capacity.
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; ++i) {
			builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
		}
		return builder.toString();
	}

	/**
	 * A version "major.minor.patch" (anything but digits and dots ignored, e.g. "5.0.1-SNAPSHOT") as one comparable
	 * number, major * 1000000 + minor * 1000 + patch; null if it has no number.
	 */
	public static Integer getUniqueVersionNumber(String version) {
		if (version == null) return null;
		// Only the first run of digits and dots counts: "v5.0.1-SNAPSHOT" reads 5.0.1.
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(version);
		if (!matcher.find()) return null;
		String[] parts = matcher.group().split("\\.");
		int result = 0;
		for (int i = 0; i < 3; ++i) {
			// Each part is cut to its first three digits and missing parts count 0, so the result
			// fits in an int: "1.20" gives 1020000, "1.2345.6" gives 1234006.
			int part = i < parts.length ? Math.min(999, Integer.parseInt(parts[i].length() > 3 ? parts[i].substring(0, 3) : parts[i])) : 0;
			result = result * 1000 + part;
		}
		return result;
	}

	// ----- durations
	/**
	 * A duration for people, e.g. "1d 2h 5m 30s"; under a minute, seconds keep one decimal when needed ("2.5s").
	 * Negative durations get a "-".
	 */
	public static String formatDurationMillis(long millis) {
		return formatDurationMillis(millis, true);
	}

	public static String formatDurationTicks(long ticks) {
		// A tick counts as 50 ms, 20 per second.
		return formatDurationMillis(ticks * 50L, true);
	}

	/**
	 * @param decimals if false, seconds are always whole (rounded down)
	 */
	public static String formatDurationTicks(long ticks, boolean decimals) {
		return formatDurationMillis(ticks * 50L, decimals);
	}

	private static String formatDurationMillis(long millis, boolean decimals) {
		if (millis < 0L) return "-" + formatDurationMillis(-millis, decimals);
		// Days aren't wrapped: 90061000 ms gives "1d 1h 1m 1s".
		long days = millis / 86400000L;
		long hours = (millis / 3600000L) % 24L;
		long minutes = (millis / 60000L) % 60L;
		long secondsMillis = millis % 60000L;
		List<String> parts = new ArrayList<>();
		if (days > 0) parts.add(days + "d");
		if (hours > 0) parts.add(hours + "h");
		if (minutes > 0) parts.add(minutes + "m");
		// Decimals only under a minute: 2500 ms gives "2.5s" but 62500 ms gives "1m 2s". Otherwise
		// whole seconds, rounded down, and "0s" only when nothing else shows, e.g. 400 ms without
		// decimals.
		if (decimals && millis < 60000L && secondsMillis % 1000L != 0L) {
			parts.add(NumberUtils.roundString(secondsMillis / 1000d, 1) + "s");
		} else if (secondsMillis >= 1000L || parts.isEmpty()) {
			parts.add((secondsMillis / 1000L) + "s");
		}
		return String.join(" ", parts);
	}

}
