package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnorex.questcreator.QCTest;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Server variables start at their value of server_variables.yml, are kept in data_v6/local.json, and their stored value
 * wins over the configured one after a restart.
 */
class ServerVariablesTest extends QCTest {

	@Test
	void storedValueSurvivesRestart() {
		write("server_variables.yml", "stage: \"1\"");
		start();
		server.console("qc svar stage");
		assertEquals(List.of("§eServer variable §6stage §e: §61"), server.consoleMessages());
		server.console("qc svar stage SET 4");
		server.stop();

		start();
		server.console("qc svar stage");
		assertEquals(List.of("§eServer variable §6stage §e: §64"), server.consoleMessages());
	}

}
