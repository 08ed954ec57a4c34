// Stand-in for the MMOCore plug-in: a player is about to gain experience (in the class, or in a profession)
package net.Indyuce.mmocore.api.event;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.experience.EXPSource;
import net.Indyuce.mmocore.experience.Profession;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerExperienceGainEvent extends PlayerDataEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final int experience;
	private final Profession profession;
	private final EXPSource source;
	private boolean cancelled = false;

	public PlayerExperienceGainEvent(PlayerData data, int experience, Profession profession, EXPSource source) {
		super(data);
		this.experience = experience;
		this.profession = profession;
		this.source = source;
	}

	public int getExperience() { return experience; }
	/** the profession, or null for the class experience */
	public Profession getProfession() { return profession; }
	public EXPSource getSource() { return source; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
