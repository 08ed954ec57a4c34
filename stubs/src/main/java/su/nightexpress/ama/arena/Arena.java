// Stand-in for the AdvancedMobArena plug-in: an arena, its players and the game in it (started, waves, ended), each step firing its event
package su.nightexpress.ama.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import su.nightexpress.ama.api.arena.IArena;
import su.nightexpress.ama.api.arena.event.ArenaWaveCompleteEvent;
import su.nightexpress.ama.api.arena.event.ArenaWaveStartEvent;
import su.nightexpress.ama.api.arena.game.event.ArenaGameEndEvent;
import su.nightexpress.ama.api.arena.game.event.ArenaGameStartEvent;

public class Arena implements IArena {

	private final String id;
	private final List<ArenaPlayer> players = new CopyOnWriteArrayList<>();
	private int waveNumber = 0;

	public Arena(String id) {
		this.id = id;
	}

	@Override
	public String getId() { return id; }
	public List<ArenaPlayer> getPlayers() { return new ArrayList<>(players); }
	/** the current wave (0 before the game starts) */
	public int getWaveNumber() { return waveNumber; }
	public boolean isRunning() { return waveNumber > 0; }

	// ----- game

	public void join(Player player) {
		players.add(new ArenaPlayer(player));
	}

	/** the game starts (ArenaGameStartEvent) with wave 1 (ArenaWaveStartEvent) */
	public void start() {
		if (isRunning()) return;
		waveNumber = 1;
		Bukkit.getPluginManager().callEvent(new ArenaGameStartEvent(this));
		Bukkit.getPluginManager().callEvent(new ArenaWaveStartEvent(this));
	}

	/** the current wave is beaten (ArenaWaveCompleteEvent) and the next starts (ArenaWaveStartEvent) */
	public void completeWave() {
		if (!isRunning()) return;
		Bukkit.getPluginManager().callEvent(new ArenaWaveCompleteEvent(this));
		waveNumber++;
		Bukkit.getPluginManager().callEvent(new ArenaWaveStartEvent(this));
	}

	/** the game ends (ArenaGameEndEvent) and its players leave */
	public void end() {
		if (!isRunning()) return;
		Bukkit.getPluginManager().callEvent(new ArenaGameEndEvent(this));
		waveNumber = 0;
		players.clear();
	}

	@Override
	public String toString() { return id; }
}
