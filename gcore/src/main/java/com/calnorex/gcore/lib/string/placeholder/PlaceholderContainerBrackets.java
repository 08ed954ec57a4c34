package com.calnorex.gcore.lib.string.placeholder;

import java.util.List;
import java.util.function.BiFunction;

import org.bukkit.entity.Player;

/**
 * A container of "{content}" placeholders: its function gets the content between the brackets (e.g. "variable:kills"
 * for "{variable:kills}") and the player, and answers the value, or null when the content isn't its own.
 */
public class PlaceholderContainerBrackets extends PlaceholderContainer {

	private final boolean needsPlayer;
	private final BiFunction<String, Player, String> function;

	/**
	 * @param needsPlayer if true, the container is only asked when the text is parsed for a player
	 */
	public PlaceholderContainerBrackets(String name, int priority, boolean needsPlayer, List<String> description, BiFunction<String, Player, String> function) {
		super(name, priority, description);
		this.needsPlayer = needsPlayer;
		this.function = function;
	}

	@Override
	public String parse(String placeholder, Player player) {
		// The length check is needed because "{" alone both starts and ends with a bracket, and
		// cutting it would throw.
		if (placeholder.length() < 2 || !placeholder.startsWith("{") || !placeholder.endsWith("}")) return null;
		if (needsPlayer && player == null) return null;
		// The content keeps its case. A non-null answer stops the search and hides lower-priority
		// containers.
		return function.apply(placeholder.substring(1, placeholder.length() - 1), player);
	}

}
