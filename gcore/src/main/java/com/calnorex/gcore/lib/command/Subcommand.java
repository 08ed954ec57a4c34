/*
 * Turns the words after a subcommand's alias into a checked CommandCall and into tab suggestions.
 * A subclass declares arguments, parameters and their constraints in order; read checks the
 * sender, pulls out parameter flags wherever they stand, lets each argument consume words in
 * declaration order, then rejects leftovers, incompatible groups and missing dependencies,
 * messaging the sender about the first failure. tabComplete repeats the parameter and argument
 * reading on the finished words to find the argument being typed.
 */
package com.calnorex.gcore.lib.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.argument.Arg;
import com.calnorex.gcore.lib.command.argument.Argument;
import com.calnorex.gcore.lib.command.argument.ArgumentDouble;
import com.calnorex.gcore.lib.command.argument.ArgumentEnum;
import com.calnorex.gcore.lib.command.argument.ArgumentFixed;
import com.calnorex.gcore.lib.command.argument.ArgumentInteger;
import com.calnorex.gcore.lib.command.argument.ArgumentOfflinePlayer;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A subcommand of a command ("/qc start ..."): its first alias is its name. Subclasses declare their arguments
 * and parameters as fields (addArgument..., addParameter) and do the work in perform, which only runs once the
 * call passed the checks (permission, player-only, required arguments, incompatible and dependant ones).
 */
public abstract class Subcommand {

	private final boolean playerOnly;
	private final Permission permission;
	private final Text description;
	private final List<String> aliases;
	/**
	 * Declaration order is reading order, and an argument's position here is the index under which
	 * CommandCall keeps its value.
	 */
	private final List<Argument<?>> arguments = new ArrayList<>();
	private final List<Parameter> parameters = new ArrayList<>();
	/**
	 * Each array is one group of which a call may give at most one member.
	 */
	private final List<Arg[]> incompatibles = new ArrayList<>();
	/**
	 * Keyed by the dependant, so declaring a second dependency for the same dependant replaces the
	 * first.
	 */
	private final Map<Arg, Arg> dependants = new LinkedHashMap<>();

	public Subcommand(boolean playerOnly, Permission permission, Text description, List<String> aliases) {
		this.playerOnly = playerOnly;
		this.permission = permission;
		this.description = description;
		// Copied, so later changes to the caller's list don't reach this subcommand; the list
		// needs at least one alias because getName reads the first.
		this.aliases = new ArrayList<>(aliases);
	}

