// Stand-in for the server API (Bukkit): an RGB colour
package org.bukkit;

public final class Color {

	public static final Color WHITE = fromRGB(0xFFFFFF);
	public static final Color RED = fromRGB(0xFF0000);
	public static final Color YELLOW = fromRGB(0xFFFF00);
	public static final Color GREEN = fromRGB(0x008000);
	public static final Color AQUA = fromRGB(0x00FFFF);
	public static final Color BLUE = fromRGB(0x0000FF);
	public static final Color PURPLE = fromRGB(0x800080);

	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) throw new IllegalArgumentException("Colour components must be 0..255");
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
	/**
	 * Bukkit throws IllegalArgumentException when bits above the lowest 24 are set, but this stub
	 * masks them off silently.
	 */
	public static Color fromRGB(int rgb) { return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF); }
	public int asRGB() { return red << 16 | green << 8 | blue; }

	@Override
	public boolean equals(Object obj) { return obj instanceof Color && ((Color) obj).asRGB() == asRGB(); }

	@Override
	public int hashCode() { return asRGB(); }

	@Override
	public String toString() { return "Color:[rgb0x" + Integer.toHexString(asRGB()).toUpperCase() + "]"; }
}
