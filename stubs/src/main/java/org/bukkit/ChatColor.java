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

	public char getChar() { return code; }
	public boolean isFormat() { return format; }
	public boolean isColor() { return !format && this != RESET; }

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	public static ChatColor getByChar(char code) {
		for (ChatColor color : values()) {
			if (color.code == Character.toLowerCase(code)) return color;
		}
		return null;
	}

	/** the text without its colour and format codes (null stays null) */
	public static String stripColor(String input) {
		return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
	}

	/** replaces altColorChar followed by a code character with § and that (lower-case) character */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] b = textToTranslate.toCharArray();
		for (int i = 0; i < b.length - 1; i++) {
			if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		}
		return new String(b);
	}

	/** the codes in effect at the end of the text: the last colour and the formats after it */
	public static String getLastColors(String input) {
		StringBuilder result = new StringBuilder();
		for (int index = input.length() - 1; index > -1; index--) {
			if (input.charAt(index) != COLOR_CHAR || index == input.length() - 1) continue;
			ChatColor color = getByChar(input.charAt(index + 1));
			if (color == null) continue;
			result.insert(0, color.toString());
			if (color.isColor() || color == RESET) break;
		}
		return result.toString();
	}
}
