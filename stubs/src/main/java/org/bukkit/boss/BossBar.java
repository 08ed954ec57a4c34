// Stand-in for the server API (Bukkit): a boss bar shown to players; each change is recorded in their message logs
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

public class BossBar {

	private String title;
	private BarColor color;
	private double progress = 1d;
	private final List<Player> players = new CopyOnWriteArrayList<>();

	/**
	 * Bukkit builds bars through Bukkit.createBossBar with a style and flags; this stub takes
	 * neither, so a bar here has no style or flags.
	 */
	public BossBar(String title, BarColor color) {
		this.title = title;
		this.color = color;
	}

	// ----- what is shown

	public void setTitle(String title) {
		this.title = title;
		show();
	}

	public void setColor(BarColor color) {
		this.color = color;
		show();
	}

	/** progress between 0 and 1 */
	public void setProgress(double progress) {
		if (progress < 0d || progress > 1d) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
		this.progress = progress;
		show();
	}

	// ----- players

	public List<Player> getPlayers() { return new ArrayList<>(players); }

	public void addPlayer(Player player) {
		if (players.contains(player)) return;
		players.add(player);
		player.getMessageLog().add(describe());
	}

	public void removePlayer(Player player) {
		if (players.remove(player)) player.getMessageLog().add("[boss bar removed] " + title);
	}

	public void removeAll() {
		for (Player player : getPlayers()) removePlayer(player);
	}

	private void show() {
		players.forEach(p -> p.getMessageLog().add(describe()));
	}

	private String describe() {
		return "[boss bar] " + title + " (" + Math.round(progress * 100d) + "%, " + color.name().toLowerCase() + ")";
	}
}
