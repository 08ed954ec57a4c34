// Stand-in for the MMOCore plug-in: a player gained levels (in the class, or in a profession)
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.experience.Profession;
import org.bukkit.event.HandlerList;

public class PlayerLevelUpEvent extends PlayerDataEvent {

	private static final HandlerList handlers = new HandlerList();
	private final Profession profession;
	private final int oldLevel;
	private final int newLevel;

	public PlayerLevelUpEvent(PlayerData data, Profession profession, int oldLevel, int newLevel) {
		super(data);
		this.profession = profession;
		this.oldLevel = oldLevel;
		this.newLevel = newLevel;
	}

	/** the profession, or null for the class level */
	public Profession getProfession() { return profession; }
	public int getOldLevel() { return oldLevel; }
	public int getNewLevel() { return newLevel; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
