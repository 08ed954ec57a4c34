/*
 * Turns off a player's FeatherBoard scoreboard and later turns it back on. disabledFB records only
 * the players whose board this class switched off, so restoreFB never enables a board the player
 * had already turned off. Both changes run through operateSync, and quitting restores the board.
 */
package com.calnorex.questcreator.integration.featherboard;

import be.maximvdw.featherboard.api.FeatherBoardAPI;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;

public class IntegrationInstanceFeatherBoard extends IntegrationInstanceQC {

	private Set<Player> disabledFB = new HashSet<>();
	
	public IntegrationInstanceFeatherBoard(Integration integration) {
		super(integration);
		
		// events
		registerEvent(PlayerQuitEvent.class, event -> {
			restoreFB(event.getPlayer());
		});
	}
	
	public void disableFB(Player player) {
		QuestCreator.inst().operateSync(() -> {
			if (FeatherBoardAPI.isToggled(player)) {
				this.disabledFB.add(player);
				FeatherBoardAPI.toggle(player, false);
			}
		});
	}
	
	public void restoreFB(Player player) {
		QuestCreator.inst().operateSync(() -> {
			if (this.disabledFB.remove(player)) {
				FeatherBoardAPI.toggle(player, true);
			}
		});
	}

}
