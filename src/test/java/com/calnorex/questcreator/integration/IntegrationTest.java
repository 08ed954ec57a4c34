package com.calnorex.questcreator.integration;

import com.calnorex.questcreator.QCTest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the integration tests: a quest model of one branch, commands as the console and their answers, stand-ins
 * acting, coops and the config.
 */
abstract class IntegrationTest extends QCTest {

	/** writes quest_models/NAME.yml: one branch "main" starting at the first object; each object is its YAML lines under "objects:" (indented 6) */
	protected void model(String name, String... objectLines) {
		String[] lines = new String[objectLines.length + 5];
		lines[0] = "display_name: " + name;
		lines[1] = "branches:";
		lines[2] = "  main:";
		lines[3] = "    starts_at: a";
		lines[4] = "    objects:";
		for (int i = 0; i < objectLines.length; i++) lines[i + 5] = "      " + objectLines[i];
		write("quest_models/" + name + ".yml", lines);
	}

	/** runs the command as the console; @return the console's new lines, colour codes left out */
	protected String run(String line) {
		int before = server.consoleMessages().size();
		server.console(line);
		return String.join("\n", server.consoleMessages().subList(before, server.consoleMessages().size())).replaceAll("§.", "");
	}

	/** @return the last line of "qc progress NAME": the progress of the current object, or that there's no quest */
	protected String progress(String player) {
		String all = run("qc progress " + player);
		return all.substring(all.lastIndexOf('\n') + 1).trim();
	}

	/**
	 * Writes quest_models/ID.yml: the header lines (model settings, may be empty), then one branch whose objects (the
	 * contents of flow maps) are a, b, c... one after another, the last one completing the quest.
	 */
	protected void quest(String id, String header, String... objects) {
		List<String> lines = new ArrayList<>(List.of("display_name: " + id));
		if (!header.isEmpty()) lines.addAll(List.of(header.split("\n")));
		lines.addAll(List.of("branches:", "  main:", "    starts_at: a", "    objects:"));
		for (int i = 0; i < objects.length; i++) {
			String next = i + 1 < objects.length ? "OBJECT " + (char) ('b' + i) : "QUEST_SUCCESS";
			lines.add("      " + (char) ('a' + i) + ": {" + objects[i] + ", goto: " + next + "}");
		}
		write("quest_models/" + id + ".yml", lines.toArray(new String[0]));
	}

	/** writes the quest model "team", for two players, that coops start */
	protected void teamQuest() {
		quest("team", "max_players: 2", "type: PLAYER_CHAT");
	}

	/** the leader (op) starts the team quest as a coop; @return what the member was sent meanwhile */
	protected String coop(String leader, String member) {
		int before = server.messages(server.player(member)).size();
		server.op(leader, true);
		server.command(leader, "qc start team -coop");
		List<String> said = server.messages(server.player(member));
		return String.join("\n", said.subList(before, said.size())).replaceAll("§.", "");
	}

	/** writes the default config.yml with that "key: value" line in place of the default one of its key */
	protected void config(String line) {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			write("config.yml", config.replaceFirst("(?m)^" + line.substring(0, line.indexOf(':')) + ":.*$", line));
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	/** a stand-in acts (firing its events), then the server settles */
	protected void act(Runnable action) {
		action.run();
		server.settle();
	}

	/** @return true if the player completed the quest once */
	protected boolean completed(String player, String quest) {
		return run("qc user " + player).contains("- " + quest + " : 1 SUCCESS");
	}

}
