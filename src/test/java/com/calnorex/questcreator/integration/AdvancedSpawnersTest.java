/*
 * Kills a plain cow and a zombie stack of 7 spawned through the AdvancedSpawners API, then checks
 * that only the stacked death is logged, as "ZOMBIE / 7".
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import gcspawners.AdvancedSpawners;

/** AdvancedSpawners: the death of a stacked mob is logged with its type and stack size */
class AdvancedSpawnersTest extends QCTest {

	@Test
	void stackedDeathsAreLogged() {
		start("AdvancedSpawners");
		join("Alex");
		Entity zombie = AdvancedSpawners.inst().spawnStacked(new Location(server.world(null), 5, 64, 5), EntityType.ZOMBIE, 7);
		server.kill("Alex", server.spawn(server.world(null), EntityType.COW, 5, 64, 5));
		server.kill("Alex", zombie);
		// Filtering on " / " leaves other log lines out of the comparison.
		assertEquals(List.of("INFO ZOMBIE / 7"), logged.stream().filter(line -> line.contains(" / ")).toList());
	}

}
