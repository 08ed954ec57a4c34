// Stand-in for the server API (Bukkit): an event about a vehicle (minecarts, boats, horses, pigs, ...)
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class VehicleEvent extends Event {

	protected final Entity vehicle;

	public VehicleEvent(Entity vehicle) {
		this.vehicle = vehicle;
	}

	// ----- get/set

	public Entity getVehicle() {
		return vehicle;
	}
}
