// Stand-in for the dynmap plug-in: an icon at a point of a world, with a label
package org.dynmap.markers;

public class Marker implements GenericMarker {

	private final MarkerSet set;
	private final String id;
	private final String label;
	private final String world;
	private final double x, y, z;
	private final MarkerIcon icon;

	Marker(MarkerSet set, String id, String label, String world, double x, double y, double z, MarkerIcon icon) {
		this.set = set;
		this.id = id;
		this.label = label;
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.icon = icon;
	}

	public String getMarkerID() { return id; }
	public String getLabel() { return label; }
	public String getWorld() { return world; }
	public double getX() { return x; }
	/**
	 * This stub has no getY, which dynmap's Marker provides alongside getX and getZ.
	 */
	public double getZ() { return z; }
	public MarkerIcon getMarkerIcon() { return icon; }

	@Override
	public void deleteMarker() {
		set.removeMarker(this);
	}
}
