// Stand-in for the DungeonsXL plug-in: a group's run through a dungeon
package de.erethon.dungeonsxl.api.dungeon;

public class Game {

	private int floorCount = 0;

	/** the floors finished so far (0 on the first floor) */
	public int getFloorCount() { return floorCount; }

	public void finishFloor() {
		floorCount++;
	}
}
