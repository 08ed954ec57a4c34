package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import gcspawners.AdvancedSpawners;

/** AdvancedSpawners: the death of a stacked mob is logged with its type and stack size */
class AdvancedSpawnersTest extends IntegrationTest {

	@Test
	void stackedDeathsAreLogged() {
		start("AdvancedSpawners");
		join("Alex");
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		Bukkit.getLogger().addHandler(handler);
		try {
			Entity zombie = AdvancedSpawners.inst().spawnStacked(new Location(server.world(null), 5, 64, 5), EntityType.ZOMBIE, 7);
			server.kill("Alex", server.spawn(server.world(null), EntityType.COW, 5, 64, 5));
			server.kill("Alex", zombie);
		} finally {
			Bukkit.getLogger().removeHandler(handler);
		}
		assertEquals(List.of("ZOMBIE / 7"), logged);
	}

}
