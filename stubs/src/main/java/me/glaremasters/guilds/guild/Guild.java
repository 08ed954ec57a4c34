// Stand-in for the Guilds plug-in: a guild, its master and members
package me.glaremasters.guilds.guild;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.OfflinePlayer;

public class Guild {

	private final String name;
	private final GuildMember guildMaster;
	private final List<GuildMember> members = new CopyOnWriteArrayList<>();

	public Guild(String name, OfflinePlayer master) {
		this.name = name;
		this.guildMaster = new GuildMember(master.getUniqueId());
		members.add(guildMaster);
	}

	public String getName() { return name; }
	public GuildMember getGuildMaster() { return guildMaster; }
	/** the members, the master included */
	public List<GuildMember> getMembers() { return new ArrayList<>(members); }

	public GuildMember getMember(OfflinePlayer player) {
		return members.stream().filter(member -> member.getUuid().equals(player.getUniqueId())).findFirst().orElse(null);
	}

	public void addMember(OfflinePlayer player) {
		if (getMember(player) == null) members.add(new GuildMember(player.getUniqueId()));
	}

	public void removeMember(OfflinePlayer player) {
		if (!guildMaster.getUuid().equals(player.getUniqueId())) members.removeIf(member -> member.getUuid().equals(player.getUniqueId()));
	}
}
