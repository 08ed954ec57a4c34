// Stand-in for the GangsPlus plug-in: static access to the gangs
package net.brcdev.gangs;

import net.brcdev.gangs.gang.Gang;
import org.bukkit.entity.Player;

public final class GangsPlusApi {

	/** the player's gang, or null */
	public static Gang getPlayersGang(Player player) {
		return GangsPlugin.inst().getPlayersGang(player);
	}
}
