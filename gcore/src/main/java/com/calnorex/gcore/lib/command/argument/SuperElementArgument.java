/*
 * Resolves an element of a container by id through PartialArgument's consume. The container's own
 * lookup comes first, then a case-insensitive prefix search that must match exactly one element.
 * Suggestions list every id in the container.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * An element of a container (models, GUIs...), by id: the exact id (any case) or the start of exactly one id.
 */
public class SuperElementArgument<T extends Element, C extends ElementsContainer<T>> extends PartialArgument<T> {

	private final C container;

	public SuperElementArgument(C container, NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(need, playerOnly, permission, usage);
		this.container = container;
	}

	@Override
	protected T exactMatch(CommandCall call, String arg) {
		// The exact lookup runs before the prefix search, so an id that is also a prefix of
		// others, like "gui" beside "gui2", still resolves.
		return container.getElement(arg).orNull();
	}

	@Override
	protected Stream<T> partialMatches(CommandCall call, String arg) {
		String lower = arg.toLowerCase();
		// Both sides are lowered, so "Sh" matches "shop"; PartialArgument takes at most two
		// results to tell one match from several.
		return container.values().stream().filter(element -> element.getId().toLowerCase().startsWith(lower));
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// Gives all ids, not filtered by what has been typed.
		return container.values().stream().map(element -> element.getId()).collect(Collectors.toList());
	}

}
