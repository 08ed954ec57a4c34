/*
 * Builds the scoreboard content for a mode that shows several of a player's active quests at once.
 * The updater sets the title, then fetches the player's cached, display-sorted active quests. It
 * renders each quest through a per-quest template and splices the collected lines into an outer
 * template. If there are no quests, a separate "none" template is used instead.
 */
package com.calnorex.questcreator.lib.scoreboard;

import com.calnorex.gcore.lib.scoreboard.ScoreboardBuilder;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.quest.DetailedProgressionMode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

// ------------------------------------------------------------
// manager
// ------------------------------------------------------------

public final class ScoreboardManagerMultipleQuests extends ScoreboardManager {

	public ScoreboardManagerMultipleQuests() {
		super(ScoreboardMode.MULTIPLE_QUESTS);
	}

	// ------------------------------------------------------------
	// updater
	// ------------------------------------------------------------

    @Override
    public Consumer<ScoreboardBuilder> buildUpdater(Player player) {
        // Every text is resolved when the builder runs, so each refresh reflects the player's
        // current quests.
        return builder -> {
            builder.title(TextQC.textScoreboardMultipleQuestTitle.replace(player).parseLine());

            // The result can be null as well as empty, and both cases fall through to the "none"
            // template below.
            List<Quest> quests = UserQC.forCached(player, user -> user.getDisplaySortedCachedActiveQuestsForScoreboard(player), null);
            List<String> questsText = new ArrayList<>();
            if (quests != null && !quests.isEmpty()) {
                for (Quest quest : quests) {
                    // The detailed progression is passed as a supplier, not a finished string, so
                    // it is built only through the template's placeholder replacement.
                    questsText.addAll(TextQC.textScoreboardMultipleQuestContentQuest.replace(quest).replace(player).replace("{detailed_progression}", () -> QuestUtilsText.buildBranchesProgression(DetailedProgressionMode.SCOREBOARD, false, quest)).parseLines());
                    // The cap is checked only after a quest's lines are added, so the list can
                    // pass 16. For example, with 15 lines and a next quest of 3 lines it ends at
                    // 18.
                    if (questsText.size() >= 16) {
                        break;
                    }
                }

                // The collected per-quest lines replace the {quests} placeholder inside the outer
                // multiple-quest template.
                builder.addAll(TextQC.textScoreboardMultipleQuestContent.replace(player).replace("{quests}", () -> questsText).parseLines());
            } else {
                builder.addAll(TextQC.textScoreboardMultipleQuestContentNone.replace(player).parseLines());
            }
        };
    }

}
