package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.gcore.migration.v8_0.config.MigrationV8Config;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * Converts an old (version 5) install's configuration into the version 6 layout (6.0: the next minors, data_v6_6.x,
 * then bring it up to date), with the helpers that the parts beside call.
 * <p>
 * The version 5 layout, as the parts beside read it (in the plug-in's folder):
 * <pre>
 * quests/.../ID.yml   quest models, one a file, in any subfolder (name, description, actionbar, bossbar, gui.item_STATUS,
 *                     saving, start_conditions, cooldown "TYPE minutes", branches.ID.objects.ID, success_objects...)
 * registration.yml    quests.MODEL_ID: activators (activator ids), group (a group id)
 * activators.yml      activators.ID: an activator (type AUTO, FIRST_CONNECT, WORLDGUARD_REGION, BLOCK, ENTITY, NPC...)
 * groups.yml          groups.ID: a group (max_concurrent, execution_order)
 * pools.yml           pools.ID: a pool (time_frames, start_type, active_amount, quests.MODEL_ID...)
 * conditions.yml      conditions.ID: a global condition (type, only_for_role, error_message...)
 * guis/ID.yml         GUIs, one a file (name, size, quests, content.ID: type "KIND argument", item, commands); the
 *                     main one is "main_gui" (it becomes "main")
 * data/               the data: see MigrationV6Data
 * </pre>
 * Values: a location is "world,x,y,z[,yaw,pitch]", or a world's name for anywhere in it; an item is a section (type,
 * amount, durability, name, lore, enchantments, and the flags exact_match, check_durability, remove_after_action) or
 * a type; a mob is a section (type, name, color, horse_color, horse_style) or a type or a name; a sound is
 * "NAME [volume pitch]" or a section (type, volume, pitch); a title is "title,subtitle"; waits are in seconds, time
 * limits and cooldowns in minutes; an MMOItems item is item_type and item_id beside the object's settings; "NONE"
 * means no value. config.yml keeps its place (6.5 later moves its GUIs to files). Each converted file of the old
 * layout is removed (the migration's backup keeps it).
 */
public final class MigrationV6Config extends Migration {

	private static final List<String> V5_FILES = CollectionUtils.asList("quests", "registration.yml", "activators.yml", "groups.yml", "pools.yml", "conditions.yml");
	private static final List<String> ITEM_FLAGS = CollectionUtils.asList("exact_match", "check_durability", "remove_after_action");

	public MigrationV6Config() {
		super(QuestCreator.inst(), "v6_config");
	}

	@Override
	public boolean mustMigrate() {
		// Runs once, and only while at least one version 5 file or folder is still there; a guis
		// folder alone doesn't start it.
		return !wasMade() && V5_FILES.stream().anyMatch(path -> getPluginFile(path).exists());
	}

	// ----- migrate

	@Override
	protected void doMigrate() throws Throwable {
		// Each step reports its own failures and returns, so one unreadable file doesn't stop the
		// others.
		migrateSections("conditions.yml", "conditions", "global_conditions", "global condition", (src, path, target) -> MigrationV6Conditions.migrateGlobalCondition(this, src, path, target));
		migrateSections("activators.yml", "activators", "quest_activators", "activator", (src, path, target) -> MigrationV6Activators.migrateActivator(this, src, path, target));
		migrateSections("groups.yml", "groups", "quest_groups", "group", (src, path, target) -> MigrationV6Groups.migrateGroup(this, src, path, target));
		migrateSections("pools.yml", "pools", "quest_pools", "pool", (src, path, target) -> MigrationV6Pools.migratePool(this, src, path, target));
		migrateGUIs();
		migrateModels();
		// registration, once the models, activators and groups have their files
		File registration = getPluginFile("registration.yml");
		if (registration.exists()) {
			try {
				log("migrating quests registration");
				MigrationV6Registration.migrateRegistration(this, new YMLMigrationReading(getPlugin(), registration));
				countMod();
				// Removed only after a successful conversion; on failure the file stays.
				FileUtils.delete(registration);
			} catch (Throwable exception) {
				error("Couldn't migrate quests registration : " + exception);
			}
		}
		// the data set of version 6, which the next minor migrations go through
		getPluginFile("data_v6").mkdirs();
	}

	@FunctionalInterface
	private interface SectionMigration {
		void migrate(YMLMigrationReading src, String path, YMLMigrationWriting target) throws Throwable;
	}

	/**
	 * Migrates each section of the old file's root section to its own file of the new folder (ID.yml); the old file
	 * is removed if all of them were.
	 */
	private void migrateSections(String oldFile, String root, String newFolder, String noun, SectionMigration migration) {
		File file = getPluginFile(oldFile);
		if (!file.exists()) return;
		YMLMigrationReading src;
		try {
			src = new YMLMigrationReading(getPlugin(), file);
		} catch (Throwable exception) {
			error("Couldn't read " + oldFile + " : " + exception);
			return;
		}
		List<String> ids = src.readKeysForSection(root);
		// 1 gives "1 pool", 0 or 3 give "0 pools", "3 pools".
		log("migrating " + ids.size() + " " + noun + (ids.size() > 1 ? "s" : "") + " of " + oldFile);
		boolean all = true;
		for (String id : ids) {
			File targetFile = getPluginFile(newFolder + "/" + id + ".yml");
			// An existing file is never overwritten; the id counts as failed so the old file stays
			// for another run.
			if (targetFile.exists()) {
				error("> Couldn't migrate " + noun + " " + id + " : file " + targetFile + " already exists");
				all = false;
				continue;
			}
			try {
				YMLMigrationWriting target = new YMLMigrationWriting(getPlugin(), targetFile);
				migration.migrate(src, root + "." + id, target);
				// A migration that wrote nothing has skipped the section (it reports why); the
				// empty target is never saved and the old file is kept.
				if (target.readKeysForSection("").isEmpty()) {
					all = false;  // skipped (reported), the old file stays
				} else {
					target.save();
				}
			} catch (Throwable exception) {
				error("> Couldn't migrate " + noun + " " + id + " : " + exception);
				all = false;
			}
		}
		// The old file goes only when every id was written; a root section with no ids leaves all
		// true, so that file is removed too.
		if (all) FileUtils.delete(file);
	}

	/**
	 * Each GUI file of the old layout (content and size, no contents) is rewritten in the new one.
	 */
	private void migrateGUIs() {
		for (File file : listYML(getPluginFile("guis"))) {
			YMLMigrationReading src;
			try {
				src = new YMLMigrationReading(getPlugin(), file);
			} catch (Throwable exception) {
				error("Couldn't read GUI " + file + " : " + exception);
				continue;
			}
			// A file with contents is already in the new layout, and one with neither content nor
			// size isn't a GUI of the old one; both are left as they are.
			if (src.contains("contents") || (!src.contains("content") && !src.contains("size"))) continue;
			// Only main_gui.yml is renamed (to main.yml); every other GUI keeps its name, so
			// targetFile equals file and the existence check below must skip that case.
			File targetFile = new File(file.getParentFile(), FileUtils.getSimpleName(file).replace("main_gui", "main") + ".yml");
			if (!targetFile.equals(file) && targetFile.exists()) {
				error("> Couldn't migrate GUI " + file + " : file " + targetFile + " already exists");
				continue;
			}
			log("migrating GUI " + file.getName());
			try {
				// The old file is deleted before the target is written because main_gui aside, the
				// target is the same path; src keeps its content in memory, which is what the
				// catch writes back.
				FileUtils.delete(file);
				YMLMigrationWriting target = new YMLMigrationWriting(getPlugin(), targetFile);
				MigrationV6GUIs.migrateGUI(this, src, target);
				target.save();
			} catch (Throwable exception) {
				error("> Couldn't migrate GUI " + file + " : " + exception);
				FileUtils.delete(targetFile);
				src.save();  // puts the old file back
			}
		}
	}

	/**
	 * Each model file of quests/ goes to the same place under quest_models/.
	 */
	private void migrateModels() {
		File root = getPluginFile("quests");
		List<File> files = listYML(root);
		if (!root.exists()) return;
		log("migrating " + files.size() + " quest model" + (files.size() > 1 ? "s" : ""));
		boolean all = true;
		for (File file : files) {
			// The subfolders are kept: quests/a/b.yml becomes quest_models/a/b.yml.
			File targetFile = getPluginFile("quest_models/" + root.toPath().relativize(file.toPath()));
			if (targetFile.exists()) {
				error("> Couldn't migrate quest model " + file + " : file " + targetFile + " already exists");
				all = false;
				continue;
			}
			try {
				YMLMigrationWriting target = new YMLMigrationWriting(getPlugin(), targetFile);
				MigrationV6Models.migrateModel(this, new YMLMigrationReading(getPlugin(), file), target);
				target.save();
			} catch (Throwable exception) {
				error("> Couldn't migrate quest model " + file + " : " + exception);
				// The partial file is removed so a later run doesn't report it as already
				// existing.
				FileUtils.delete(targetFile);
				all = false;
			}
		}
		// The folder goes only when every model was written; an empty folder is removed too.
		if (all) FileUtils.delete(root);
	}

	private static List<File> listYML(File folder) {
		if (!folder.isDirectory()) return new ArrayList<>();
		try (Stream<Path> walk = Files.walk(folder.toPath())) {
			// Subfolders are walked, the extension is matched in any case, and sorting keeps the
			// order the same on every run.
			return walk.filter(path -> Files.isRegularFile(path) && path.toString().toLowerCase(Locale.ROOT).endsWith(".yml")).sorted().map(Path::toFile).collect(Collectors.toList());
		} catch (IOException exception) {
			// Unchecked and thrown outside the per-file try blocks, so a listing failure ends
			// doMigrate.
			throw new IllegalStateException("couldn't list the files of " + folder, exception);
		}
	}

	// ----- values

	private static boolean isNone(String value) {
		// Null, blank and "none" in any case all mean no value.
		return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("NONE");
	}

	/**
	 * Copies the old value or section as it stands (for settings that can't be converted, to fix by hand).
	 */
	public static void justCopyConfig(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		target.write(targetPath, src.readObject(srcPath));
	}

	/**
	 * Writes a notify (chat lines, action bar, boss bar, title "title,subtitle", sound read at soundPath of soundSrc);
	 * null and "NONE" values are left out.
	 */
	public static void migrateNotify(YMLMigrationWriting target, String path, List<String> chat, String actionbar, String bossbar, String title, YMLMigrationReading soundSrc, String soundPath) {
		if (chat != null && !chat.isEmpty()) target.write(path + ".chat", chat);
		if (!isNone(actionbar)) target.write(path + ".actionbar", actionbar);
		if (!isNone(bossbar)) target.write(path + ".bossbar", bossbar);
		if (!isNone(title)) {
			int comma = title.indexOf(',');
			// "Done,Well done" gives title "Done" and title_subtitle "Well done"; "Done," writes
			// only the title; no comma writes the whole string as the title.
			target.write(path + ".title", comma == -1 ? title : title.substring(0, comma));
			if (comma != -1 && comma + 1 < title.length()) target.write(path + ".title_subtitle", title.substring(comma + 1));
		}
		if (soundSrc != null && soundSrc.contains(soundPath)) {
			// A plain value is taken as it stands; a section is joined as "TYPE VOLUME PITCH", the
			// type read from type, else sound, volume and pitch defaulting to "1".
			String sound = !soundSrc.isConfigurationSection(soundPath) ? soundSrc.readString(soundPath, null)
					: soundSrc.readString(soundPath + ".type", soundSrc.readString(soundPath + ".sound", null)) + " " + soundSrc.readString(soundPath + ".volume", "1") + " " + soundSrc.readString(soundPath + ".pitch", "1");
			// A section with neither type nor sound yields "null 1 1" from the concatenation,
			// which this test drops.
			if (!isNone(sound) && !sound.startsWith("null")) target.write(path + ".sound", sound);
		}
	}

	/**
	 * "{points}", "MORE_OR_EQUALS", "10" gives "{points} >= 10"; no operation means at least the value; an operation
	 * that isn't known is kept as it stands (the logic then fails to load, to fix by hand).
	 */
	public static String operationToLogic(String placeholder, String operation, String value) {
		// No operation means at least; "less_than" gives "<", an unknown "BETWEEN" gives "{p}
		// BETWEEN 5", and a null value becomes "0".
		String op = operation == null ? "MORE_OR_EQUALS" : operation.trim().toUpperCase(Locale.ROOT);
		String symbol = OPERATIONS.get(op);
		return placeholder + " " + (symbol != null ? symbol : op) + " " + (value == null ? "0" : value);
	}

	/**
	 * Keys are upper case to match the upper-cased operation; the symbol keys pass toUpperCase
	 * unchanged. The static block runs at class initialisation, before any call reads the map.
	 */
	private static final Map<String, String> OPERATIONS = new LinkedHashMap<>();
	static {
		Stream.of("EQUALS", "EQUAL", "SAME", "IS", "HAS", "=", "==").forEach(op -> OPERATIONS.put(op, "="));
		Stream.of("DIFFERENT", "NOT_EQUALS", "NOT_EQUAL", "IS_NOT", "HAS_NOT", "!=").forEach(op -> OPERATIONS.put(op, "!="));
		Stream.of("MORE", "MORE_THAN", "GREATER", "GREATER_THAN", "HIGHER", "ABOVE", ">").forEach(op -> OPERATIONS.put(op, ">"));
		Stream.of("MORE_OR_EQUALS", "MORE_OR_EQUAL", "GREATER_OR_EQUALS", "HIGHER_OR_EQUALS", "AT_LEAST", ">=").forEach(op -> OPERATIONS.put(op, ">="));
		Stream.of("LESS", "LESS_THAN", "LOWER", "BELOW", "<").forEach(op -> OPERATIONS.put(op, "<"));
		Stream.of("LESS_OR_EQUALS", "LESS_OR_EQUAL", "LOWER_OR_EQUALS", "AT_MOST", "<=").forEach(op -> OPERATIONS.put(op, "<="));
	}

	// ----- positions

	/**
	 * A location becomes a SINGLE position (the same block for a player's position, the exact point for the server's),
	 * a world's name a WORLDS position.
	 */
	public static void migratePosition(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath, boolean player) {
		String raw = src.readString(srcPath, null);
		if (isNone(raw)) return;
		// No comma means a world's name: "world_nether" gives WORLDS [world_nether];
		// "world,10,64,-3" gives SINGLE, COORDS for a player and STRICT otherwise.
		if (!raw.contains(",")) {
			target.write(targetPath + ".type", "WORLDS");
			target.write(targetPath + ".worlds", CollectionUtils.asList(raw.trim()));
		} else {
			target.write(targetPath + ".type", "SINGLE");
			target.write(targetPath + ".location", raw.trim());
			target.write(targetPath + ".point_tolerance", player ? "COORDS" : "STRICT");
		}
	}

	/**
	 * The player's position as migratePosition writes it, reversed: matched anywhere but there (walking away from it).
	 */
	public static void migratePositionReverse(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		migratePosition(src, srcPath, target, targetPath, true);
		// Set only when migratePosition wrote something; a NONE or missing position stays absent
		// rather than becoming a lone reverse flag.
		if (target.contains(targetPath + ".type")) target.write(targetPath + ".reverse", true);
	}

	// ----- items

	/**
	 * An item to match: its section without the old flags and amount (item), the goal (the given one, else the old
	 * item's amount) and how items are compared (check, from the old flags).
	 */
	public static void migrateItemMatch(Migration migration, YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath, String goal) {
		if (!src.contains(srcPath)) return;
		migrateItemAndCheck(migration, src, srcPath, target, targetPath);
		// An explicit goal wins over the old amount; with neither, no goal is written.
		String amount = goal != null ? goal : src.readString(srcPath + ".amount", null);
		if (amount != null) target.write(targetPath + ".goal", amount);
	}

	/**
	 * An objective's item (any item when the old one has none), its goal, and take when the old item was removed.
	 */
	public static void migrateItemObjective(Migration migration, YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath, String goal) {
		if (src.contains(srcPath)) {
			migrateItemAndCheck(migration, src, srcPath, target, targetPath);
			if (src.readBoolean(srcPath + ".remove_after_action", false)) target.write(targetPath + ".take", true);
		}
		target.write(targetPath + ".goal", goal);
	}

	private static void migrateItemAndCheck(Migration migration, YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		MigrationV8Config.migrateItem(migration, src, srcPath, target, targetPath + ".item", false);
		// The old flags are cleared from the copied item; their meaning moves to check and, for
		// objectives, take.
		ITEM_FLAGS.forEach(flag -> target.write(targetPath + ".item." + flag, null));
		// exact_match wins over check_durability; with neither flag set the items only need the
		// same base.
		target.write(targetPath + ".check", src.readBoolean(srcPath + ".exact_match", false) ? ItemCheck.ExactSame : src.readBoolean(srcPath + ".check_durability", false) ? ItemCheck.SameBase_SameDurability : ItemCheck.SameBase);
	}

	/**
	 * Builds the MMOItems item of the old item_type and item_id (MMOItems must be enabled) and writes it; when it can't,
	 * both are kept under old_config to fix by hand.
	 */
	public void migrateMMOItem(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		String type = src.readString(srcPath + ".item_type", null), id = src.readString(srcPath + ".item_id", null);
		try {
			ItemStack item = MMOItemsUtils.buildItem(type, id);
			// A null item is routed to the same fallback as an exception, so both end with the
			// values kept under old_config.
			if (item == null) throw new IllegalArgumentException("no such item");
			target.write(targetPath, item);
		} catch (Throwable exception) {
			target.write(targetPath + ".old_config.item_type", type);
			target.write(targetPath + ".old_config.item_id", id);
			error(">> Couldn't build MMOItems item " + type + " " + id + " (" + exception + "), you'll need to fix it manually");
		}
		// Counted as a modification even when the fallback was written.
		countMod();
	}

	// ----- entities

	/**
	 * A mob (section, type or name) becomes an entity objective's filters (types, names, colors, horse_colors,
	 * horse_styles).
	 */
	public static void migrateEntity(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		Map<String, List<String>> filters = new LinkedHashMap<>();
		collectEntity(src, srcPath, filters);
		filters.forEach((key, values) -> target.write(targetPath + "." + key, values));
	}

	/**
	 * Mobs mixed in one list (types and names) or a section of mobs become one entity objective's filters.
	 */
	public static void migrateMixEntities(YMLMigrationReading src, String srcPath, YMLMigrationWriting target, String targetPath) {
		Map<String, List<String>> filters = new LinkedHashMap<>();
		// A section with neither type nor name holds several mobs, one a key; a section with
		// either is a single mob.
		if (src.isConfigurationSection(srcPath) && !src.contains(srcPath + ".type") && !src.contains(srcPath + ".name")) {
			src.readKeysForSection(srcPath).forEach(key -> collectEntity(src, srcPath + "." + key, filters));
		} else if (src.isConfigurationSection(srcPath)) {
			collectEntity(src, srcPath, filters);
		} else {
			src.readStringList(srcPath, new ArrayList<>()).forEach(raw -> collectEntity(raw, filters));
		}
		filters.forEach((key, values) -> target.write(targetPath + "." + key, values));
	}

	private static void collectEntity(YMLMigrationReading src, String path, Map<String, List<String>> filters) {
		if (!src.isConfigurationSection(path)) {
			collectEntity(src.readString(path, null), filters);
			return;
		}
		CollectionUtils.<String, String>asMap("type", "types", "name", "names", "color", "colors", "horse_color", "horse_colors", "horse_style", "horse_styles").forEach((old, key) -> {
			List<String> values = src.readStringList(path + "." + old, null);
			// Filters from several mobs are merged into the same lists; NONE and blank values are
			// dropped.
			if (values != null) values.stream().filter(value -> !isNone(value)).forEach(value -> filters.computeIfAbsent(key, k -> new ArrayList<>()).add(value));
		});
	}

	private static void collectEntity(String raw, Map<String, List<String>> filters) {
		if (isNone(raw)) return;
		// A value that names an EntityType in any case is a type, stored upper case ("zombie"
		// gives ZOMBIE); anything else is a name, kept as written.
		boolean type = ObjectUtils.safeValueOf(raw.trim().toUpperCase(Locale.ROOT), EntityType.class) != null;
		filters.computeIfAbsent(type ? "types" : "names", k -> new ArrayList<>()).add(type ? raw.trim().toUpperCase(Locale.ROOT) : raw);
	}

	// ----- particles

	/**
	 * Makes sure the core plug-in's config has a simple particle script showing that particle once at the location
	 * (particle_scripts.ID, "simple_PARTICLE"), loaded at once; returns its id.
	 */
	public static String ensureSimpleParticleScriptExistence(String particle) {
		// "flame" gives the id "simple_flame" and the line "0 FLAME 0 0 0 1".
		String id = "simple_" + particle.trim().toLowerCase(Locale.ROOT);
		String path = "particle_scripts." + id;
		YMLConfiguration config = GCore.inst().loadConfigurationFile("config.yml");
		// An existing script is left untouched and not reloaded; a new one is saved before
		// loading, so a load failure still leaves it in the file.
		if (!config.contains(path)) {
			config.write(path + ".particles", CollectionUtils.asList("0 " + particle.trim().toUpperCase(Locale.ROOT) + " 0 0 0 1"));
			config.save();
			try {
				ConfigGCore.particleScripts.put(id, ParticleScript.load(id, config, path));
			} catch (Throwable exception) {
				GCore.inst().getMainLogger().error("Couldn't load particle script " + id + " : " + exception.getMessage());
			}
		}
		return id;
	}

}
