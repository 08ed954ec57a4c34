// Stand-in for the FeatherBoard plug-in: static access to the players' scoreboard toggles
package be.maximvdw.featherboard.api;

import be.maximvdw.featherboard.FeatherBoard;
import org.bukkit.entity.Player;

public final class FeatherBoardAPI {

	public static boolean isToggled(Player player) {
		return FeatherBoard.inst().isToggled(player);
	}

	public static void toggle(Player player, boolean on) {
		FeatherBoard.inst().toggle(player, on);
	}
}
