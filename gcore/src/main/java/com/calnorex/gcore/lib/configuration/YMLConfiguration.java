package com.calnorex.gcore.lib.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.exception.ConfigError;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.time.TimeUnit;

/**
 * A YAML file (SnakeYAML), read and written by paths of keys joined with dots ("a.b.c"; "" is the root section).
 * A missing file reads as empty and is created by save(); a file that isn't valid YAML throws a ConfigError.
 * readX(path, default) gives the default when the value is missing or invalid; readMandatoryX(path) throws a
 * ConfigError naming the file and the path.
 *
 * Layouts of values other than plain strings, numbers, booleans and lists:
 * - enum: the constant's name, case ignored ("RED", "red").
 * - duration: "<number> <unit>", unit one of lib.time.TimeUnit (TICK, SECOND, MINUTE, HOUR, DAY), case ignored,
 *   singular or plural, e.g. "30 seconds", "1.5 HOUR", "20 ticks"; a bare number is milliseconds ("30000").
 * - item: a section
 *     type: DIAMOND_SWORD       # the material (lib.compatibility.material.Mat id), mandatory
 *     amount: 1                 # optional, 1 by default
 *     durability: 0             # optional, the damage
 *     name: "&6The sword"       # optional, colour codes "&x" allowed
 *     lore:                     # optional, one line or a list of lines
 *     - "&7A line"
 *     enchantments:             # optional, enchantment name: level
 *       DAMAGE_ALL: 2
 *   or just the type as a string ("DIAMOND").
 */
public class YMLConfiguration {

	private final Plugin plugin;
	private final File file;
	/**
	 * The loaded tree, changed in place by write(); the synchronized methods guard it.
	 */
	private final Map<Object, Object> root;

	public YMLConfiguration(Plugin plugin, File file) {
		this.plugin = plugin;
		this.file = file;
		this.root = load(file);
	}

