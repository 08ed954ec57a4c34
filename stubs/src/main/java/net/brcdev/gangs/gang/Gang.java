// Stand-in for the GangsPlus plug-in: a gang, its owner and members
package net.brcdev.gangs.gang;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Gang {

	private final String name;
	private final UUID owner;
	private final Set<UUID> members = ConcurrentHashMap.newKeySet();

	public Gang(String name, OfflinePlayer owner) {
		this.name = name;
		this.owner = owner.getUniqueId();
		members.add(this.owner);
	}

	public String getName() { return name; }
	public OfflinePlayer getOwner() { return Bukkit.getOfflinePlayer(owner); }

	public void addMember(OfflinePlayer player) { members.add(player.getUniqueId()); }
	public void removeMember(OfflinePlayer player) { if (!player.getUniqueId().equals(owner)) members.remove(player.getUniqueId()); }
	public boolean isMember(OfflinePlayer player) { return members.contains(player.getUniqueId()); }

	/** the members online, the owner included */
	public Collection<Player> getOnlineMembers() {
		return members.stream().map(Bukkit::getPlayer).filter(Objects::nonNull).collect(Collectors.toList());
	}
}
