/*
 * Lets a command read or change named variables on a user's active quest for a chosen model. The
 * model argument resolves to the user's cached active quest, and a no-quest message is sent if
 * there is none. With no variable, every model variable is displayed; with a variable but no
 * operation, that one is displayed; with an operation, it is applied and the new value is
 * reported. The number flag switches non-SET operations to arithmetic on parsed doubles.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.ArgumentPairEnumInfinite;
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
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorModelVariable extends AbstractUserManipulationCommand {

	// construct
	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageModel));
	/**
	 * Optional; leaving it out selects the display-all branch.
	 */
	private ArgumentString argumentVariable = addArgumentString(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageVariable);
	@SuppressWarnings("unchecked")
	private ArgumentPairEnumInfinite<Operation> argumentOperation = addArgument(new ArgumentPairEnumInfinite<>(NeedType.OPTIONAL, false, null, TextGeneric.commandParameterUsageOperation, Operation.class));
	private Parameter parameterNumber = addParameter(false, null, "number", "nb");
	/**
	 * Using the silent flag needs its own permission in addition to the command's.
	 */
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorModelVariable() {
		super(PermissionQC.inst().questcreatorCommandVariable, null, TextQC.commandDescriptionQuestcreatorVariable, ConfigQC.commandsAliasesModelVariable, false);
		setDependant(parameterNumber, argumentOperation);
	}

	// ----------------------------------------------------------------------------------------------------
	// implementation
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		boolean silent = parameterSilent.has(call);
		// get model quest
		ElementModel model = argumentModel.get(call);
		// Looked up by model id, so only a quest currently active and cached for this user counts.
		Quest quest = user.getCachedActiveQuest(model.getId());
		if (quest == null) {
			TextQC.messageCommandQuestcreatorModelVariableNoQuest.send(target, call.getSender(), silent);
			return;
		}
		// Holds the chosen operation and its raw operand text; null when no operation was given,
		// which selects display instead of modification.
		Pair<Operation, String> operation = argumentOperation.get(call);
		boolean number = parameterNumber.has(call);
		String variable = argumentVariable.get(call);
		if (variable != null) {
			// SET bypasses the numeric branch even with the number flag, so it always stores the
			// operand text unchanged.
			if (operation != null) {
				// respect number
				if (number && !operation.getA().equals(Operation.SET)) {
					// A missing or non-numeric current value becomes null here and is then treated
					// as 0.
					Double value = NumberUtils.doubleOrNull(quest.getModelVariable(variable));
					// Player placeholders are replaced before the operand is evaluated as an
					// expression; an operand that cannot be parsed also falls back to 0.
					Double param = NumberUtils.doubleOrNull(NumberUtils.calculateExpression(Replacer.ofPlayer(() -> target.getPlayer()).parse(operation.getB())));
					// The result is stored as a string rounded to 3 decimals.
					quest.setModelVariable(variable, NumberUtils.roundString(operation.getA().apply(value != null ? value : 0, param != null ? param : 0), 3));
				} else {
					// don't mind
					quest.setModelVariable(variable, operation.getA().apply(quest.getModelVariable(variable), operation.getB()));
				}
				// inform
				TextQC.messageCommandQuestcreatorVariableOperate.replace("{value}", () -> quest.getModelVariable(variable)).replace("{variable}", () -> variable).send(target, call.getSender(), silent);
			} else {
				// display
				display(variable, quest, call);
			}
		} else {
			// display all
			quest.iterateModelVariables((name, value) -> display(name, quest, call));
		}
	}

	// ----------------------------------------------------------------------------------------------------

	private static void display(String variable, Quest quest, CommandCall call) {
		// Suppliers are used for placeholders, so the value is read when the message is built. It
		// goes only to the sender, without the silent flag.
		TextQC.messageCommandQuestcreatorVariable.replace("{value}", () -> quest.getModelVariable(variable)).replace("{variable}", () -> variable).send(call.getSender());
	}

}
