/*
 * Resolves a command argument to one branch of the element model picked by an earlier
 * ArgumentModel in the same subcommand. Each lookup finds that argument's position in the
 * subcommand's argument list and reads its parsed ElementModel back from the call. It then
 * searches the model's branches by exact id or id prefix, or lists every id for tab completion.
 * With no model value, nothing matches.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.PartialArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArgumentBranch extends PartialArgument<ElementBranch> {

	private ArgumentModel argumentModel;

	public ArgumentBranch(NeedType need, boolean isPlayerOnly, Permission permission, Text usage, ArgumentModel argumentModel) {
		super(need, isPlayerOnly, permission, usage);
		this.argumentModel = argumentModel;
	}
	
	// ----------------------------------------
	// Getters
	// ----------------------------------------
	
	public ArgumentModel getArgumentModel() {
		return argumentModel;
	}

	// ----------------------------------------
	// Methods
	// ----------------------------------------
	
	@Override
	protected ElementBranch exactMatch(CommandCall call, String arg) {
		// The model argument must already be parsed in this call, because its value is read back
		// by position rather than from the raw input.
		ElementModel emodel = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentModel));
		if (emodel != null) {
			return emodel.getBranches().getActualValue(arg).orNull();
		} else {
			return null;
		}
	}
	
	protected Stream<ElementBranch> partialMatches(CommandCall call, String arg) {
		ElementModel emodel = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentModel));
		if (emodel != null) {
			return emodel.getBranches().getActualValues().stream().filter(br -> br.getId().startsWith(arg));
		} else {
			return Stream.empty();
		}
	}
	
	public List<String> tabComplete(CommandCall call) {
		ElementModel emodel = call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this.argumentModel));
		// Returns null, not an empty list, when no model has been parsed yet.
		return emodel == null ? null : emodel.getBranches().getActualValues().stream().map(branch -> branch.getId()).collect(Collectors.toList());
	}

}
