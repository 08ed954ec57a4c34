/*
 * Implements a quest objective that progresses when a player completes a trade with a Shopkeepers
 * shop. Progress can be limited to one configured shopkeeper, compared by id. Item matching, and
 * any later removal, work on the trade's result item. The position check uses the shopkeeper's
 * location. Progress conditions and dynamic progression are allowed, and an item-needed list is
 * not.
 */
package com.calnorex.questcreator.integration.shopkeepers.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.shopkeepers.element.ElementShopkeepersShopkeeper;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.player.item.AbstractTypePlayerItems;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.nisovin.shopkeepers.api.events.ShopkeeperTradeEvent;
import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;
import com.nisovin.shopkeepers.api.util.UnmodifiableItemStack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerShopkeepersItemsTrade extends AbstractTypePlayerItems<ShopkeeperTradeEvent> {

	/**
	 * The trade event is registered once, statically, and the event's player is read through its
	 * getPlayer accessor.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(ShopkeeperTradeEvent.class, "getPlayer");

	public TypePlayerShopkeepersItemsTrade(String id) {
		super(id, CommonMats.EMERALD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EVENT, false);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementShopkeepersShopkeeper(object, "shopkeeper", Need.optional(), TextEditorQC.descriptionIntegrationShopkeepersShopkeeper));
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, ShopkeeperTradeEvent event, Player eventPlayer) {
		// check shopkeeper
		Shopkeeper shopkeeper = object.directParseOrNull("shopkeeper", call);
		// When no shopkeeper is configured, the parse gives null and trades with any shopkeeper
		// pass on to the generic item and position checks. Otherwise the ids must be equal, for
		// example configured 5 against a trade at 7 fails and is logged.
		if (shopkeeper != null && event.getShopkeeper().getId() != shopkeeper.getId()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected shopkeeper " + shopkeeper.getId() + " but found " + event.getShopkeeper().getId());
			return false;
		}
		// super
		return super.match(object, call, progression, event, eventPlayer);
	}

	@Override
	protected List<ItemStack> findItemsToMatch(ShopkeeperTradeEvent event) {
		// The recipe result is read-only, so it is copied into a regular ItemStack before
		// matching. A missing result gives an empty list and so no items to match; otherwise the
		// list holds exactly one stack.
		UnmodifiableItemStack it = event.getTradingRecipe().getResultItem();
		ItemStack stack = (it == null ? null : it.copy());
		return stack == null ? new ArrayList<>() : CollectionUtils.asList(stack);
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, ShopkeeperTradeEvent event, Player eventPlayer) {
		// The trade's position is taken as where the shopkeeper stands, not where the player is.
		return event.getShopkeeper().getLocation();
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, ShopkeeperTradeEvent event, Player eventPlayer) {
		// Removal targets the trading player's inventory and only takes stacks exactly the same as
		// the matched item.
		ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
	}

}
