/*
 * Finds a player's party by asking each registered PartyManager in Type order, and falls back to a
 * one-player Party. Managers live in a static TreeSet compared by type ordinal, so adding a second
 * manager with the same Type leaves the existing one in place.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;

import java.util.Comparator;
import java.util.TreeSet;

import org.bukkit.entity.Player;

public final class PartyUtils {

	public static enum Type { PARTY, GUILD }
	
	public static Party getPartyOrSolo(Player player) {
		Party party = getParty(player);
		return party != null ? party : new Party(player);
	}
	
	public static Party getParty(Player player) {
		try {
			if (ConfigQC.disableAutoParty) {
				return null;
			}
			// Among non-null results, parties the player leads are sorted first. The stable sort
			// keeps type order otherwise, so a PARTY result beats a GUILD result when the player
			// leads both or neither.
			return managers.stream().map(m -> m.retrieve(player)).filter(p -> p != null).sorted((a, b) -> Boolean.compare(b.isLeader(player), a.isLeader(player))).findFirst().orElse(null);
		} catch (Throwable exception) {
			QuestCreator.inst().getMainLogger().error("An error occured when fetching parties", exception);
			return null;
		}
	}
	
	// ----- manager
	private static TreeSet<PartyManager> managers = new TreeSet<>(Comparator.comparing(m -> m.getType().ordinal()));
	
	public static <T extends PartyManager> T registerManager(T manager) {
		managers.add(manager);
		return manager;
	}
	
	public static void unregisterManager(Class<? extends PartyManager> clazz) {
		managers.removeIf(m -> ObjectUtils.instanceOf(m, clazz));
	}
	
}
