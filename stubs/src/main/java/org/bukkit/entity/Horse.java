// Stand-in for the server API (Bukkit): a horse (colour, style)
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A class here; Bukkit's Horse is an interface.
 */
public class Horse extends Animals {

	public enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

	public enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }

	private Color color = Color.BROWN;
	private Style style = Style.NONE;

	public Horse(Location location) {
		super(EntityType.HORSE, location);
	}

	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }
	public Style getStyle() { return style; }
	public void setStyle(Style style) { this.style = style; }
}
