/*
 * Defines a quest objective type driven by villager trade events, built on the shared player-items
 * base. The parent's matching runs first. This type then adds an optional rule that rejects a
 * second matching trade with a villager already counted for the same progression. Items to match
 * come from what the event reports as received, the position test uses the villager's location,
 * and items are taken from the player later with an exact-same check. Two settings are added: a
 * boolean allowing repeat villagers, default false, and an optional message sent when a repeat is
 * rejected.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.PlayerTradedVillagerEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsTrade extends AbstractTypePlayerItems<PlayerTradedVillagerEvent> {

	public TypePlayerItemsTrade(String id) {
		// Uses the emerald icon with an optional position, dynamic progression and progress
		// conditions allowed, and items-needed off, and registers on the player-trade-villager
		// event.
		super(id, CommonMats.EMERALD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_TRADE_VILLAGER, false);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Because the default is false, repeat villagers are refused unless a quest sets this to
		// true.
		object.addBoolean("allow_same_villagers", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerItemsTradeAllowSameVillagers);
		// Optional text with no default, so a rejected repeat sends nothing when it is absent.
		object.addText("allow_same_villagers_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerItemsTradeAllowSameVillagersErrorMessage);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// base
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<>(1);

	/**
	 * The duplicate check runs after the parent checks, so a villager is recorded in the set only
	 * for a trade that matches. Entries are keyed weakly by progression and disappear once that
	 * progression is no longer referenced.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerTradedVillagerEvent event, Player eventPlayer) {
		// Parent checks come first, so a trade that fails them never reaches the villager set
		// below.
		if (!super.match(object, call, progression, event, eventPlayer)) return false;
		// not same villager entity
		if (!object.directParseOrElse("allow_same_villagers", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<>()).add(event.getVillager())) {
			// The log text is passed as a lambda, so the string can be built only when spam
			// logging uses it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> villager already progressed");
			// Sent only to the trading player, and only when a message is configured.
			object.<Text>directParseAndIfPresentDo("allow_same_villagers_error_message", call, text -> text.send(eventPlayer));
			return false;
		}
		return true;
	}

	@Override
	protected List<ItemStack> findItemsToMatch(PlayerTradedVillagerEvent event) {
		// Only the values of the received collection are matched; its keys play no part.
		return CollectionUtils.asList(event.getReceived().values());
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerTradedVillagerEvent event, Player eventPlayer) {
		// Position checks use where the villager stands, not where the player is.
		return event.getVillager().getLocation();
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, PlayerTradedVillagerEvent event, Player eventPlayer) {
		// Removes the amount of that item from the trading player's inventory, comparing items
		// with ExactSame.
		ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
	}

}
