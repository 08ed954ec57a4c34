package com.calnorex.questcreator.command;

import com.calnorex.questcreator.QCTest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Base of the command tests: runs a command and returns what the sender was sent by it, colour codes left out.
 */
abstract class CommandTest extends QCTest {

	/** runs the command as the console; @return the console's new lines */
	protected String run(String line) {
		int before = server.consoleMessages().size();
		server.console(line);
		return plain(server.consoleMessages().subList(before, server.consoleMessages().size()));
	}

	/** runs the command as the player; @return the player's new lines */
	protected String run(Player player, String line) {
		int before = server.messages(player).size();
		server.command(player.getName(), line);
		return plain(server.messages(player).subList(before, server.messages(player).size()));
	}

	/** everything the player was sent or shown, colour codes left out */
	protected String said(Player player) {
		return plain(server.messages(player));
	}

	protected static String plain(List<String> lines) {
		return String.join("\n", lines).replaceAll("§.", "");
	}

	/** writes the default config.yml with these "key: value" lines in place of the default ones of their keys */
	protected void config(String... lines) {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String line : lines) {
				config = config.replaceFirst("(?m)^" + line.substring(0, line.indexOf(':')) + ":.*$", line);
			}
			write("config.yml", config);
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

}
