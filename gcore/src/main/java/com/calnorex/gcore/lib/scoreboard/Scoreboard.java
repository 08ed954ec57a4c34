package com.calnorex.gcore.lib.scoreboard;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.string.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

/**
 * The sidebar of one player: a scoreboard of its own, whose title and lines the updater builds, again every update
 * period. A check (if any) is asked before each update: false skips it (the check stops the scoreboard as it needs).
 */
public class Scoreboard {

	private final GPlugin<?, ?> plugin;
	private final Player player;
	private final Consumer<ScoreboardBuilder> updater;
	private final Supplier<Boolean> check;
	private final int updateTicks;
	/**
	 * These fields and entries are changed only inside BukkitThread.SYNC operations.
	 */
	private volatile org.bukkit.scoreboard.Scoreboard board = null;
	private volatile Objective objective = null;
	private volatile BukkitTask task = null;
	private final Set<String> entries = new HashSet<>();

	/**
	 * @param check asked before each update, false to skip it (null for none)
	 * @param updateTicks ticks between two updates
	 */
	public Scoreboard(GPlugin<?, ?> plugin, Player player, Consumer<ScoreboardBuilder> updater, Supplier<Boolean> check, int updateTicks) {
		this.plugin = plugin;
		this.player = player;
		this.updater = updater;
		this.check = check;
		this.updateTicks = updateTicks;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Shows the sidebar to the player and updates it every update period.
	 */
	public void start() {
		BukkitThread.SYNC.operate(plugin, () -> {
			// Already started: a second start makes neither another board nor a second timer.
			if (board != null) return;
			board = Bukkit.getScoreboardManager().getNewScoreboard();
			objective = board.registerNewObjective("sidebar", "dummy", "");
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			player.setScoreboard(board);
			update();
			// The first update is done just above, so the timer waits one period; a zero or
			// negative period becomes one tick.
			task = Bukkit.getScheduler().runTaskTimer(plugin, this::update, Math.max(1, updateTicks), Math.max(1, updateTicks));
		});
	}

	/**
	 * Stops the updates and gives the player the main scoreboard back.
	 */
	public void stop() {
		BukkitThread.SYNC.operate(plugin, () -> {
			if (task != null) {
				task.cancel();
				task = null;
			}
			// Only the board set by this object is replaced; a scoreboard set since by something
			// else stays.
			if (board != null && player.getScoreboard() == board) {
				player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
			}
			board = null;
			objective = null;
			entries.clear();
		});
	}

	/**
	 * Builds the title and lines again and shows them (on the main thread).
	 */
	public void update() {
		BukkitThread.SYNC.operate(plugin, () -> {
			// Not started, stopped, or the check gave anything but true (null included): nothing
			// changes.
			if (board == null || (check != null && !Boolean.TRUE.equals(check.get()))) return;
			ScoreboardBuilder builder = new ScoreboardBuilder();
			updater.accept(builder);
			objective.setDisplayName(StringUtils.format(builder.getTitle()));
			// each line is an entry (made unique with trailing resets), scored from the number of lines down to 1
			List<String> lines = builder.getLines();
			List<String> shown = new ArrayList<>();
			for (String line : lines) {
				// Scores are kept per entry text, so equal lines would merge into one; each repeat
				// gets one more "§r", which shows nothing.
				String entry = StringUtils.format(line == null ? "" : line);
				while (shown.contains(entry)) entry += "§r";
				shown.add(entry);
			}
			// Entries no longer shown are reset; a copy is iterated because entries changes in the
			// loop.
			for (String old : new ArrayList<>(entries)) {
				if (!shown.contains(old)) {
					board.resetScores(old);
					entries.remove(old);
				}
			}
			for (int i = 0; i < shown.size(); ++i) {
				// With 3 lines the top one scores 3 and the bottom one 1, as the sidebar shows the
				// highest score on top.
				objective.getScore(shown.get(i)).setScore(shown.size() - i);
				entries.add(shown.get(i));
			}
		});
	}

}
