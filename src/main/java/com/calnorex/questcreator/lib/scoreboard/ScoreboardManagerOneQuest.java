/*
 * Fills a board from the single quest the user cache picks for the scoreboard, looked up again on
 * every update. The title carries that quest's display name, parsed for the player, and the body
 * uses the quest content template. When there is no quest, the title shows the unknown placeholder
 * result and the body uses the none template.
 */
package com.calnorex.questcreator.lib.scoreboard;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.scoreboard.ScoreboardBuilder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.quest.DetailedProgressionMode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsText;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

public final class ScoreboardManagerOneQuest extends ScoreboardManager {

    public ScoreboardManagerOneQuest() {
        super(ScoreboardMode.ONE_QUEST);
    }

    @Override
    public Consumer<ScoreboardBuilder> buildUpdater(Player player) {
        return builder -> {
            // The null default covers both an uncached user and a user with no quest to show.
            Quest quest = UserQC.forCached(player, user -> user.getDisplaySortedCachedActiveQuestForScoreboard(player), null);
            builder.title(TextQC.textScoreboarOneQuestTitle.replace(player).replace("{quest}", () -> quest == null ? ConfigGCore.unknownPlaceholderResult : quest.getModel().getDisplayName().parse(Replacer.justPlayer(player))).parseLine());
            if (quest != null) {
            	// Progression text is built only through the supplier, when the template's
            	// {detailed_progression} placeholder is filled.
            	builder.addAll(TextQC.textScoreboardOneQuestContent.replace(quest).replace(player).replace("{detailed_progression}", () -> QuestUtilsText.buildBranchesProgression(DetailedProgressionMode.SCOREBOARD, false, quest)).parseLines());
            } else {
            	builder.addAll(TextQC.textScoreboardOneQuestContentNone.replace(player).parseLines());
            }
    	};
    }

}
