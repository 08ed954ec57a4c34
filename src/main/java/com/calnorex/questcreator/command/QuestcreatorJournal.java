/*
 * Handles the journal command in two modes. With the open argument, which only exists on 1.9 and
 * later, it opens a journal book for an online target. It either selects a journal item already in
 * the configured hotbar slot, or puts a freshly built journal into the offhand for a moment. In
 * both cases sendOpenPacket builds the book-open packet by reflection, and the previous held slot
 * or offhand item is put back afterwards. Without open, it toggles the target's journal setting,
 * first checking through BungeeHandler that a player who isn't online here is offline on the whole
 * network.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentFixed;
import com.calnorex.gcore.lib.command.argument.ArgumentOfflinePlayer;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.journal.JournalBuilder;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class QuestcreatorJournal extends Subcommand {

	/**
	 * Null on versions before 1.9, so open is always false there and the command can only toggle.
	 */
	private ArgumentFixed argumentOpen = !Version.ATLEAST_1_9 ? null : addArgumentFixed(NeedType.OPTIONAL, false, PermissionQC.inst().questcreatorCommandJournalOpen, "open", "view");
	private ArgumentOfflinePlayer argumentTarget = addArgumentOfflinePlayer(NeedType.REQUIRED, false, PermissionQC.inst().questcreatorCommandJournalOthers, TextGeneric.commandParameterUsageTarget, true);
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorJournal() {
		super(false, PermissionQC.inst().questcreatorCommandJournal, TextQC.commandDescriptionQuestcreatorJournal, ConfigQC.commandsAliasesJournal);
	}

	@Override
	public void perform(CommandCall call) {
		final boolean open = argumentOpen == null ? false : argumentOpen.has(call);
		final OfflinePlayer target = argumentTarget.get(call);
		final boolean silent = parameterSilent.has(call);
		
		// open for player
		if (open) {
			// Opening needs the target online on this server; an offline target gets no message
			// and nothing happens.
			Player onlineTarget = PlayerUtils.getOnline(target);
			if (onlineTarget != null) {
				UserQC.forCached(onlineTarget, user -> {
					// item in hotbar
					if (NumberUtils.isInRange(ConfigQC.hotbarJournalSlot, 0, 8)) {
						ItemStack journal = onlineTarget.getInventory().getItem(ConfigQC.hotbarJournalSlot);
						// If that slot holds no item of the journal type, nothing is opened.
						if (JournalBuilder.ITEM_TYPE.equals(Mat.fromItem(journal).orElse(null))) {
							// The held slot is saved so it can be restored after the packet, which
							// opens the main-hand book and therefore needs the journal slot
							// selected.
							final int heldSlot = onlineTarget.getInventory().getHeldItemSlot();
							if (heldSlot != ConfigQC.hotbarJournalSlot) {
								onlineTarget.getInventory().setHeldItemSlot(ConfigQC.hotbarJournalSlot);
							}
							sendOpenPacket(onlineTarget, true);
							if (heldSlot != ConfigQC.hotbarJournalSlot) {
								onlineTarget.getInventory().setHeldItemSlot(heldSlot);
							}
						}
					}
					// item in offhand
					else {
						// Any failure while building or swapping the temporary journal is logged,
						// not rethrown.
						try {
							// build temp journal
							ItemStack journal = new JournalBuilder(onlineTarget, user).buildItem();
							// set in offhand
							ItemStack offhand = onlineTarget.getInventory().getItemInOffHand();
							onlineTarget.getInventory().setItemInOffHand(journal);
							// The inventory is sent to the client before the packet, so the book
							// is in the offhand when the client handles the open.
							onlineTarget.updateInventory();
							// send packet
							sendOpenPacket(onlineTarget, false);
							// reset offhand
							onlineTarget.getInventory().setItemInOffHand(offhand);
							onlineTarget.updateInventory();
						} catch (Throwable exception) {
							QuestCreator.inst().getMainLogger().error("Couldn't create quest journal for " + onlineTarget.getName(), exception);
						}
					}
				});
			}
		}
		// toggle for player
		else {
			// The user is processed by UUID, so this also works for offline targets.
			Runnable perform = () -> UserQC.process(target.getUniqueId(), user -> {
				ToggleSetting.JOURNAL.toggle(user);
				(user.isJournalToggle() ? TextQC.messageCommandQuestcreatorJournalToggleOn : TextQC.messageCommandQuestcreatorJournalToggleOff).send(target, call.getSender(), silent);
			});
			// With no BungeeHandler, or with the target online here, the toggle runs at once;
			// otherwise it runs only once the handler confirms the player is offline, and the
			// sender is told if they aren't.
			if (BungeeHandler.inst() == null || target.isOnline()) {
				perform.run();
			} else {
				BungeeHandler.inst().makeSurePlayerIsOffline(target.getName(), perform, () -> TextQC.messageCommandQuestcreatorBungeePlayerIsntOffline.send(call.getSender()));
			}
		}
	}

	// ----------------------------------------
	// Helpers
	// ----------------------------------------

	private void sendOpenPacket(Player player, boolean mainHand) {
		// The packet class and hand enum names get a package prefix when Version.REMAPPED is set;
		// errors are logged with the player name and hand rather than thrown.
		try {
			// opens the book held in the given hand
			ReflectionObject packet = Reflection.newNmsInstance((Version.REMAPPED ? "network.protocol.game." : "") + "PacketPlayOutOpenBook",
					Reflection.getNmsEnum((Version.REMAPPED ? "world." : "") + "EnumHand").valueOf(mainHand ? "MAIN_HAND" : "OFF_HAND").justGet());
			Reflection.sendNmsPacket(player, packet.justGet());
		} catch (Throwable exception) {
			QuestCreator.inst().getMainLogger().error("Couldn't send book open packet for " + player.getName() + ", in main hand " + mainHand, exception);
		}
	}

}
