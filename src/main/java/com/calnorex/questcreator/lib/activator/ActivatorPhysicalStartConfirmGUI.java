/*
 * Decides, after a physical activator's dialog, whether to start a quest at once or to open a
 * confirm GUI first, and builds that GUI. startOrConfirm opens the GUI when the config forces it,
 * or when the model allows more than one player but also allows one. Otherwise it starts directly,
 * in coop mode when the maximum isn't 1. The confirm item's lore shows solo and coop controls
 * according to what the player may do. Its click handler closes the GUI and calls
 * attemptStartOrNotifyErrors, which first removes the activator from the leader's active dialogs.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.QuadriConsumer;
import com.calnorex.gcore.lib.gui.element.ExtraElementGUIItemHolder;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ActivatorPhysicalStartConfirmGUI extends ActiveExtraElementGUI {

	// base
	public ActivatorPhysicalStartConfirmGUI(ElementModel originModel, ElementActivator originActivator, Player player) {
		// The player-bound Replacer is reused by both items to parse their icons.
		super(ConfigQC.guiActivatorStartConfirm, Replacer.of(player));

		// A party of just this player, used to parse the quest name and for solo starts. Coop
		// starts use the player's real party instead.
		Party playerParty = new Party(player);

		// confirm
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiActivatorStartConfirm.getItemConfirm()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				// texts are replaced and put into the lore
				List<String> controls = new ArrayList<>();
				controls.addAll(TextQC.guiConfirmLoreStartQuestAfterActivatorDialog.replace(player).replace("{quest}", () -> originModel.getDisplayName().parse(playerParty)).parseLines());
				// Placeholders from the raw text lines join the icon's own in the set handed to
				// the callback.
				placeholders.addAll(StringUtils.getPlaceholders(TextQC.guiConfirmLoreStartQuestAfterActivatorDialog.getCurrentLines()));
				// Each control block appears only if that start mode is allowed now. A player
				// allowed neither sees only the confirm text.
				if (QuestUtilsFlowStart.canStartSolo(player, originModel)) {
					controls.addAll(TextQC.guiQuestControlsStart.replace(player).parseLines());
					placeholders.addAll(StringUtils.getPlaceholders(TextQC.guiQuestControlsStart.getCurrentLines()));
				}
				if (QuestUtilsFlowStart.canStartCoop(player, originModel)) {
					controls.addAll(TextQC.guiQuestControlsStartCoop.replace(player).parseLines());
					placeholders.addAll(StringUtils.getPlaceholders(TextQC.guiQuestControlsStartCoop.getCurrentLines()));
				}
				// Parsed (a copy), so the lore goes onto a copy and not onto the configured icon.
				itemIcon = ItemUtils.addToLore(ActivatorPhysicalStartConfirmGUI.this.getReplacer().parse(itemIcon), controls);
				// add the final stuff
				callback.accept(itemIcon, placeholders, -1, call -> {
					// Only the configured start and coop-start click types act. Any other click
					// does nothing and leaves the GUI open.
					if (call.getType().equals(ConfigQC.physicalActivatorGUIClickTypeStart)) {
						// The GUI is deactivated before the start attempt in both branches.
						ActivatorPhysicalStartConfirmGUI.this.deactivate(true);
						attemptStartOrNotifyErrors(originModel, originActivator, playerParty, false);
					} else if (call.getType().equals(ConfigQC.physicalActivatorGUIClickTypeStartCoop)) {
						ActivatorPhysicalStartConfirmGUI.this.deactivate(true);
						// Coop uses the player's current party, or a solo one if they have none,
						// rather than playerParty.
						attemptStartOrNotifyErrors(originModel, originActivator, PartyUtils.getPartyOrSolo(player), true);
					}
				});
			}
		});

		// cancel
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiActivatorStartConfirm.getItemCancel()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				// A click on cancel only deactivates the GUI. The activator stays in the leader's
				// active dialogs.
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				itemIcon = ActivatorPhysicalStartConfirmGUI.this.getReplacer().parse(itemIcon);
				// add the final stuff
				callback.accept(itemIcon, placeholders, -1, call -> ActivatorPhysicalStartConfirmGUI.this.deactivate(true));
			}
		});
	}

	// ----------------------------------------
	// static methods
	// ----------------------------------------

	public static void startOrConfirm(ElementModel model, ElementActivator activator, Player player) {
		// solo party used to parse the model's player limits
		Party playerParty = new Party(player);

		// Missing limits default to 1. For example, max 4 and min 1 open the GUI so the player can
		// pick solo or coop. Max 4 and min 2 skip it and start coop directly. Max 1 starts solo
		// directly, unless the config flag forces the GUI.
		if (ConfigQC.guiConfirmStartQuestAfterActivatorDialog || (model.getMaxPlayers().parse(playerParty).orElse(1) != 1 && model.getMinPlayers().parse(playerParty).orElse(1) == 1)) {
			new ActivatorPhysicalStartConfirmGUI(model, activator, player).openFor(player, null);
		} else {
			// A direct start is coop whenever max is not 1, using the player's party or a solo
			// one.
			attemptStartOrNotifyErrors(model, activator, PartyUtils.getPartyOrSolo(player), model.getMaxPlayers().parse(playerParty).orElse(1) != 1);
		}
	}

	// ----------------------------------------
	// internal
	// ----------------------------------------

	private static void attemptStartOrNotifyErrors(ElementModel model, ElementActivator activator, Party party, boolean startCoop) {
		((ActivatorTypePhysical) activator.getType()).activeDialogs.get(party.getLeader()).remove(activator);
		// The activator has already been removed from the party leader's active dialogs, in both
		// modes. Solo starts then check preconditions with the start-or-queue context, while coop
		// goes through the coop init flow.
		if (startCoop) {
			QuestUtilsFlowStart.attemptInitCoopOrNotifyErrors(model, party, QuestStartCause.ACTIVATOR_PHYSICAL);
		} else {
			QuestUtilsFlowStart.attemptStartOrNotifyErrors(model, party, PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.ACTIVATOR_PHYSICAL);
		}
	}

}
