/*
 * Prints a summary of one user: their name, active quest model ids, finished quests grouped by
 * model with counts per end type, and pool token amounts grouped by count. Each placeholder is
 * filled by a supplier that builds its text from the user's data. The two list-valued placeholders
 * supply one formatted line per group.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.collection.SortedHashMap;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestEndType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorUser extends AbstractUserManipulationCommand {

	public QuestcreatorUser() {
		super(PermissionQC.inst().questcreatorCommandUser, null, TextQC.commandDescriptionQuestcreatorUser, ConfigQC.commandsAliasesUser, true);
	}

	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		TextQC.messageCommandQuestcreatorUser.replace("{player}", () -> target.getName())
		.replace("{active_quests}", () -> StringUtils.toTextString(", ", user.cachedActiveQuestsStreamResult(stream -> stream.map(q -> q.getModelId()))))
		.replace("{completed_quests}", () -> {
			// History entries are tallied per model, then per end type. Entries whose model id no
			// longer matches a loaded model are skipped. For example, three CANCEL entries for
			// model a become {a={CANCEL=3}}, printed as '3 ' followed by the end type's string
			// form.
			Map<ElementModel, Map<QuestEndType, Integer>> counts = new HashMap<>();
			user.getQuestHistory().iterateElements(elem -> {
				ConfigQC.models.getElement(elem.getModelId()).ifPresentDo(model -> {
					counts.computeIfAbsent(model, key -> new HashMap<>()).compute(elem.getEndType(), (endType, count) -> count == null ? 1 : count + 1);
				});
			});
			return counts.entrySet().stream().map(entry -> {
				// The model id, not its display name, is shown. Models appear in HashMap order.
				return TextQC.messageCommandQuestcreatorUserCompletedQuestElement.replace("{quest}", () -> entry.getKey().getId())
						.replace("{counts}", () -> StringUtils.toTextString(", ", entry.getValue().entrySet().stream().map(e -> e.getValue() + " " + e.getKey())))
						.parseLine();
			}).collect(Collectors.toList());
		})
		.replace("{pool_tokens}", () -> {
			// Tokens are inverted into amount to model ids, keyed in descending order, so models
			// that share an amount share a line.
			SortedHashMap<Integer, List<String>> counts = SortedHashMap.keySortedReverse();
			user.getQuestPools().iterateTokens((modelId, amount) -> counts.computeIfAbsent(amount, () -> new ArrayList<>()).add(modelId));
			// The list starts with a '§r' formatting-reset entry, then has one line per amount.
			// For example, amount 5 for models a and b gives '- ', the pluralized 5 token text, '
			// : ' and 'a, b'.
			List<String> result = CollectionUtils.asList("§r");
			for (Integer count : counts.keySet()) {
				result.add("- " + StringUtils.pluralizeAmountDesc("token", count) + " : " + StringUtils.toTextString(", ", counts.get(count)));
			}
			return result;
		})
		.send(call);
	}

}
