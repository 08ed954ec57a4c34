/*
 * Resolves a command argument to one quest object node inside the branch chosen by an earlier
 * ArgumentBranch in the same subcommand. It works like ArgumentBranch one level down: the branch
 * value is read back from the call by that argument's position. Its objects are then searched by
 * exact id or by id prefix, or listed for tab completion.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.PartialArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArgumentObject extends PartialArgument<QuestObjectNode> {

	private ArgumentBranch argumentBranch;

	public ArgumentObject(NeedType need, boolean isPlayerOnly, Permission permission, Text usage, ArgumentBranch argumentBranch) {
		super(need, isPlayerOnly, permission, usage);
		this.argumentBranch = argumentBranch;
	}
	
	// ----------------------------------------
	// Getters
	// ----------------------------------------
	
	public ArgumentBranch getArgumentBranch() {
		return argumentBranch;
	}

	// ----------------------------------------
	// Methods
	// ----------------------------------------
	
	@Override
	protected QuestObjectNode exactMatch(CommandCall call, String arg) {
		// Depends on the branch argument having been parsed earlier in the call; a missing branch
		// gives no match instead of an error.
		ElementBranch branch = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentBranch));
		if (branch != null) {
			return branch.getObjects().getElement(arg).orNull();
		} else {
			return null;
		}
	}
	
	protected Stream<QuestObjectNode> partialMatches(CommandCall call, String arg) {
		ElementBranch branch = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentBranch));
		if (branch != null) {
			// Prefix matching is case-sensitive, so with objects kill_1 and Kill_2 the input kill
			// only offers kill_1.
			return branch.getObjects().values().stream().filter(br -> br.getId().startsWith(arg));
		} else {
			return Stream.empty();
		}
	}
	
	public List<String> tabComplete(CommandCall call) {
		ElementBranch branch = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentBranch));
		return branch == null ? null : branch.getObjects().values().stream().map(object -> object.getId()).collect(Collectors.toList());
	}

}
