package com.calnorex.questcreator.lib.condition.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

/**
 * Matches when the quest has at least "amount" players: the players of the quest, or of the party that starts it
 * (a single player without either).
 */
public class ConditionTypeQuestPlayers extends ConditionType {

	public ConditionTypeQuestPlayers(String id) {
		super(id, CommonMats.PLAYER_HEAD);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.addInteger("amount", Need.required(), 1, TextEditorQC.descriptionConditionQuestPlayersAmount);
	}

	// ----- core
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// An amount that doesn't parse makes the condition fail.
		return condition.directParseAndIfPresentMap("amount", replacer, (Integer amount) -> {
			// start conditions are checked before the quest exists, with the starting party as replacer
			Party party = ObjectUtils.castOrNull(replacer, Party.class);
			// Quest players come first; the party only counts before the quest exists. For
			// example, a party of 3 with amount 2 matches, while a lone player never meets an
			// amount above 1.
			int players = fromQuest != null ? fromQuest.getPlayers().size() : party != null ? party.size() : 1;
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting at least " + amount + " players, found " + players);
			return players >= amount;
		}).orElse(false);
	}

	/**
	 * Players can't be taken.
	 */
	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Never takeable.
		return false;
	}

}