	// ----- getters
	public String getName() {
		return aliases.get(0);
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Text getDescription() {
		return description;
	}

	public List<Argument<?>> getArguments() {
		return arguments;
	}

	/**
	 * @return the usage of the arguments and parameters ("<target> [model] [-silent]")
	 */
	public String getUsageLine() {
		// Arguments in declaration order, then parameters, each by its own usage, joined by single
		// spaces.
		return Stream.concat(arguments.stream(), parameters.stream()).map(Arg::getUsageLine).collect(Collectors.joining(" "));
	}

	public boolean canUse(CommandSender sender) {
		// A null permission asks for none; help and tab completion use this silent form, while
		// read makes the same two checks but tells the sender which one failed.
		return (permission == null || permission.has(sender)) && (!playerOnly || sender instanceof Player);
	}

	// ----- declaration
	protected <A extends Argument<?>> A addArgument(A argument) {
		arguments.add(argument);
		return argument;
	}

	protected ArgumentString addArgumentString(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		return addArgument(new ArgumentString(need, playerOnly, permission, usage));
	}

	protected ArgumentInteger addArgumentInteger(NeedType need, boolean playerOnly, Permission permission, Text usage, ArgumentInteger.TabCompleteMode tabCompleteMode) {
		return addArgument(new ArgumentInteger(need, playerOnly, permission, usage, tabCompleteMode));
	}

	protected ArgumentDouble addArgumentDouble(NeedType need, boolean playerOnly, Permission permission, Text usage, ArgumentInteger.TabCompleteMode tabCompleteMode) {
		return addArgument(new ArgumentDouble(need, playerOnly, permission, usage, tabCompleteMode));
	}

	protected <E extends Enum<E>> ArgumentEnum<E> addArgumentEnum(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		return addArgument(new ArgumentEnum<>(need, playerOnly, permission, usage, enumClass));
	}

	protected ArgumentFixed addArgumentFixed(NeedType need, boolean playerOnly, Permission permission, String... words) {
		return addArgument(new ArgumentFixed(need, playerOnly, permission, words));
	}

	protected ArgumentPlayer addArgumentPlayer(NeedType need, boolean playerOnly, Permission permission, Text usage, boolean senderDefault) {
		return addArgument(new ArgumentPlayer(need, playerOnly, permission, usage, senderDefault));
	}

	protected ArgumentOfflinePlayer addArgumentOfflinePlayer(NeedType need, boolean playerOnly, Permission permission, Text usage, boolean senderDefault) {
		return addArgument(new ArgumentOfflinePlayer(need, playerOnly, permission, usage, senderDefault));
	}

	protected Parameter addParameter(boolean playerOnly, Permission permission, String... names) {
		Parameter parameter = new Parameter(playerOnly, permission, names);
		parameters.add(parameter);
		return parameter;
	}

	/**
	 * At most one of these may be given in a call.
	 */
	protected void setIncompatible(Arg... args) {
		incompatibles.add(args);
	}

	/**
	 * The dependant may only be given together with the dependency.
	 */
	protected void setDependant(Arg dependant, Arg dependency) {
		dependants.put(dependant, dependency);
	}

	// ----- perform
	public abstract void perform(CommandCall call);

	/**
	 * Reads the call (parameters, then arguments in order) and checks it; tells the sender what's wrong.
	 * @return the call, ready for perform, or null if it didn't pass
	 */
	CommandCall read(CommandSender sender, List<String> args) {
		// The subcommand's own checks come first, so a sender without access is told nothing about
		// its arguments.
		if (permission != null && !permission.has(sender)) {
			TextGeneric.messageNoPermission.send(sender);
			return null;
		}
		if (playerOnly && !(sender instanceof Player)) {
			TextGeneric.messageCommandPlayerOnly.send(sender);
			return null;
		}
		CommandCall call = new CommandCall(sender, this, args);
		// Flags are taken out before any argument reads, so "-silent" may stand anywhere among the
		// words and is never taken for an argument value.
		readParameters(call);
		// Only parameters actually given are checked for player-only and permission; an absent
		// restricted one doesn't block the call.
		for (Parameter parameter : parameters) {
			if (parameter.has(call) && !checkGiven(call, parameter)) {
				return null;
			}
		}
		// an optional argument that takes nothing leaves its word to the next ones; one left over when all were read is wrong
		Argument<?> meantFor = null;
		int wordsAtSkip = -1;
		for (int i = 0; i < arguments.size(); ++i) {
			int words = call.getArguments().size();
			if (!readArgument(call, i)) {
				return null;
			}
			// Records the first argument that left a non-empty remainder untouched, once per
			// remainder size: if optional [amount] and [mode] both pass over "abc", wordsAtSkip
			// becomes 1 at [amount] and [mode] doesn't replace it.
			if (words > 0 && words == call.getArguments().size() && words != wordsAtSkip) {
				meantFor = arguments.get(i);
				wordsAtSkip = words;
			}
		}
		if (!call.getArguments().isEmpty() && !arguments.isEmpty()) {
			// If nothing was consumed since that skip, meantFor passed the word over and is named
			// ("abc" for [amount]); otherwise the last argument read too little, as when <target>
			// reads only "Bob" from "Bob extra". Leftovers are only reported when arguments are
			// declared.
			Argument<?> argument = wordsAtSkip == call.getArguments().size() ? meantFor : arguments.get(arguments.size() - 1);
			String found = call.getArguments().get(0);
			TextGeneric.messageCommandInvalidArgument.replace("{argument}", () -> argument.getUsageLine()).replace("{value}", () -> found).send(sender);
			return null;
		}
		// Checked after all reading so has sees every value and flag; the message lists,
		// comma-separated, each given member of the first offending group.
		for (Arg[] incompatible : incompatibles) {
			List<Arg> given = Stream.of(incompatible).filter(arg -> arg.has(call)).collect(Collectors.toList());
			if (given.size() > 1) {
				TextGeneric.messageCommandIncompatibleArguments.replace("{arguments}", () -> given.stream().map(Arg::getUsageLine).collect(Collectors.joining(", "))).send(sender);
				return null;
			}
		}
		for (Map.Entry<Arg, Arg> dependant : dependants.entrySet()) {
			if (dependant.getKey().has(call) && !dependant.getValue().has(call)) {
				TextGeneric.messageCommandMissingArgument.replace("{argument}", () -> dependant.getValue().getUsageLine()).send(sender);
				return null;
			}
		}
		return call;
	}

	private void readParameters(CommandCall call) {
		for (Iterator<String> iterator = call.getArguments().iterator(); iterator.hasNext();) {
			String token = iterator.next();
			// A token goes to the first parameter, in declaration order, that matches it; a
			// repeated flag has every copy removed but counts once, since the call keeps a set.
			Parameter parameter = parameters.stream().filter(param -> param.matches(token)).findFirst().orElse(null);
			if (parameter != null) {
				call.addParameter(parameter);
				iterator.remove();
			}
		}
	}

	private <T> boolean readArgument(CommandCall call, int index) {
		@SuppressWarnings("unchecked")
		Argument<T> argument = (Argument<T>) arguments.get(index);
		T value = argument.consume(call);
		// A null value counts as not given: an optional argument keeps a null slot and reading
		// goes on, while a required one stops the call.
		if (value == null) {
			if (!NeedType.REQUIRED.equals(argument.getNeed())) {
				return true;
			}
			// With nothing left the word was omitted; otherwise the first remaining word is the
			// one that didn't fit.
			if (call.getArguments().isEmpty()) {
				TextGeneric.messageCommandMissingArgument.replace("{argument}", () -> argument.getUsageLine()).send(call.getSender());
			} else {
				String found = call.getArguments().get(0);
				TextGeneric.messageCommandInvalidArgument.replace("{argument}", () -> argument.getUsageLine()).replace("{value}", () -> found).send(call.getSender());
			}
			return false;
		}
		// The value is stored before the checks below, and the player-only check applies only once
		// a value was read, so an omitted optional player-only argument doesn't stop a console
		// sender.
		call.setArgumentValue(index, value);
		if (argument.isPlayerOnly() && call.getSenderPlayer() == null) {
			TextGeneric.messageCommandPlayerOnly.send(call.getSender());
			return false;
		}
		// The argument decides through mustCheckPermission whether this value needs its
		// permission, so some values may pass without it.
		if (argument.getPermission() != null && argument.mustCheckPermission(call, value) && !argument.getPermission().has(call.getSender())) {
			TextGeneric.messageNoPermission.send(call.getSender());
			return false;
		}
		return true;
	}

	private boolean checkGiven(CommandCall call, Arg arg) {
		// Same checks as readArgument's, for a parameter that was given.
		if (arg.isPlayerOnly() && call.getSenderPlayer() == null) {
			TextGeneric.messageCommandPlayerOnly.send(call.getSender());
			return false;
		}
		if (arg.getPermission() != null && !arg.getPermission().has(call.getSender())) {
			TextGeneric.messageNoPermission.send(call.getSender());
			return false;
		}
		return true;
	}

	// ----- tab complete
	/**
	 * @return the suggestions for the last (partial) argument, after the completed ones
	 */
	List<String> tabComplete(CommandSender sender, List<String> completed, String last) {
		if (!canUse(sender)) {
			return new ArrayList<>();
		}
		Set<String> suggestions = new LinkedHashSet<>();
		CommandCall call = new CommandCall(sender, this, completed);
		readParameters(call);
		// Flags are offered only once the typed word starts with a dash, each by its first name
		// after a dash, leaving out flags already typed and those the sender lacks permission for.
		if (last.startsWith("-")) {
			parameters.stream().filter(param -> !param.has(call) && (param.getPermission() == null || param.getPermission().has(sender))).forEach(param -> suggestions.add("-" + param.getNames().get(0)));
		}
		for (int i = 0; i < arguments.size(); ++i) {
			Argument<?> argument = arguments.get(i);
			if (call.getArguments().isEmpty()) {
				// the argument being typed; an optional one may be skipped, so the next ones are suggested too
				List<String> own = argument.getPermission() == null || argument.getPermission().has(sender) ? argument.tabComplete(call) : null;
				if (own != null) suggestions.addAll(own);
				if (NeedType.REQUIRED.equals(argument.getNeed())) break;
			} else {
				// Replays the finished words as read would, storing each value in the call that
				// later arguments' tabComplete receives; a required argument that can't read its
				// word supplies the suggestions and ends the walk.
				Object value = argument.consume(call);
				call.setArgumentValue(i, value);
				if (value == null && NeedType.REQUIRED.equals(argument.getNeed())) {
					List<String> own = argument.tabComplete(call);
					if (own != null) suggestions.addAll(own);
					break;
				}
			}
		}
		// Case-insensitive prefix filter on the typed word; the LinkedHashSet already dropped
		// duplicates in first order. For <player> [amount], finished "Bob" and last "1", Bob is
		// read, then [amount]'s suggestions starting with 1 remain.
		String lower = last.toLowerCase();
		return suggestions.stream().filter(suggestion -> suggestion.toLowerCase().startsWith(lower)).collect(Collectors.toList());
	}

}
