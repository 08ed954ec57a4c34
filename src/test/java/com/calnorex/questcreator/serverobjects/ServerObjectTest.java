package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.junit.jupiter.api.AfterEach;

import com.calnorex.questcreator.QCTest;

import standin.StandInServer;

/**
 * Base of the server objects' tests: a quest model of one branch "main" starting at object "a", started for a player with
 * /qc start. The quest timers run every 20 ticks, one on the main thread for the sync objects and one off it for the async
 * ones (SERVER_ACTIONS, SERVER_LOGIC_POINTS, _VARIABLE...): a chain of objects linked by gotos runs within one pass as long
 * as it stays on one thread; where it changes thread it goes on in the same pass or the next, as the two timers run.
 */
abstract class ServerObjectTest extends QCTest {

	/** the errors logged meanwhile (the quest plug-in logs those of its tasks and objects) */
	protected final List<String> logged = new CopyOnWriteArrayList<>();

	@Override
	protected StandInServer start(String... thirdParty) {
		StandInServer started = super.start(thirdParty);
		started.getLogger().addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getLevel().intValue() >= Level.SEVERE.intValue()) logged.add(record.getMessage());
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
		return started;
	}

	/** no task, listener or object failed meanwhile */
	@AfterEach
	void noErrors() {
		if (server != null) {
			assertEquals(List.of(), server.getErrors());
			assertEquals(List.of(), logged);
		}
	}

	/** writes quest_models/&lt;id&gt;.yml: the model lines, then branch "main" starting at "a" with these object lines */
	protected void quest(String id, List<String> modelLines, String... objectLines) {
		List<String> lines = new ArrayList<>(modelLines);
		lines.addAll(List.of("branches:", "  main:", "    starts_at: a", "    objects:"));
		Arrays.stream(objectLines).map(line -> "      " + line).forEach(lines::add);
		write("quest_models/" + id + ".yml", lines.toArray(new String[0]));
	}

	protected void quest(String id, String... objectLines) {
		quest(id, List.of(), objectLines);
	}

	/** starts the quest for the player and runs one timer pass */
	protected void startQuest(String player, String model) {
		server.console("qc start " + player + " " + model);
		pass();
	}

	/** one pass of the quest timers */
	protected void pass() {
		server.tick(20);
	}

	/** passes of the quest timers, enough for a chain to go on across threads */
	protected void passes(int count) {
		server.tick(20 * count);
	}

	/** the player stops sneaking (what a PROMPT_NEXT_SNEAK action waits for) */
	protected void sneak(Player player) {
		player.setSneaking(true);
		server.getPluginManager().callEvent(new PlayerToggleSneakEvent(player, false));
		player.setSneaking(false);
		server.settle();
	}

	/** the player's messages without colours */
	protected List<String> plain(Player player) {
		return server.messages(player).stream().map(ChatColor::stripColor).collect(Collectors.toList());
	}

	/** the console's messages without colours, joined by new lines */
	protected String console() {
		return server.consoleMessages().stream().map(ChatColor::stripColor).collect(Collectors.joining("\n"));
	}

	/** how many items of that material the player has */
	protected int count(Player player, Material material) {
		return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).filter(item -> item.getType() == material).mapToInt(item -> item.getAmount()).sum();
	}

}
