// Stand-in for the MythicMobs plug-in (4.x): a mob type (internal name, entity type, display name, faction)
package io.lumine.xikage.mythicmobs.mobs;

import io.lumine.xikage.mythicmobs.utils.PlaceholderString;
import org.bukkit.entity.EntityType;

public class MythicMob {

	private final String internalName;
	private final EntityType entityType;
	private final String displayName;
	private final String faction;

	public MythicMob(String internalName, EntityType entityType, String displayName, String faction) {
		this.internalName = internalName;
		this.entityType = entityType;
		this.displayName = displayName;
		this.faction = faction;
	}

	public String getInternalName() { return internalName; }
	public EntityType getEntityType() { return entityType; }
	/** the display name (the internal name when none) */
	public PlaceholderString getDisplayName() { return new PlaceholderString(displayName != null ? displayName : internalName); }
	public String getFaction() { return faction; }

	@Override
	public String toString() { return internalName; }
}
