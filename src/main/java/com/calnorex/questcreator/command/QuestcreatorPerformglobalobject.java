/*
 * Runs the instant effects of one named global quest object for an online target player. The
 * object id is looked up in the configured global quest objects, and an unknown id is sent back to
 * the sender in an error message.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentPlayer;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;

import org.bukkit.entity.Player;

public final class QuestcreatorPerformglobalobject extends Subcommand {

	private ArgumentPlayer argumentTarget = addArgumentPlayer(NeedType.REQUIRED, false, null, TextGeneric.commandParameterUsageTarget, true);
	/**
	 * A plain string rather than an object argument, so the id is only checked against the global
	 * objects in perform.
	 */
	private ArgumentString argumentObject = addArgumentString(NeedType.REQUIRED, false, null, TextQC.commandParameterUsageObject);

	public QuestcreatorPerformglobalobject() {
		super(false, PermissionQC.inst().questcreatorCommandPerformglobalobject, TextQC.commandDescriptionQuestcreatorPerformglobalobject, ConfigQC.commandsAliasesPerformglobalobject);
	}

	@Override
	public void perform(CommandCall call) {
		// resolve
		Player target = argumentTarget.get(call);
		// An id with no match becomes null and produces the unknown-object message.
		ElementQuestObject object = ConfigQC.globalQuestObjects.getElement(argumentObject.get(call)).orNull();
		if (object == null) {
			TextQC.messageCommandQuestcreatorRunglobalobjectUnknown.replace("{object}", () -> argumentObject.get(call)).send(call.getSender());
		}
		// run
		else {
			// The target is the only player in the list, placeholders resolve against them, and
			// the remaining context arguments are null.
			object.attemptToPerformInstantEffects(CollectionUtils.asList(target), Replacer.justPlayer(target), null, null, null, null, null);
		}
	}

}