	@SuppressWarnings("unchecked")
	private static Map<Object, Object> load(File file) {
		// A missing path or a folder reads as an empty section; save() then creates the file.
		if (file == null || !file.isFile()) return new LinkedHashMap<>();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Object loaded = newYaml().load(reader);
			// SnakeYAML gives null for an empty file, which reads as an empty section.
			if (loaded == null) return new LinkedHashMap<>();
			if (!(loaded instanceof Map)) throw new ConfigError("file " + file.getPath() + " isn't a YAML section of keys");
			return (Map<Object, Object>) loaded;
		} catch (ConfigError error) {
			throw error;
		} catch (Throwable exception) {
			throw new ConfigError("couldn't read YAML file " + file.getPath() + " : " + exception.getMessage());
		}
	}

	private static Yaml newYaml() {
		DumperOptions dumper = new DumperOptions();
		// Block style, 2-space indents and literal Unicode; the unlimited width keeps long strings
		// from being folded over several lines.
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumper.setIndent(2);
		dumper.setAllowUnicode(true);
		dumper.setWidth(Integer.MAX_VALUE);
		LoaderOptions loader = new LoaderOptions();
		// SafeConstructor builds only standard YAML types, so tags naming Java classes aren't
		// instantiated.
		return new Yaml(new SafeConstructor(loader), new Representer(dumper), dumper, loader);
	}

	// ----- get
	public File getFile() {
		return file;
	}

	/**
	 * The file's path for logs, from the server folder when possible (e.g. "plugins/QuestCreator/config.yml").
	 */
	public String getLogFilePath() {
		if (file == null) return "(no file)";
		// The data folder is "<server>/plugins/<name>", so the server folder is two levels up:
		// "/srv/plugins/X" gives "/srv".
		File serverFolder = plugin == null || plugin.getDataFolder() == null ? null : plugin.getDataFolder().getAbsoluteFile().getParentFile();
		serverFolder = serverFolder == null ? null : serverFolder.getParentFile();
		String path = file.getAbsolutePath();
		// The separator is appended so that "/srv2/..." isn't taken as being inside "/srv";
		// "/srv/plugins/X/config.yml" gives "plugins/X/config.yml".
		if (serverFolder != null && path.startsWith(serverFolder.getAbsolutePath() + File.separator)) {
			return path.substring(serverFolder.getAbsolutePath().length() + 1);
		}
		return file.getPath();
	}

	// ----- raw
	/**
	 * The keys of a path; empty keys are ignored, so ".a..b" is "a.b" (callers join a "" root path with ".").
	 */
	private static String[] split(String path) {
		// A null path gives no keys and so means the root section.
		return path == null ? new String[0] : Arrays.stream(path.split("\\.")).filter(key -> !key.isEmpty()).toArray(String[]::new);
	}

	private static Object childOf(Object section, String key) {
		if (!(section instanceof Map)) return null;
		Map<?, ?> map = (Map<?, ?>) section;
		Object value = map.get(key);
		// containsKey tells a key set to null apart from a missing one; only a missing key falls
		// back to comparing the string form, since SnakeYAML loads a key such as 1 as an Integer.
		if (value == null && !map.containsKey(key)) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (String.valueOf(entry.getKey()).equals(key)) return entry.getValue();
			}
		}
		return value;
	}

	/**
	 * The raw value at a path (a String, Number, Boolean, List, or Map for a section), or null.
	 */
	public synchronized Object readObject(String path) {
		Object current = root;
		for (String key : split(path)) {
			current = childOf(current, key);
			// Stops at a missing key or at a value that isn't a section.
			if (current == null) return null;
		}
		return current;
	}

	public boolean contains(String path) {
		// A key set to null (an empty value or ~) counts as absent.
		return readObject(path) != null;
	}

	public boolean isSection(String path) {
		return readObject(path) instanceof Map;
	}

	// ----- keys
	/**
	 * The keys of the section at a path, in file order; empty if there's no section there.
	 */
	public List<String> readKeysForSection(String path) {
		Object section = readObject(path);
		List<String> keys = new ArrayList<>();
		if (section instanceof Map) {
			// The section is the live map that write() changes, so its keys are copied under the
			// same monitor.
			synchronized (this) {
				((Map<?, ?>) section).keySet().forEach(key -> keys.add(String.valueOf(key)));
			}
		}
		return keys;
	}

	public List<String> readMandatoryKeysForSection(String path) {
		// missing() reads the path again, to say "missing" or "invalid".
		if (!isSection(path)) throw missing(path, "section");
		return readKeysForSection(path);
	}

	// ----- strings
	private static String asString(Object value) {
		// Sections and lists aren't text; numbers and booleans read as their text, e.g. 5 as "5".
		if (value == null || value instanceof Map || value instanceof Collection) return null;
		return value.toString();
	}

	public String readString(String path, String def) {
		String value = asString(readObject(path));
		return value != null ? value : def;
	}

	public String readMandatoryString(String path) {
		String value = asString(readObject(path));
		if (value == null) throw missing(path, "text");
		return value;
	}

	/**
	 * A list of texts; a single text reads as a list of one.
	 */
	public List<String> readStringList(String path, List<String> def) {
		List<String> value = asStringList(readObject(path));
		return value != null ? value : def;
	}

	public List<String> readMandatoryStringList(String path) {
		List<String> value = asStringList(readObject(path));
		if (value == null) throw missing(path, "list of texts");
		return value;
	}

	/**
	 * A list or single value as a list of texts, or null if it's missing or a section.
	 */
	public static List<String> asStringList(Object value) {
		if (value == null || value instanceof Map) return null;
		List<String> result = new ArrayList<>();
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				// One null, section or nested list rejects the whole list, so the caller gets its
				// default or an error.
				if (element == null || element instanceof Map || element instanceof Collection) return null;
				result.add(element.toString());
			}
		} else {
			result.add(value.toString());
		}
		return result;
	}

	// ----- numbers
	private static Double asDouble(Object value) {
		if (value instanceof Number) return ((Number) value).doubleValue();
		String string = asString(value);
		return string == null ? null : NumberUtils.doubleOrNull(string.trim());
	}

	private static Long asLong(Object value) {
		// Whole-number types are converted directly, so longs above 2^53 don't lose precision
		// through a double.
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
		// SnakeYAML gives a BigInteger for integers beyond the long range; these read as invalid.
		if (value instanceof java.math.BigInteger) return null;
		Double number = asDouble(value);
		// Only whole values are accepted: 3.0 gives 3, 3.5 gives null; NaN also fails the floor
		// test, and infinities are rejected.
		return number == null || number != Math.floor(number) || Double.isInfinite(number) ? null : number.longValue();
	}

	private static Integer asInteger(Object value) {
		Long number = asLong(value);
		// Out-of-range values give null rather than wrapping: 3000000000 isn't an int.
		return number == null || number > Integer.MAX_VALUE || number < Integer.MIN_VALUE ? null : number.intValue();
	}

	public Integer readInteger(String path, Integer def) {
		Integer value = asInteger(readObject(path));
		return value != null ? value : def;
	}

	public int readMandatoryInteger(String path) {
		Integer value = asInteger(readObject(path));
		if (value == null) throw missing(path, "whole number");
		return value;
	}

	public long readMandatoryLong(String path) {
		Long value = asLong(readObject(path));
		if (value == null) throw missing(path, "whole number");
		return value;
	}

	public Double readDouble(String path, Double def) {
		Double value = asDouble(readObject(path));
		return value != null ? value : def;
	}

	public double readMandatoryDouble(String path) {
		Double value = asDouble(readObject(path));
		if (value == null) throw missing(path, "number");
		return value;
	}

	public List<Integer> readMandatoryIntegerList(String path) {
		List<Integer> value = asIntegerList(readObject(path));
		if (value == null) throw missing(path, "list of whole numbers");
		return value;
	}

	private static List<Integer> asIntegerList(Object value) {
		if (value == null || value instanceof Map) return null;
		List<Integer> result = new ArrayList<>();
		// A single number reads as a list of one; any element that isn't a whole int rejects the
		// whole list.
		for (Object element : value instanceof Collection ? (Collection<?>) value : List.of(value)) {
			Integer number = asInteger(element);
			if (number == null) return null;
			result.add(number);
		}
		return result;
	}

	// ----- booleans
	private static Boolean asBoolean(Object value) {
		if (value instanceof Boolean) return (Boolean) value;
		String string = asString(value);
		if (string == null) return null;
		string = string.trim();
		// Only "true" and "false" are accepted from text, case ignored; any other text gives null.
		return string.equalsIgnoreCase("true") ? Boolean.TRUE : string.equalsIgnoreCase("false") ? Boolean.FALSE : null;
	}

	public Boolean readBoolean(String path, Boolean def) {
		Boolean value = asBoolean(readObject(path));
		return value != null ? value : def;
	}

	public boolean readMandatoryBoolean(String path) {
		Boolean value = asBoolean(readObject(path));
		if (value == null) throw missing(path, "boolean (true or false)");
		return value;
	}

	// ----- enums
	public <E extends Enum<E>> E readEnum(String path, E def, Class<E> type) {
		String value = asString(readObject(path));
		// Upper-cased in the root locale, so "red" gives RED whatever the server locale (a Turkish
		// locale would turn "i" into a dotted capital).
		E result = value == null ? null : ObjectUtils.safeValueOf(value.trim().toUpperCase(Locale.ROOT), type);
		return result != null ? result : def;
	}

	public <E extends Enum<E>> E readMandatoryEnum(String path, Class<E> type) {
		E result = readEnum(path, null, type);
		if (result == null) throw missing(path, type.getSimpleName() + " value");
		return result;
	}

	// ----- durations
	public Long readDurationMillis(String path, Long def) {
		Long value = parseDurationMillis(asString(readObject(path)));
		return value != null ? value : def;
	}

	/**
	 * A duration in the layout above ("30 seconds", "1.5 hour", "30000"), in milliseconds; null if invalid.
	 */
	public static Long parseDurationMillis(String raw) {
		if (raw == null) return null;
		// "30 seconds" splits into ["30", "seconds"]; more than two parts is invalid.
		String[] parts = raw.trim().split("\\s+");
		if (parts.length == 0 || parts.length > 2) return null;
		Double amount = NumberUtils.doubleOrNull(parts[0]);
		if (amount == null) return null;
		// A bare number is milliseconds, rounded: "1500.6" gives 1501.
		if (parts.length == 1) return Math.round(amount);
		String unitName = parts[1].toUpperCase(Locale.ROOT);
		TimeUnit unit = ObjectUtils.safeValueOf(unitName, TimeUnit.class);
		// Plurals drop one trailing S: "SECONDS" gives SECOND.
		if (unit == null && unitName.endsWith("S")) unit = ObjectUtils.safeValueOf(unitName.substring(0, unitName.length() - 1), TimeUnit.class);
		return unit == null ? null : unit.toMillis(amount);
	}

	// ----- items
	public ItemStack readMandatoryItemStack(String path) {
		ItemStack value = parseItemStack(readObject(path));
		if (value == null) throw missing(path, "item (a section with a valid 'type')");
		return value;
	}

	/**
	 * An item in the layout above (a section, or a type name); null if invalid.
	 */
	public static ItemStack parseItemStack(Object raw) {
		// A list is never an item; a plain string is the type alone.
		if (raw == null || raw instanceof Collection) return null;
		Map<?, ?> section = raw instanceof Map ? (Map<?, ?>) raw : null;
		Mat mat = Mat.fromId(asString(section != null ? childOf(section, "type") : raw)).orNull();
		if (mat == null) return null;
		ItemStack item = mat.newStack();
		if (section == null) return item;
		Object amount = childOf(section, "amount");
		if (amount != null) {
			Integer value = asInteger(amount);
			// A non-whole amount or one below 1 rejects the whole item instead of being ignored.
			if (value == null || value < 1) return null;
			item.setAmount(value);
		}
		Object durability = childOf(section, "durability");
		if (durability != null) {
			Integer value = asInteger(durability);
			if (value == null) return null;
			// shortValue wraps values outside the short range: 40000 becomes -25536.
			item.setDurability(value.shortValue());
		}
		ItemMeta meta = item.getItemMeta();
		String name = asString(childOf(section, "name"));
		if (name != null) meta.setDisplayName(StringUtils.format(name));
		List<String> lore = asStringList(childOf(section, "lore"));
		if (lore != null) meta.setLore(lore.stream().map(StringUtils::format).collect(Collectors.toList()));
		Object enchantments = childOf(section, "enchantments");
		if (enchantments instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) enchantments).entrySet()) {
				// Looked up by Bukkit enchantment name, upper-cased; serializeItemStack writes the
				// same names.
				Enchantment enchantment = Enchantment.getByName(String.valueOf(entry.getKey()).toUpperCase(Locale.ROOT));
				Integer level = asInteger(entry.getValue());
				// An unknown enchantment or a non-whole level rejects the whole item.
				if (enchantment == null || level == null) return null;
				// true ignores the level restriction, so levels above the normal maximum are kept.
				meta.addEnchant(enchantment, level, true);
			}
		}
		// getItemMeta returns a copy, so the changes above only take effect once the meta is set
		// back.
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * An item as a section of the layout above.
	 */
	public static Map<String, Object> serializeItemStack(ItemStack item) {
		Map<String, Object> section = new LinkedHashMap<>();
		section.put("type", Mat.of(item.getType()).getId());
		// Default values are left out; parseItemStack reads a missing amount as 1.
		if (item.getAmount() != 1) section.put("amount", item.getAmount());
		if (item.getDurability() != 0) section.put("durability", (int) item.getDurability());
		if (item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) section.put("name", meta.getDisplayName());
			if (meta.hasLore()) section.put("lore", meta.getLore());
			if (meta.hasEnchants()) {
				Map<String, Object> enchantments = new LinkedHashMap<>();
				meta.getEnchants().forEach((enchantment, level) -> enchantments.put(enchantment.getName(), level));
				section.put("enchantments", enchantments);
			}
		}
		return section;
	}

	// ----- write
	/**
	 * Sets the value at a path (creating the sections on the way), or removes it if the value is null. Enums are
	 * written by name, items as sections (see above), collections as lists; call save() to write the file.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void write(String path, Object value) {
		String[] keys = split(path);
		// An empty path is the root, which is never replaced or removed.
		if (keys.length == 0) return;
		Map<Object, Object> section = root;
		for (int i = 0; i < keys.length - 1; ++i) {
			Object child = childOf(section, keys[i]);
			if (!(child instanceof Map)) {
				// Removing below a missing section leaves the tree unchanged instead of creating
				// empty sections.
				if (value == null) return;
				child = new LinkedHashMap<>();
				// A value on the way that isn't a section is replaced by one; keys matching only
				// by string form (an Integer 1 for "1") go too, so no duplicate is left.
				removeKey(section, keys[i]);
				section.put(keys[i], child);
			}
			section = (Map<Object, Object>) child;
		}
		String last = keys[keys.length - 1];
		// Removed before being put, so an Integer key isn't left beside its string form; an
		// existing key also moves to the end of its section's order.
		removeKey(section, last);
		if (value != null) {
			section.put(last, toYaml(value));
		}
	}

	private static void removeKey(Map<Object, Object> section, String key) {
		section.keySet().removeIf(existing -> String.valueOf(existing).equals(key));
	}

	private static Object toYaml(Object value) {
		if (value instanceof Enum) return ((Enum<?>) value).name();
		if (value instanceof ItemStack) return serializeItemStack((ItemStack) value);
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<>();
			((Collection<?>) value).forEach(element -> list.add(toYaml(element)));
			return list;
		}
		if (value instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((key, element) -> map.put(String.valueOf(key), toYaml(element)));
			return map;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
		// Other objects are written as their toString().
		return value.toString();
	}

	/**
	 * Moves the value (or section) at a path to another path, replacing what was there.
	 */
	public synchronized void move(String from, String to) {
		// This is the live value; toYaml copies sections and lists when they are written at the
		// new path.
		Object value = readObject(from);
		if (value == null) return;
		// The monitor is reentrant, so both writes run as one step for other synchronized callers.
		write(from, null);
		write(to, value);
	}

	/**
	 * Writes the file (and its folders); a failure is logged.
	 * @return true if the file was written
	 */
	public synchronized boolean save() {
		if (file == null) return false;
		File parent = file.getAbsoluteFile().getParentFile();
		// A failure to create the folders shows up as an IOException when the writer opens.
		if (parent != null) parent.mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			newYaml().dump(root, writer);
			return true;
		} catch (IOException exception) {
			Logger logger = plugin != null ? plugin.getLogger() : Logger.getLogger("YMLConfiguration");
			logger.log(Level.SEVERE, "Couldn't save YAML file " + getLogFilePath(), exception);
			return false;
		}
	}

	// ----- errors
	private ConfigError missing(String path, String expected) {
		Object value = readObject(path);
		// e.g. "invalid whole number at path 'a.b' in file plugins/X/config.yml (found 'abc')".
		return new ConfigError((value == null ? "missing " : "invalid ") + expected + " at path '" + path + "' in file " + getLogFilePath() + (value == null ? "" : " (found '" + value + "')"));
	}

}
