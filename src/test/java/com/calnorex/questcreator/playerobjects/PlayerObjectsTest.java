package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;

import com.calnorex.questcreator.QCTest;

/**
 * Base of the tests of the player quest objects: one model whose branch runs the objects given one after the other.
 */
abstract class PlayerObjectsTest extends QCTest {

	/**
	 * Writes quest_models/<model>.yml with one branch: each object is a line "id: {type: ..., ...}" (YAML flow), and gets a
	 * complete_notify telling "done <id>" and a goto to the next one; the last one ends the quest in success.
	 */
	protected void chain(String model, String... objects) {
		List<String> lines = new ArrayList<>(List.of("branches:", "  main:", "    starts_at: " + objects[0].substring(0, objects[0].indexOf(':')), "    objects:"));
		for (int i = 0; i < objects.length; ++i) {
			String object = objects[i].trim(), id = object.substring(0, object.indexOf(':'));
			String next = i + 1 < objects.length ? "OBJECT " + objects[i + 1].substring(0, objects[i + 1].indexOf(':')) : "QUEST_SUCCESS";
			lines.add("      " + object.substring(0, object.length() - 1) + ", complete_notify: {chat: 'done " + id + "'}, goto: " + next + "}");
		}
		write("quest_models/" + model + ".yml", lines.toArray(new String[0]));
	}

	/** starts the server, joins the player and starts the model for him */
	protected Player startQuest(String name, String model) {
		start();
		Player player = join(name);
		server.console("qc start " + name + " " + model);
		assertTrue(text(player).contains("The quest " + model + " was started."), messages(player));
		return player;
	}

	/** what the player was sent, without colours */
	protected String text(Player player) {
		return messages(player).replaceAll("\u00a7.", "");
	}

	/** asserts the object told it was complete */
	protected void assertDone(Player player, String object) {
		assertTrue(text(player).contains("done " + object), () -> "object " + object + " isn't complete; the player got:\n" + messages(player));
	}

	/** no listener or task failed meanwhile */
	@AfterEach
	void noErrors() {
		if (server != null) assertEquals(List.of(), server.getErrors());
	}

}
