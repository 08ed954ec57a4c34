/*
 * Resolves a quest from a command by scanning its arguments for the first one that parses as a
 * UUID and matches a quest cached in BoardQuests, giving null when none does.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Argument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.List;
import java.util.UUID;

public class ArgumentQuest extends Argument<Quest> {

	public ArgumentQuest(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(need, playerOnly, permission, usage);
	}

	@Override
	public Quest consume(CommandCall call) {
		if (call.getArguments().isEmpty()) {
			return null;
		}

		for (int i = 0; i < call.getArguments().size(); ++i) {
			String arg = call.getArguments().get(i).toLowerCase();
			// A non-UUID string such as abc makes UUID.fromString throw; the empty catch swallows
			// it and the loop moves on to the next argument.
			try {
				UUID uuid = UUID.fromString(arg);
				Quest quest = BoardQuests.inst().getCachedValue(uuid);
				if (quest == null) {
					continue;
				}
				return quest;
			} catch (Throwable ignored) {  }
		}
		return null;
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		return null;
	}

}
