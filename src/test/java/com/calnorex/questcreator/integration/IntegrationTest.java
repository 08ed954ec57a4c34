package com.calnorex.questcreator.integration;

import com.calnorex.questcreator.QCTest;

/**
 * Base of the integration tests: a quest model of one branch, commands as the console and their answers.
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

}
