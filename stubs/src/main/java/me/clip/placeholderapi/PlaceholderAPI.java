// Stand-in for the PlaceholderAPI plug-in: replaces %identifier_params% in texts through the registered expansions
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {

	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]*)%");

	/** each %identifier_params% that a registered expansion answers is replaced by its answer; others stay */
	public static String setPlaceholders(Player player, String text) {
		if (text == null || PlaceholderAPIPlugin.getInstance() == null) return text;
		Matcher matcher = PLACEHOLDER.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			PlaceholderExpansion expansion = PlaceholderAPIPlugin.getInstance().getLocalExpansionManager().getExpansion(matcher.group(1));
			String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
