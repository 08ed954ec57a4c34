// Stand-in for the server API (Bukkit): the console, the start: runs the stand-in server and reads lines from stdin (syntax in stubs/STANDIN.md)
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

public final class Console {

	private final StandInServer server;
	private final PrintStream out;
	private final Map<Player, Integer> printed = new HashMap<>();
	private final Map<Player, String> shownInventory = new HashMap<>();
	private final Map<Player, String> shownSidebar = new HashMap<>();
	private int printedConsole = 0;

	private Console(StandInServer server, PrintStream out) {
		this.server = server;
		this.out = out;
	}

	/** usage: standin.Console <server folder> [names of plug-ins to leave out...; * for every stand-in plug-in] */
	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "server");
		StandInServer server = StandInServer.start(folder, new HashSet<>(Arrays.asList(args).subList(Math.min(1, args.length), args.length)));
		Console console = new Console(server, new PrintStream(System.out, true, StandardCharsets.UTF_8));
		console.printNew();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		boolean running = true;
		while (running && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			console.out.println("> " + line);
			try {
				running = console.run(line);
			} catch (ArrayIndexOutOfBoundsException ex) {
				console.out.println("error: missing arguments (see stubs/STANDIN.md)");
			} catch (RuntimeException ex) {
				console.out.println("error: " + ex);
			}
			console.printNew();
		}
		if (running) server.stop();
		console.out.println("stopped");
	}

	/** one line; false once the server stopped */
	private boolean run(String line) {
		String[] a = line.split(" +");
		String rest2 = a.length > 2 ? line.split(" +", 3)[2] : "";
		switch (a[0].toLowerCase(Locale.ROOT)) {
			case "join": server.join(a[1]); break;
			case "quit": server.quit(a[1]); break;
			case "as": server.command(a[1], rest2); break;
			case "chat": server.chat(a[1], rest2); break;
			case "op": server.op(a[1], true); break;
			case "deop": server.op(a[1], false); break;
			case "perm": server.permission(a[1], a[2], a.length < 4 || Boolean.parseBoolean(a[3])); break;
			case "give": server.give(a[1], material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1); break;
			case "setblock": server.setBlock(server.world(a.length > 5 ? a[5] : null), i(a[1]), i(a[2]), i(a[3]), material(a[4])); break;
			case "spawn": {
				Entity entity = server.spawn(server.world(a.length > 5 ? a[5] : null), EntityType.valueOf(a[1].toUpperCase(Locale.ROOT)), d(a[2]), d(a[3]), d(a[4]));
				out.println("spawned " + entity.getType() + " #" + entity.getEntityId());
				break;
			}
			case "break": server.breakBlock(a[1], i(a[2]), i(a[3]), i(a[4])); break;
			case "place": server.placeBlock(a[1], i(a[2]), i(a[3]), i(a[4]), material(a[5])); break;
			case "move": server.move(a[1], a.length > 5 ? server.world(a[5]) : null, d(a[2]), d(a[3]), d(a[4])); break;
			case "interact":
				if (a[2].equalsIgnoreCase("block")) server.interactBlock(a[1], i(a[3]), i(a[4]), i(a[5]));
				else server.interactEntity(a[1], entity(a[2]));
				break;
			case "kill": server.kill(a[1], entity(a[2])); break;
			case "click": server.click(a[1], i(a[2]), a.length > 3 ? ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT, a.length > 4 ? i(a[4]) : -1); break;
			case "close": server.closeInventory(a[1]); break;
			case "pickup": {
				Player player = server.player(a[1]);
				Entity entity = a[2].matches("\\d+") ? entity(a[2]) : player.getWorld().dropItem(player.getLocation(), new org.bukkit.inventory.ItemStack(material(a[2]), a.length > 3 ? i(a[3]) : 1));
				if (!(entity instanceof Item)) throw new IllegalArgumentException(entity + " is not an item");
				server.pickup(a[1], (Item) entity);
				break;
			}
			case "drop": {
				Item item = server.drop(a[1]);
				if (item != null) out.println("dropped " + item.getItemStack().getType() + " x" + item.getItemStack().getAmount() + " #" + item.getEntityId());
				break;
			}
			case "tick": server.tick(a.length > 1 ? i(a[1]) : 1); break;
			case "stop": server.stop(); return false;
			default: server.console(line); break;
		}
		return true;
	}

	private static int i(String s) { return (int) Math.floor(Double.parseDouble(s)); }
	private static double d(String s) { return Double.parseDouble(s); }

	private static Material material(String name) {
		Material material = Material.matchMaterial(name);
		if (material == null) throw new IllegalArgumentException("Unknown material " + name);
		return material;
	}

	private Entity entity(String id) {
		Entity entity = server.entity(Integer.parseInt(id.replace("#", "")));
		if (entity == null) throw new IllegalArgumentException("No entity #" + id);
		return entity;
	}

	/** prints what each player and the console were sent or shown since the last line, and changed open inventories and sidebars */
	private void printNew() {
		List<String> console = server.getConsoleSender().getMessageLog();
		for (; printedConsole < console.size(); ++printedConsole) out.println("console: " + ChatColor.stripColor(console.get(printedConsole)));
		for (Player player : server.getOnlinePlayers()) printed.putIfAbsent(player, 0);
		for (Map.Entry<Player, Integer> entry : printed.entrySet()) {
			Player player = entry.getKey();
			List<String> log = player.getMessageLog();
			int from = entry.getValue();
			for (int n = from; n < log.size(); ++n) {
				if (log.get(n).startsWith("[inventory] ")) shownInventory.put(player, log.get(n).substring(12));
				out.println(player.getName() + ": " + ChatColor.stripColor(log.get(n)));
			}
			entry.setValue(log.size());
			String open = player.hasInventoryOpen() ? player.getOpenInventory().describe() : null;
			if (open != null && !open.equals(shownInventory.get(player))) out.println(player.getName() + ": [inventory] " + ChatColor.stripColor(open));
			shownInventory.put(player, open);
			String sidebar = player.isOnline() ? player.getScoreboard().describeSidebar() : null;
			if (sidebar != null && !sidebar.equals(shownSidebar.get(player))) out.println(player.getName() + ": [sidebar] " + ChatColor.stripColor(sidebar));
			shownSidebar.put(player, sidebar);
		}
		printed.keySet().removeIf(p -> !p.isOnline());
	}
}
