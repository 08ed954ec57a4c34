package com.calnorex.questcreator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Base of the quest plug-in's tests: the stand-in server on a temporary folder with GCore, the quest plug-in and the
 * third-party stand-ins a test names; files written into the plug-ins' folders before the start.
 */
public abstract class QCTest {

	@TempDir
	protected Path folder;
	protected StandInServer server;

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
			throw new RuntimeException(exception);
		}
	}

	protected File file(String plugin, String path) {
		return folder.resolve("plugins").resolve(plugin).resolve(path).toFile();
	}

	/** starts the server with GCore, the quest plug-in and the named third-party stand-ins only */
	protected StandInServer start(String... thirdParty) {
		Set<String> keep = Set.of(thirdParty);
		Set<String> skip = new java.util.HashSet<>(Set.of("AdvancedMobArena", "AdvancedSpawners", "AutoSell", "Boss", "Citizens", "Denizen", "DreamFish", "DungeonsXL", "dynmap", "FeatherBoard", "GangsPlus", "GPS", "Guilds", "Heroes", "HolographicDisplays", "Jobs", "Magic", "mcMMO", "MMOCore", "MMOItems", "MythicMobs", "Parties", "PhatLoots", "PinataParty", "PlaceholderAPI", "ProtocolLib", "QuantumRPG", "RacesOfThana", "Shopkeepers", "SkillAPI", "SuperiorSkyblock2", "TokenEnchant", "Vault", "Votifier", "VotingPlugin", "WildStacker"));
		skip.removeAll(keep);
		server = StandInServer.start(folder.toFile(), skip);
		return server;
	}

	/**
	 * Sets GCore's data back end to the local MariaDB server (database gcore_test, user and password gcore), emptied of
	 * the boards' tables; aborts the test when the server isn't reachable.
	 */
	protected void useMySQL() {
		try (java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/gcore_test", "gcore", "gcore"); java.sql.Statement statement = connection.createStatement()) {
			for (String table : new String[] { "questcreator_users_v6", "questcreator_quests_v6", "questcreator_local_player_furnaces", "gcore_statistics" }) statement.execute("DROP TABLE IF EXISTS " + table);
		} catch (java.sql.SQLException exception) {
			org.junit.jupiter.api.Assumptions.abort("no MariaDB server on 127.0.0.1:3306 (" + exception.getMessage() + ")");
		}
		writeIn("GCore", "config.yml", "date_format: yyyy-MM-dd", "data_back_ends:", "  default: MYSQL", "mysql:", "  database: gcore_test", "  user: gcore", "  password: gcore");
	}

	protected Player join(String name) {
		return server.join(name);
	}

	/** what the player was sent or shown, joined by new lines */
	protected String messages(Player player) {
		return String.join("\n", server.messages(player));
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

	@AfterEach
	void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

}
