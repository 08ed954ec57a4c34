package com.calnorex.questcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import com.calnorex.gcore.GCore;

import standin.StandInServer;

/**
 * Base of the quest plug-in's tests: the stand-in server on a temporary folder with GCore, the quest plug-in and the
 * third-party stand-ins a test names; files written into the plug-ins' folders before the start; commands and what they
 * answer. After each test the server stops, and nothing may have been logged as an error meanwhile.
 */
public abstract class QCTest {

	@TempDir
	protected Path folder;
	protected StandInServer server;
	/** what was logged since the first start: "LEVEL message" */
	protected final List<String> logged = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			// The message is the record's raw text, without its parameters filled in. The
			// exception is added so a failure shows its type and message.
			logged.add(record.getLevel() + " " + record.getMessage() + (record.getThrown() != null ? " " + record.getThrown() : ""));
		}

		@Override
		public void flush() {}

		@Override
		public void close() {}
	};

	// ----- files

	/** writes a file under plugins/QuestCreator/ (e.g. "quest_models/test.yml") */
	protected void write(String path, String... lines) {
		writeIn("QuestCreator", path, lines);
	}

	protected void writeIn(String plugin, String path, String... lines) {
		try {
			Path file = folder.resolve("plugins").resolve(plugin).resolve(path);
			Files.createDirectories(file.getParent());
			Files.write(file, List.of(lines), StandardCharsets.UTF_8);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	protected File file(String plugin, String path) {
		return folder.resolve("plugins").resolve(plugin).resolve(path).toFile();
	}

	/** writes the quest plug-in's default config.yml with these "key: value" lines in place of their keys' default ones */
	protected void config(String... lines) {
		configOf(QuestCreator.class, "QuestCreator", lines);
	}

	/** writes GCore's default config.yml with these "key: value" lines in place of their keys' default ones (and blocks) */
	protected void gcoreConfig(String... lines) {
		configOf(GCore.class, "GCore", lines);
	}

	private void configOf(Class<?> plugin, String name, String... lines) {
		URL jar = plugin.getProtectionDomain().getCodeSource().getLocation();
		// With no parent loader, config.yml can only come from that plug-in's jar and not from
		// another file of the same name on the test class path.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar }, null); InputStream in = loader.getResourceAsStream("config.yml")) {
			String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String line : lines) {
				String key = line.substring(0, line.indexOf(':'));
				// Matches the key's line at the start of a line plus the indented lines under it.
				// For example, "mysql: {...}" replaces the whole nested mysql block with that one
				// line. Only top-level keys can match, and only the first one is replaced.
				Matcher matcher = Pattern.compile("(?m)^" + Pattern.quote(key) + ":.*(\\n[ \\t]+.*)*").matcher(config);
				if (!matcher.find()) throw new IllegalArgumentException("no " + key + " in " + name + "'s config.yml");
				config = matcher.replaceFirst(Matcher.quoteReplacement(line));
			}
			writeIn(name, "config.yml", config);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/** writes quest_models/ID.yml: branch "main" of these objects (YAML lines under "objects:"), starting at the first */
	protected void model(String id, String... objects) {
		model(id, List.of(), objects);
	}

	/** writes quest_models/ID.yml: the model's settings, then branch "main" of these objects, starting at the first */
	protected void model(String id, List<String> settings, String... objects) {
		List<String> lines = new ArrayList<>(settings);
		// The starting object is the first object's text before its first ':', e.g. "1: {type:
		// ...}" starts at 1.
		lines.addAll(List.of("branches:", "  main:", "    starts_at: " + objects[0].trim().substring(0, objects[0].trim().indexOf(':')), "    objects:"));
		Arrays.stream(objects).map(line -> "      " + line).forEach(lines::add);
		write("quest_models/" + id + ".yml", lines.toArray(new String[0]));
	}

	/**
	 * Writes quest_models/ID.yml: one branch of these objects ("ID: {type: ..., ...}"), each telling "done ID" when complete
	 * and going on to the next; the last one completes the quest.
	 */
	protected void chain(String id, String... objects) {
		chain(id, List.of(), objects);
	}

	protected void chain(String id, List<String> settings, String... objects) {
		String[] linked = new String[objects.length];
		for (int i = 0; i < objects.length; ++i) {
			String object = objects[i].trim(), next = i + 1 < objects.length ? "OBJECT " + objects[i + 1].substring(0, objects[i + 1].indexOf(':')) : "QUEST_SUCCESS";
			// Each object must be a one-line map ending in "}". For example, "a: {type: X}"
			// becomes "a: {type: X, complete_notify: {chat: 'done a'}, goto: OBJECT b}".
			linked[i] = object.substring(0, object.length() - 1) + ", complete_notify: {chat: 'done " + object.substring(0, object.indexOf(':')) + "'}, goto: " + next + "}";
		}
		model(id, settings, linked);
	}

	/** asserts the object of a chain told it was complete */
	protected void assertDone(Player player, String object) {
		assertTrue(said(player).contains("done " + object), () -> "object " + object + " isn't complete; the player got:\n" + said(player));
	}

	/** writes quest_models/ID.yml: "started ID" when it starts, then one object, "Say hello", done by saying hello */
	protected void talk(String id, String... settings) {
		List<String> lines = new ArrayList<>(List.of("start_notify: {chat: 'started " + id + "'}"));
		lines.addAll(List.of(settings));
		model(id, lines, "1: {type: PLAYER_CHAT, name_short: Say hello, whitelist: [hello], goto: QUEST_SUCCESS}");
	}

	// ----- server

	/** starts the server with GCore, the quest plug-in and the named third-party stand-ins only */
	protected StandInServer start(String... thirdParty) {
		// Every known third-party plug-in is left out unless the test names it. Names not in this
		// set have no effect. This copy can be changed, where Set.of can't.
		Set<String> skip = new java.util.HashSet<>(Set.of("AdvancedMobArena", "AdvancedSpawners", "AutoSell", "Boss", "Citizens", "Denizen", "DreamFish", "DungeonsXL", "dynmap", "FeatherBoard", "GangsPlus", "GPS", "Guilds", "Heroes", "HolographicDisplays", "Jobs", "Magic", "mcMMO", "MMOCore", "MMOItems", "MythicMobs", "Parties", "PhatLoots", "PinataParty", "PlaceholderAPI", "ProtocolLib", "QuantumRPG", "RacesOfThana", "Shopkeepers", "SkillAPI", "SuperiorSkyblock2", "TokenEnchant", "Vault", "Votifier", "VotingPlugin", "WildStacker"));
		skip.removeAll(Set.of(thirdParty));
		java.util.logging.Logger logger = java.util.logging.Logger.getLogger("Minecraft");
		// Removed before being added, so starting twice in one test doesn't log every line twice.
		logger.removeHandler(handler);
		logger.addHandler(handler);
		server = StandInServer.start(folder.toFile(), skip);
		return server;
	}

	/**
	 * Sets GCore's data back end to the local MariaDB server (database gcore_test, user and password gcore), emptied of
	 * the boards' tables; aborts the test when the server isn't reachable.
	 */
	protected void useMySQL() {
		try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/gcore_test", "gcore", "gcore"); java.sql.Statement statement = connection.createStatement()) {
			// Tables are dropped so each test starts from empty boards.
			for (String table : new String[] { "questcreator_users_v6", "questcreator_quests_v6", "questcreator_local_player_furnaces", "gcore_statistics" }) statement.execute("DROP TABLE IF EXISTS " + table);
		} catch (java.sql.SQLException exception) {
			// Aborting marks the test as skipped, not failed.
			org.junit.jupiter.api.Assumptions.abort("no MariaDB server on 127.0.0.1:3306 (" + exception.getMessage() + ")");
		}
		gcoreConfig("data_back_ends: {default: MYSQL}", "mysql: {database: gcore_test, user: gcore, password: gcore}");
	}

	protected Player join(String name) {
		return server.join(name);
	}

	/** starts the model for the player by command, then the quest timers run once (20 ticks) */
	protected void startQuest(String player, String model) {
		server.console("qc start " + player + " " + model);
		server.tick(20);
	}

	/** the server stops; no task, listener or object may have failed (nothing logged as SEVERE) */
	@AfterEach
	void stopServer() {
		try {
			// The handler is removed even if stopping throws. The check comes after the stop, so
			// errors logged while stopping count too.
			if (server != null) server.stop();
		} finally {
			server = null;
			java.util.logging.Logger.getLogger("Minecraft").removeHandler(handler);
		}
		assertEquals(List.of(), logged.stream().filter(line -> line.startsWith(Level.SEVERE + " ")).toList());
	}

	// ----- what is sent and shown

	/** what the player was sent or shown, joined by new lines */
	protected String messages(Player player) {
		return String.join("\n", server.messages(player));
	}

	/** what the player was sent or shown, colour codes left out */
	protected String said(Player player) {
		return plain(server.messages(player), 0);
	}

	/** what the console was sent, colour codes left out */
	protected String console() {
		return plain(server.consoleMessages(), 0);
	}

	/** runs the command as the console; @return the console's new lines, colour codes left out */
	protected String run(String line) {
		// The size is taken before the command, so only the lines it caused are returned.
		int before = server.consoleMessages().size();
		server.console(line);
		return plain(server.consoleMessages(), before);
	}

	/** runs the command as the player; @return the player's new lines, colour codes left out */
	protected String run(Player player, String line) {
		// The size is taken before the command, so only the lines it caused are returned.
		int before = server.messages(player).size();
		server.command(player.getName(), line);
		return plain(server.messages(player), before);
	}

	private static String plain(List<String> lines, int from) {
		// Removes each section sign together with the code character after it.
		return String.join("\n", lines.subList(from, lines.size())).replaceAll("\u00a7.", "");
	}

	/** @return the last line of "qc progress NAME": the progress of the current object, or that there's no quest */
	protected String progress(String player) {
		String all = run("qc progress " + player);
		// With a single line, lastIndexOf gives -1 and the whole output is returned.
		return all.substring(all.lastIndexOf('\n') + 1).trim();
	}

	/** @return true if the player completed the quest once */
	protected boolean completed(String player, String quest) {
		// True only for a count of exactly 1, so a quest completed twice doesn't match.
		return run("qc user " + player).contains("- " + quest + " : 1 SUCCESS");
	}

	/** a stand-in acts (firing its events), then the server settles */
	protected void act(Runnable action) {
		action.run();
		server.settle();
	}

	/** the leader (made op) starts the quest "team" as a coop; @return what the member was sent meanwhile, colour codes left out */
	protected String coop(String leader, String member) {
		int before = server.messages(server.player(member)).size();
		// Made op so the start command isn't refused for lack of permission.
		server.op(leader, true);
		server.command(leader, "qc start team -coop");
		return plain(server.messages(server.player(member)), before);
	}

	/** the player holds ten items of that material */
	protected void hold(Player player, Material material) {
		player.getInventory().setItemInMainHand(new org.bukkit.inventory.ItemStack(material, 10));
	}

	/** how many items of that material the player has */
	protected int count(Player player, Material material) {
		return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).filter(item -> item.getType() == material).mapToInt(item -> item.getAmount()).sum();
	}

	/** the open inventory, colours removed: "title | slot: TYPE 'name' [lore, ...]" ("" when none is open) */
	protected String shown(Player player) {
		if (!player.hasInventoryOpen()) return "";
		org.bukkit.inventory.Inventory top = player.getOpenInventory().getTopInventory();
		StringBuilder builder = new StringBuilder(player.getOpenInventory().getTitle());
		for (int i = 0; i < top.getSize(); ++i) {
			org.bukkit.inventory.ItemStack item = top.getItem(i);
			if (item == null) continue;
			org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
			builder.append(" | ").append(i).append(": ").append(item.getType()).append(" '").append(meta.getDisplayName()).append("'");
			if (meta.getLore() != null) builder.append(" ").append(meta.getLore());
		}
		return builder.toString().replaceAll("\u00a7.", "");
	}

}
