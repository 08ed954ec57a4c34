// Stand-in for the dynmap plug-in: something shown on the map
package org.dynmap.markers;

public interface GenericMarker {

	void deleteMarker();
}
