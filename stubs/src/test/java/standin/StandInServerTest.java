// Stand-in for the server API (Bukkit): test of the console, the start
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandInServerTest {

	@TempDir
	Path folder;

	@Test
	void consoleReadsLinesAndAnswersPlayers() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("join Alex\nas Alex help\nas Alex nosuch\nspawn PIG 1 64 1\ninteract Alex 2\ntick 20\nstop\n".getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			Console.main(new String[] { folder.toString(), "*" });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("Alex: /help: Shows the server's commands"), text);
		assertTrue(text.contains("Alex: Unknown command. Type \"/help\" for help."), text);
		assertTrue(text.contains("spawned PIG #2") && !text.contains("error:"), text);
		assertTrue(text.endsWith("stopped" + System.lineSeparator()), text);
		assertEquals(null, Bukkit.getServer());
	}
}
