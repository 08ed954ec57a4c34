/*
 * Shows quest progress for the user the base class resolves: either one active quest picked by
 * model or every cached active quest. perform picks the case, and send renders each quest through
 * one message template. Placeholder values are suppliers, so names, durations and branch lines are
 * computed only when the template is built. The branch placeholder nests two more templates, one
 * per branch and one per object part, and flattens their lines into one list.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentModel;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUserRole;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class QuestcreatorProgress extends AbstractUserManipulationCommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentModel argumentModel = addArgument(new ArgumentModel(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsageModel));

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorProgress() {
		super(PermissionQC.inst().questcreatorCommandProgress, PermissionQC.inst().questcreatorCommandProgressOthers, TextQC.commandDescriptionQuestcreatorProgress, ConfigQC.commandsAliasesProgress, true);
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@SuppressWarnings("deprecation")
	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		// The model argument is optional, so null here means the user asked for all active quests.
		ElementModel model = argumentModel.get(call);

		// no active quests
		if (user.getActiveQuests().isEmpty()) {
			TextQC.messageCommandQuestcreatorProgressEmpty.send(call);
		} else if (model != null) {
			// Looks up the quest by model id among cached active quests; a model the user is not
			// running returns null and falls back to the empty message.
			Quest quest = user.getCachedActiveQuest(model.getId());
			if (quest == null) {
				TextQC.messageCommandQuestcreatorProgressEmpty.send(call);
			} else {
				send(call, quest);
			}
		} else {
			user.forEachCachedActiveQuest(quest -> send(call, quest));
		}
	}

	/**
	 * Co-op and leader names come from offline-player lookups by UUID, so they resolve for players
	 * who are not online.
	 */
	private static void send(CommandCall call, Quest quest) {
		TextQC.messageCommandQuestcreatorProgressOnlineElement
		.replace("{id}", () -> quest.getModelId())
		.replace("{name}", () -> quest.getModel().getDisplayName().parse(quest))
		.replace("{leader}", () -> Bukkit.getOfflinePlayer(quest.getLeader()).getName())
		.replace("{coop}", () -> StringUtils.toTextString(", ", quest.getPlayers(QuestUserRole.COOP).stream().map(uuid -> Bukkit.getOfflinePlayer(uuid).getName()).collect(Collectors.toList())))
		.replace("{start_cause}", () -> quest.getStartCause())
		.replace("{uptime}", () -> StringUtils.formatDurationMillis(quest.getUptime()))
		.replace("{path}", () -> StringUtils.toTextString(", ", quest.getPath().getFollowedPath().streamResult(s -> s.map(elem -> elem.toString()).collect(Collectors.toList()))))
		.replace("{checkpoint}", () -> quest.getCheckpoint() != null)
		.replace("{branches}", () -> quest.branchesStreamResult(s -> s
				.map(branch -> TextQC.messageCommandQuestcreatorProgressOnlineElementBranch
						.replace("{branch}", () -> branch.getBranchId())
						.replace("{object}", () -> branch.getObjectId())
						.replace("{progression}", () -> {
							// Each object part adds the lines of one progression template, filled
							// with the part's current value (A) and goal (B). For example, an
							// object with two parts yields two rendered blocks in this list.
							List<String> prog = new ArrayList<>();
							branch.getObjectProgression().forEach((objectId, p) -> p.iterateParts((partId, part) -> prog.addAll(TextQC.messageCommandQuestcreatorProgressOnlineElementProgression
									.replace("{object}", () -> objectId)
									.replace("{part}", () -> partId)
									.replace("{progression}", () -> part.getA())
									.replace("{goal}", () -> part.getB())
									.parseLines())));
							return prog;
						}).parseLines())
				.flatMap(list -> list.stream())
				.collect(Collectors.toList())))
		.send(call);
	}

}
