// Stand-in for the server API (Bukkit): meta of player heads (the player whose skin the head shows)
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

	private OfflinePlayer owningPlayer = null;

	public boolean setOwningPlayer(OfflinePlayer owner) {
		this.owningPlayer = owner;
		return true;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && owningPlayer == null;
	}

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(owningPlayer == null ? null : owningPlayer.getUniqueId(), ((SkullMeta) obj).owningPlayer == null ? null : ((SkullMeta) obj).owningPlayer.getUniqueId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), owningPlayer == null ? null : owningPlayer.getUniqueId());
	}
}
