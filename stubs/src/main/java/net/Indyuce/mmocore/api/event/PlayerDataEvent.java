// Stand-in for the MMOCore plug-in: an event about a player's data
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import org.bukkit.event.player.PlayerEvent;

public abstract class PlayerDataEvent extends PlayerEvent {

	protected final PlayerData data;

	protected PlayerDataEvent(PlayerData data) {
		super(data.getPlayer());
		this.data = data;
	}
}
