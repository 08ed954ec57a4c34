// Stand-in for the server API (Bukkit): chat colour and format codes (§ followed by a character)
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0', false), DARK_BLUE('1', false), DARK_GREEN('2', false), DARK_AQUA('3', false), DARK_RED('4', false), DARK_PURPLE('5', false), GOLD('6', false),
	GRAY('7', false), DARK_GRAY('8', false), BLUE('9', false), GREEN('a', false), AQUA('b', false), RED('c', false), LIGHT_PURPLE('d', false), YELLOW('e', false),
	WHITE('f', false), MAGIC('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true), RESET('r', false);

	public static final char COLOR_CHAR = '\u00A7';
	private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

	private final char code;
	private final boolean format;

	ChatColor(char code, boolean format) {
		this.code = code;
		this.format = format;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/** the text without its colour and format codes (null stays null) */
	public static String stripColor(String input) {
		return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
	}
}
