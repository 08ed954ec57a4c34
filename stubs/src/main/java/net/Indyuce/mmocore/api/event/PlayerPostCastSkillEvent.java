// Stand-in for the MMOCore plug-in: a player cast a skill
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.skill.SkillResult;
import org.bukkit.event.HandlerList;

public class PlayerPostCastSkillEvent extends PlayerDataEvent {

	private static final HandlerList handlers = new HandlerList();
	private final SkillResult cast;

	public PlayerPostCastSkillEvent(PlayerData data, SkillResult cast) {
		super(data);
		this.cast = cast;
	}

	public SkillResult getCast() { return cast; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
