// Stand-in for the server API (Bukkit): something that has a dye colour (sheep, ...)
package org.bukkit.material;

import org.bukkit.DyeColor;

public interface Colorable {

	DyeColor getColor();

	void setColor(DyeColor color);
}
