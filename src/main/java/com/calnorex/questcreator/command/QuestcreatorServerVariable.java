/*
 * Reads or changes server variables in the local board. With no variable name every server
 * variable is shown; with a name and no operation that one is shown. With an operation the stored
 * value is changed, either as text or, with the number flag, as arithmetic rounded to three
 * decimals, and the new value is echoed.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPairEnumString;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.object.Operation;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.BoardLocalQC;

public final class QuestcreatorServerVariable extends Subcommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentString argumentVariable = addArgumentString(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageVariable);
	private ArgumentPairEnumString<Operation> argumentOperation = addArgument(new ArgumentPairEnumString<>(NeedType.OPTIONAL, false, null, TextGeneric.commandParameterUsageOperation, Operation.class));
	private Parameter parameterNumber = addParameter(false, null, "number", "nb");

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorServerVariable() {
		super(false, PermissionQC.inst().questcreatorCommandServerVariable, TextQC.commandDescriptionQuestcreatorServerVariable, ConfigQC.commandsAliasesServerVariable);
		// The number flag depends on the operation argument, since it only affects how an
		// operation is applied.
		setDependant(parameterNumber, argumentOperation);
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@Override
	public void perform(CommandCall call) {
		Pair<Operation, String> operation = argumentOperation.get(call);
		boolean number = parameterNumber.has(call);
		String variable = argumentVariable.get(call);

		// single
		if (variable != null) {
			if (operation != null) {
				if (number) {
					// Values that do not parse as numbers become 0 below. For example, a stored
					// "2.5" with operand "1" applies the operation to 2.5 and 1.0; an unset
					// variable applies it to 0 and 1.0.
					Double value = NumberUtils.doubleOrNull(BoardLocalQC.inst().getServerVariable(variable));
					// The operand first has placeholders filled for the sender player, then is
					// evaluated as an expression, so it may be a formula rather than a literal.
					Double param = NumberUtils.doubleOrNull(NumberUtils.calculateExpression(Replacer.ofPlayer(() -> call.getSenderPlayer()).parse(operation.getB())));
					// change value
					BoardLocalQC.inst().setServerVariable(variable, NumberUtils.roundString(operation.getA().apply(value != null ? value : 0, param != null ? param : 0), 3));
				} else {
					// change value
					BoardLocalQC.inst().setServerVariable(variable, operation.getA().apply(BoardLocalQC.inst().getServerVariable(variable), operation.getB()));
				}
				// send message
				TextQC.messageCommandQuestcreatorServerVariableOperate.replace("{value}", () -> BoardLocalQC.inst().getServerVariable(variable)).replace("{variable}", () -> variable).send(call.getSender());
			} else {
				display(variable, call);
			}
		}

		// all variables
		else {
			// Without a variable name any operation given is ignored and each variable is listed.
			BoardLocalQC.inst().getServerVariables().forEach(var -> display(var, call));
		}
	}

	private static void display(String variable, CommandCall call) {
		TextQC.messageCommandQuestcreatorServerVariable.replace("{value}", () -> BoardLocalQC.inst().getServerVariable(variable)).replace("{variable}", () -> variable).send(call.getSender());
	}

}
