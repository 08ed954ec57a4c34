// Stand-in for the server API (Bukkit): tests of the stand-in server's jobs (console, events, scheduler)
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandInServerTest {

	public static class TestPlugin extends JavaPlugin {
	}

	@TempDir
	Path folder;

	private Plugin testPlugin(StandInServer server) {
		Plugin plugin = server.getPluginManager().loadPlugin(new PluginDescriptionFile("Test", "1.0", TestPlugin.class.getName()));
		server.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	@Test
	void consoleReadsLinesAndAnswersPlayers() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("join Alex\nas Alex help\nas Alex nosuch\ntick 20\nstop\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			Console.main(new String[] { folder.toString(), "*" });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("Alex: /help: Shows the server's commands"), text);
		assertTrue(text.contains("Alex: Unknown command. Type \"/help\" for help."), text);
		assertTrue(text.endsWith("stopped" + System.lineSeparator()), text);
		assertEquals(null, Bukkit.getServer());
	}

	@Test
	void eventsGoByPriorityHonouringCancellation() {
		StandInServer server = StandInServer.start(folder.toFile(), Set.of("*"));
		try {
			Plugin plugin = testPlugin(server);
			List<String> calls = new ArrayList<>();
			Listener listener = new Listener() {};
			server.getPluginManager().registerEvent(BlockBreakEvent.class, listener, EventPriority.MONITOR, (l, e) -> calls.add("monitor " + ((BlockBreakEvent) e).isCancelled()), plugin, false);
			server.getPluginManager().registerEvent(BlockBreakEvent.class, listener, EventPriority.HIGH, (l, e) -> calls.add("ignored"), plugin, true);
			server.getPluginManager().registerEvent(BlockBreakEvent.class, listener, EventPriority.LOWEST, (l, e) -> { calls.add("lowest"); ((BlockBreakEvent) e).setCancelled(true); }, plugin, false);
			server.join("Alex");
			server.setBlock(server.world(null), 3, 64, 3, Material.STONE);
			server.breakBlock("Alex", 3, 64, 3);
			assertEquals(List.of("lowest", "monitor true"), calls);
			assertEquals(Material.STONE, server.world(null).getBlockAt(3, 64, 3).getType());
		} finally {
			server.stop();
		}
	}

	@Test
	void syncTasksRunOnTicksOnThePrimaryThreadAsyncOffIt() {
		StandInServer server = StandInServer.start(folder.toFile(), Set.of("*"));
		try {
			Plugin plugin = testPlugin(server);
			List<String> runs = new ArrayList<>();
			Bukkit.getScheduler().runTaskLater(plugin, () -> runs.add("sync " + Bukkit.isPrimaryThread()), 5L);
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> runs.add("async " + Bukkit.isPrimaryThread()));
			server.settle();
			assertEquals(List.of("async false"), runs);
			server.tick(4);
			assertEquals(1, runs.size());
			server.tick(1);
			assertEquals(List.of("async false", "sync true"), runs);
			assertTrue(server.getErrors().isEmpty(), server.getErrors().toString());
		} finally {
			server.stop();
		}
	}
}
