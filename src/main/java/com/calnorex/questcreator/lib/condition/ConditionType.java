package com.calnorex.questcreator.lib.condition;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import javax.annotation.Nonnull;

import org.bukkit.entity.Player;

/**
 * Base for condition types. Each one checks a player, and may optionally support taking from them
 * once matched.
 */
public abstract class ConditionType extends TypableElementType<ElementCondition> {

	// base
	public ConditionType(String id, Mat icon) {
		super(id, icon);
	}

	// inspect and take
	/**
	 * Checks if the given player matches this condition
	 * @param fromQuest the originating quest, or null
	 * @param condition the condition
	 * @param replacer the replacer from any quest full of context object nodes
	 */
	public abstract boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, @Nonnull Replacer replacer);

	/**
	 * Checks if the given condition type supports taking
	 * @param player the player
	 * @param fromQuest the originating quest, or null
	 * @param condition the condition
	 * @param replacer the replacer
	 */
	public abstract boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, @Nonnull Replacer replacer);
	
	/**
	 * This guard keeps doTake's default exception from being reached for types that report no take
	 * support.
	 */
	public void takeIfSupported(ElementCondition condition, Player player, AbstractQuest fromQuest, @Nonnull Replacer replacer) {
		if (supportsTake(condition, player, fromQuest, replacer)) {
			doTake(condition, player, fromQuest, replacer);
		}
	}

	/** Take things from player for this condition, assume that the check has be done beforehand and it will return "true" to the "supportsTake" method
	 * @param player the player
	 * @param fromQuest the originating quest, or null
	 * @param condition the condition
	 * @param replacer the replacer
	 * @throws UnsupportedOperationException if this condition type doesn't support taking
	 */
	protected void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, @Nonnull Replacer replacer) {
		// Types returning true from supportsTake must override doTake, or taking throws here.
		throw new UnsupportedOperationException("can't take condition type " + getId());
	}

}
