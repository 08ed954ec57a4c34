/*
 * Defines a condition, drawn with a repeater icon, on whether a player carries a named scoreboard
 * tag, compared case-insensitively. Setup adds a required tag name and an optional must_have flag
 * defaulting to true. match passes on presence when the flag is set and on absence when it is not.
 * Taking is offered only in the must_have case, and doTake then strips every case-insensitive copy
 * of the tag.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

import java.util.ArrayList;

public class ConditionTypeScoreboardTag extends ConditionType {

	public ConditionTypeScoreboardTag(String id) {
		super(id, CommonMats.REPEATER);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		condition.addString("tag_name", Need.required(), TextEditorQC.descriptionConditionScoreboardTagTagName);
		condition.addBoolean("must_have", Need.optional(true), TextEditorQC.descriptionConditionScoreboardTagMustHave);
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return condition.<String, Boolean, Boolean>directParseAndIfPresentMap("tag_name", "must_have", replacer, (tagName, must_have) -> {
			// The conditional nests to the right, so the false branch negates the same presence
			// test. A null tag set counts as absent, so with must_have false such a player passes.
			return must_have ? (player.getScoreboardTags() != null && CollectionUtils.containsIgnoreCase(player.getScoreboardTags(), tagName)) : (player.getScoreboardTags() != null && CollectionUtils.containsIgnoreCase(player.getScoreboardTags(), tagName)) ? false : true;
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Mirrors the must_have flag and falls back to true. A condition requiring absence
		// therefore offers no take.
		return condition.directParseOrElse("must_have", replacer, true);
	}

	@Override
	protected void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		condition.<String>directParseAndIfPresentDo("tag_name", replacer, tagName -> {
			if (player.getScoreboardTags() != null) {
				// Iterates over a copy because removeScoreboardTag changes the player's tag set
				// during the loop. With tags Quest and quest and the name QUEST, both are removed.
				for (String tag : new ArrayList<>(player.getScoreboardTags())) {
					if (tag.equalsIgnoreCase(tagName)) {
						player.removeScoreboardTag(tag);
					}
				}
			}
		});
	}

}
