package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnorex.questcreator.QCTest;

import org.junit.jupiter.api.Test;

/**
 * Server variables start at their value of server_variables.yml, are kept in data_v6/local.json, and their stored value
 * wins over the configured one after a restart.
 */
class ServerVariablesTest extends QCTest {

	@Test
	void storedValueSurvivesRestart() {
		// quoted, so the value is the text "1"
		write("server_variables.yml", "stage: \"1\"");
		start();
		assertEquals("Server variable stage : 1", run("qc svar stage"));
		server.console("qc svar stage SET 4");
		server.stop();

		start();
		// the stored 4 wins over the configured 1
		assertEquals("Server variable stage : 4", run("qc svar stage"));
	}

}
