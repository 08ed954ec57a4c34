// Stand-in for the server API (Bukkit): equipment slots (hands and armour)
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
