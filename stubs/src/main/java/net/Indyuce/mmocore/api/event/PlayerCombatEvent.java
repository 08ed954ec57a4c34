// Stand-in for the MMOCore plug-in: a player enters or leaves combat
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import org.bukkit.event.HandlerList;

public class PlayerCombatEvent extends PlayerDataEvent {

	private static final HandlerList handlers = new HandlerList();
	private final boolean enter;

	public PlayerCombatEvent(PlayerData data, boolean enter) {
		super(data);
		this.enter = enter;
	}

	public boolean entersCombat() { return enter; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
