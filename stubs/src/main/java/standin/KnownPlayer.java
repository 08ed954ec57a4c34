// Stand-in for the server API (Bukkit): the server's record of a player who joined (or was looked up), kept offline
package standin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class KnownPlayer implements OfflinePlayer {

	private final String name;
	private final UUID uniqueId;
	long firstPlayed = 0L;
	long lastPlayed = 0L;
	private boolean op = false;

	public KnownPlayer(String name, UUID uniqueId) {
		this.name = name;
		this.uniqueId = uniqueId;
	}

	/** the UUID an offline-mode server gives that name */
	public static UUID offlineUUID(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Override
	public String getName() { return name; }

	@Override
	public UUID getUniqueId() { return uniqueId; }

	@Override
	public Player getPlayer() { return Bukkit.getServer() == null ? null : Bukkit.getServer().getPlayer(uniqueId); }

	@Override
	public boolean isOnline() { return getPlayer() != null; }

	public boolean hasPlayedBefore() { return firstPlayed > 0L; }

	@Override
	public long getFirstPlayed() { return firstPlayed; }

	@Override
	public long getLastPlayed() { return lastPlayed; }

	@Override
	public boolean isOp() { return op; }

	public void setOp(boolean value) { this.op = value; }

	/** marks a join: first and last played times */
	public void joined(long now) {
		if (firstPlayed == 0L) firstPlayed = now;
		lastPlayed = now;
	}

	/** marks a quit: last played time */
	public void left(long now) {
		lastPlayed = now;
	}

	@Override
	public String toString() {
		return "OfflinePlayer{name=" + name + ",uuid=" + uniqueId + "}";
	}
}
