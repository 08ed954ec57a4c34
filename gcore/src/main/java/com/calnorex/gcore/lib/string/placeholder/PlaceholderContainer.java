package com.calnorex.gcore.lib.string.placeholder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;

/**
 * A source of placeholders shared by every replacer (e.g. a plug-in's variables), registered by name. When a
 * replacer meets a placeholder that none of its own values handle, the registered containers are asked in order of
 * priority (highest first); a container answers null for a placeholder that isn't its own.
 */
public abstract class PlaceholderContainer {

	private final String name;
	private final int priority;

	/**
	 * @param description lines that tell users what the container gives (e.g. "QC variables : {variable:VARIABLE}"); the
	 *        core library doesn't show them
	 */
	public PlaceholderContainer(String name, int priority, List<String> description) {
		// Names are trimmed, lowercased and stripped of brackets, so "{Var}" and "var" are the
		// same name. A null name throws.
		this.name = normalize(name);
		this.priority = priority;
	}

	// ----- parse
	/**
	 * @param placeholder the whole placeholder, brackets included, e.g. "{variable:kills}"
	 * @param player the player the text is parsed for, or null
	 * @return the value, or null if the placeholder isn't handled by this container
	 */
	public abstract String parse(String placeholder, Player player);

	// ----- registry
	private static final List<PlaceholderContainer> containers = new CopyOnWriteArrayList<>();

	/**
	 * Registers a container, replacing any other of the same name (names ignore case and surrounding brackets).
	 */
	public static synchronized void register(PlaceholderContainer container) {
		// The list is rebuilt and resorted on each change. The sort is stable and the new
		// container goes last, so among equal priorities the earlier registrations are asked
		// first.
		containers.removeIf(other -> other.name.equals(container.name));
		List<PlaceholderContainer> sorted = new ArrayList<>(containers);
		sorted.add(container);
		sorted.sort((a, b) -> Integer.compare(b.priority, a.priority));
		containers.clear();
		containers.addAll(sorted);
	}

	public static synchronized boolean unregister(String name) {
		String normalized = normalize(name);
		return containers.removeIf(container -> container.name.equals(normalized));
	}

	/**
	 * Asks the registered containers, by priority, for the value of a placeholder.
	 * @return the first non-null answer, or null if no container handles it
	 */
	public static String parseWithContainers(String placeholder, Player player) {
		// Iterates a snapshot of the copy-on-write list, so registering during a parse doesn't
		// disturb it.
		for (PlaceholderContainer container : containers) {
			String value = container.parse(placeholder, player);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Parses every placeholder of a text for a player: the player's own placeholders and those of all containers.
	 */
	public static String parseAll(String text, Player player) {
		// A null player is allowed and parses without a player.
		return Replacer.justPlayer(player).parse(text);
	}

	private static String normalize(String name) {
		String result = name.trim().toLowerCase();
		if (result.startsWith("{") && result.endsWith("}")) {
			result = result.substring(1, result.length() - 1);
		}
		return result;
	}

}
