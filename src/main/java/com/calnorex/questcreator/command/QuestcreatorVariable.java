/*
 * Implements a command that shows or changes a target user's stored variables. With no variable
 * argument it lists all of the user's variables. With a variable but no operation it shows that
 * one variable. With an operation it applies the operation, messages the result, and forwards the
 * new value through the Bungee handler when that integration is present. The number flag makes
 * operations other than SET work as arithmetic, rounded to three decimals.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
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
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorVariable extends AbstractUserManipulationCommand {

	// variables
	private ArgumentString argumentVariable = addArgumentString(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageVariable);
	private ArgumentPairEnumString<Operation> argumentOperation = addArgument(new ArgumentPairEnumString<>(NeedType.OPTIONAL, false, null, TextGeneric.commandParameterUsageOperation, Operation.class));
	private Parameter parameterNumber = addParameter(false, null, "number", "nb");
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	// constructor
	public QuestcreatorVariable() {
		super(PermissionQC.inst().questcreatorCommandVariable, null, TextQC.commandDescriptionQuestcreatorVariable, ConfigQC.commandsAliasesVariable, false);
		// Ties the number parameter to the operation argument, because the flag only changes how
		// an operation is applied.
		setDependant(parameterNumber, argumentOperation);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		Pair<Operation, String> operation = argumentOperation.get(call);
		boolean number = parameterNumber.has(call);
		boolean silent = parameterSilent.has(call);
		String variable = argumentVariable.get(call);
		if (variable != null) {
			if (operation != null) {
				// SET is kept out of the numeric path, so it always stores the given text
				// unchanged. In the numeric path, a stored value that does not parse as a number
				// counts as 0, and the result is rounded to three decimals.
				if (number && !operation.getA().equals(Operation.SET)) {
					Double value = NumberUtils.doubleOrNull(user.getVariable(variable));
					// Player placeholders in the operand are filled in for the target, and the
					// text is then evaluated as an expression. A result that is not a number
					// becomes 0 in the next line.
					Double param = NumberUtils.doubleOrNull(NumberUtils.calculateExpression(Replacer.ofPlayer(() -> target.getPlayer()).parse(operation.getB())));
					user.setVariable(variable, NumberUtils.roundString(operation.getA().apply(value != null ? value : 0, param != null ? param : 0), 3));
				} else {
					// The text path applies the operation directly to the stored string and the
					// raw operand string.
					user.setVariable(variable, operation.getA().apply(user.getVariable(variable), operation.getB()));
				}
				// The value supplier reads the variable after the update, so the message shows the
				// stored result. The silent flag is passed on to send.
				TextQC.messageCommandQuestcreatorVariableOperate.replace("{value}", () -> user.getVariable(variable)).replace("{variable}", () -> variable).send(target, call.getSender(), silent);
				// The value sent is read after the update, so other servers receive the same
				// result shown in the message.
				BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserVariable(target.getUniqueId(), variable, user.getVariable(variable)));
			} else {
				display(variable, user, call);
			}
		} else {
			// Shows one message per stored variable, so a user with no variables gets no output.
			user.iterateVariables((sVar, sValue) -> display(sVar, user, call));
		}
	}

	/**
	 * Replies only to the command sender, whereas the operate message is also given the target.
	 */
	private static void display(String s, UserQC user, CommandCall call) {
		TextQC.messageCommandQuestcreatorVariable.replace("{value}", () -> user.getVariable(s)).replace("{variable}", () -> s).send(call.getSender());
	}

}
