// Stand-in for the QuantumRPG plug-in: the users (players)
package su.nightexpress.quantumrpg.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import su.nightexpress.quantumrpg.data.api.RPGUser;

public class UserManager {

	private final Map<UUID, RPGUser> users = new ConcurrentHashMap<>();

	public RPGUser getUser(Player player) {
		return users.computeIfAbsent(player.getUniqueId(), __ -> new RPGUser());
	}
}
