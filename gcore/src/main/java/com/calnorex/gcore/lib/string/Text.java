package com.calnorex.gcore.lib.string;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;

/**
 * A message of one or more lines with placeholders, e.g. a text of a plug-in's text file (see TextFile) or a text
 * of a config. replace(...) gives a text with more placeholder values; parsing replaces the placeholders (see
 * ReplacerData) and gives the lines; send(...) parses them for each receiver and sends them as chat lines. A text
 * without lines, or with one empty line, sends nothing.
 */
public interface Text {

	/**
	 * The lines as written, placeholders not replaced.
	 */
	List<String> getCurrentLines();

	/**
	 * The placeholder values given to this text by replace(...), or null.
	 */
	Replacer getCurrentReplacer();

	// ----- replace
	/**
	 * A text of the same lines with one more placeholder value (this text is unchanged).
	 */
	default Text replace(String key, Supplier<Object> value) {
		// buildReplacer(null) starts from a fresh data and copies this text's values into it, so
		// the new text shares no mutable data with this one.
		return new TextElement(getCurrentLines(), buildReplacer(null).with(key, value));
	}

	/**
	 * A text of the same lines with the placeholders of a replacer (this text is unchanged).
	 */
	default Text replace(Replacer replacer) {
		return new TextElement(getCurrentLines(), buildReplacer(replacer));
	}

	/**
	 * A text of the same lines parsed for a player (this text is unchanged).
	 */
	default Text replace(Player player) {
		// The given player replaces any player from earlier replace calls, and a null player
		// clears it.
		return new TextElement(getCurrentLines(), buildReplacer(null).with(player));
	}

	/**
	 * A replacer of the given one (which may be null) with the values given to this text by replace(...) over it.
	 */
	default ReplacerData buildReplacer(Replacer replacer) {
		// The given replacer is cloned so it is never changed. Its values then lose to this text's
		// own values of the same key, while its player wins.
		ReplacerData result = replacer == null ? Replacer.empty() : replacer.cloneReplacer();
		Replacer current = getCurrentReplacer();
		if (current != null) {
			result.with(current);
		}
		return result;
	}

	// ----- parse
	default List<String> parseLines() {
		return parseLines(null);
	}

	default List<String> parseLines(Replacer replacer) {
		return buildReplacer(replacer).parse(getCurrentLines());
	}

	/**
	 * The parsed lines as one string (several lines joined with "\n").
	 */
	default String parseLine() {
		return parseLine(null);
	}

	default String parseLine(Replacer replacer) {
		return String.join("\n", parseLines(replacer));
	}

	/**
	 * True if this text sends nothing: no line, or one empty line.
	 */
	default boolean isEmpty() {
		List<String> lines = getCurrentLines();
		// Only a single empty line counts, so two empty lines still send two blank messages.
		return lines.isEmpty() || (lines.size() == 1 && lines.get(0).isEmpty());
	}

	// ----- send
	/**
	 * Sends the text to a receiver, parsed for it when it's a player.
	 */
	default void send(CommandSender receiver) {
		if (receiver == null || isEmpty()) return;
		// A non-player receiver such as the console parses without a player of its own, so
		// "{player}" and containers that need a player stay as written unless replace(Player) gave
		// one.
		List<String> lines = parseLines(receiver instanceof Player ? Replacer.justPlayer((Player) receiver) : null);
		lines.forEach(receiver::sendMessage);
	}

	default void send(Collection<? extends CommandSender> receivers) {
		if (receivers == null) return;
		// Iterates a copy, so the given collection may change while sending. Null elements are
		// skipped by send(CommandSender).
		new ArrayList<>(receivers).forEach(this::send);
	}

	/**
	 * Sends the text to the player of a replacer, parsed with that replacer.
	 */
	default void send(Replacer replacer) {
		Player player = replacer == null ? null : replacer.getReplacerData().getPlayer();
		if (player == null || isEmpty()) return;
		parseLines(replacer).forEach(player::sendMessage);
	}

	/**
	 * Sends the text to the sender of a command.
	 */
	default void send(CommandCall call) {
		send(call.getSender());
	}

	/**
	 * The message of a command about a target: sent to the target (if online) unless silent, and to the sender unless
	 * the sender is the target and already got it.
	 */
	default void send(OfflinePlayer target, CommandSender sender, boolean silent) {
		Player online = target == null ? null : Bukkit.getPlayer(target.getUniqueId());
		boolean targetGets = online != null && !silent;
		if (targetGets) {
			send(online);
		}
		// Without this check, a sender who is also the online, non-silent target would get the
		// message twice.
		if (sender != null && !(targetGets && sender.equals(online))) {
			send(sender);
		}
	}

}
