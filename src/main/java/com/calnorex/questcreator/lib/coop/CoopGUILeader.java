/*
 * Builds the leader's coop menu from ConfigQC.guiCoopLeader: disband, invite and start buttons
 * plus the same player heads as the member menu. The buttons are added once in the constructor,
 * while the heads come from buildDynamic on each refill. The invite button takes a player name
 * from the leader's chat, checks it, records the player's UUID in the coop's invited set and
 * reopens the menu. addPlayersHolders is shared with CoopGUICoop, and kicks and starts go through
 * CoopUtils.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.QuadriConsumer;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.element.ExtraElementGUIItemHolder;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CoopGUILeader extends ActiveExtraElementGUI {

	private Coop coop;

	public CoopGUILeader(Coop coop) {
		super(ConfigQC.guiCoopLeader, coop, null, GUI.Option.DONT_UNREGISTER_ON_CLOSE);
		this.coop = coop;

		// add items
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiCoopLeader.getItemDisband()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				itemIcon = CoopGUILeader.this.getReplacer().parse(itemIcon);
				// Disband always quits as the party leader, whoever clicked, so quitCoop takes the
				// disband branch; becauseStartingQuest is null here, so the disband messages are
				// sent.
				callback.accept(itemIcon, placeholders, -1, (call) -> CoopUtils.quitCoop(coop.getParty().getLeader(), null));
			}
		});
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiCoopLeader.getItemInvite()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				itemIcon = CoopGUILeader.this.getReplacer().parse(itemIcon);
				// The next chat line is treated as a player name; the second callback also reopens
				// the menu, so the leader gets it back on both paths.
				callback.accept(itemIcon, placeholders, -1, (call) -> WorkerGCore.inst().awaitChat(call.getClicker(), TextQC.messageCoopInvite, (msg) -> {
					Player pl = Bukkit.getPlayer(msg);
					// Bukkit.getPlayer finds online players only, so an offline or unknown name
					// gets the invalid-player message. The invited-set add runs only for
					// non-members, and its false result catches a repeat invite, so the set never
					// gains a member and duplicate invites are reported instead of sent again.
					if (pl == null) { TextGeneric.messageInvalidPlayer.replace("{value}", () -> msg).send(coop.getParty().getLeader()); }
					else if (coop.getParty().getCoop().contains(pl) || !coop.getInvited().add(pl.getUniqueId())) { TextQC.messageCoopInviteAlreadyThereLeader.replace("{player}", () -> pl.getName()).send(coop.getParty().getLeader()); }
					else {
						// Only a fresh invite reaches this branch, so the invitee is told once per
						// stored UUID until a join or kick removes it.
						TextQC.messageCoopInvited.replace("{leader}", () -> coop.getParty().getLeader().getName()).replace("{quest}", () -> coop.getModel().getDisplayName().parse(coop).orNull()).send(pl);
						TextQC.messageCoopInvitedLeader.replace("{player}", () -> pl.getName()).send(coop.getParty().getLeader());
					}
					// Reopened after every outcome so the leader returns to the menu whether or
					// not the invite went through.
					CoopGUILeader.this.openFor(call.getClicker(), call);
				}, () -> CoopGUILeader.this.openFor(call.getClicker(), call)));
			}
		});
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiCoopLeader.getItemStart()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				itemIcon = CoopGUILeader.this.getReplacer().parse(itemIcon);
				// Start runs the quest start flow for the whole party of this coop, with the
				// check-if-can-start-or-queue context.
				callback.accept(itemIcon, placeholders, -1, (call) -> CoopUtils.attemptToStart(coop));
			}
		});
	}

	@Override
	protected List<ItemHolder> buildDynamic() {
		List<ItemHolder> more = new ArrayList<>();
		addPlayersHolders(coop, this, more);
		return more;
	}

	/**
	 * Appends one holder for the leader, then one per coop member, each keyed "player_" plus the
	 * name. The holders capture the Player objects when they are built, so they reflect membership
	 * only as of the last refill; CoopUtils refills both menus after each join, leave or kick.
	 */
	public static void addPlayersHolders(Coop coop, ActiveExtraElementGUI gui, Collection<ItemHolder> contents) {
		Player leader = coop.getParty().getLeader();
		contents.add(new ItemHolder("player_" + leader.getName()) {
			@Override
			public ActiveItemHolder newActive(ActiveGUI instance) {
				return new ActiveItemHolder(instance, this) {
					@Override
					protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
						// build display
						Replacer replacer = instance.getReplacer().cloneReplacer().with("{player}", () -> leader.getName());
						// The cloned replacer adds {player} without changing the menu's own
						// replacer, and placeholders still left in the parsed name and lore are
						// returned with the item.
						String itemName = ConfigQC.guiCoopCoop.getItemPlayerLeaderName().parse(replacer).orNull();
						List<String> itemLore = ConfigQC.guiCoopCoop.getItemPlayerLeaderLore().parse(replacer).orNull();
						Set<String> placeholders = CollectionUtils.asSetMultiple(String.class, StringUtils.getPlaceholders(itemName), StringUtils.getPlaceholders(itemLore));
						// build item
						WorkerGCore.inst().buildPlayerHead(leader, itemName, itemLore, (headItem) -> {
							// The leader's head has a null click action, so the leader cannot be
							// kicked from either menu.
							GUIItem item = new GUIItem(getId(), headItem, null);
							callback.accept(CollectionUtils.asList(item), placeholders, -1);
						});
					}
				};
			}
		});
		// Member heads mirror the leader's head but use the coop name and lore templates and carry
		// a kick action.
		coop.getParty().getCoop().forEach(pl -> {
			contents.add(new ItemHolder("player_" + pl.getName()) {
				@Override
				public ActiveItemHolder newActive(ActiveGUI instance) {
					return new ActiveItemHolder(instance, this) {
						@Override
						protected void buildItems(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
							// build display
							Replacer replacer = instance.getReplacer().cloneReplacer().with("{player}", () -> pl.getName());
							String itemName = ConfigQC.guiCoopCoop.getItemPlayerCoopName().parse(replacer).orNull();
							List<String> itemLore = ConfigQC.guiCoopCoop.getItemPlayerCoopLore().parse(replacer).orNull();
							Set<String> placeholders = CollectionUtils.asSetMultiple(String.class, StringUtils.getPlaceholders(itemName), StringUtils.getPlaceholders(itemLore));
							// build item, the leader clicking it kicks the player
							WorkerGCore.inst().buildPlayerHead(pl, itemName, itemLore, (headItem) -> {
								GUIItem item = new GUIItem(getId(), headItem, (call) -> {
									// Members also see these heads in CoopGUICoop, so clicks from
									// anyone but the leader do nothing.
									if (!call.getClicker().equals(coop.getParty().getLeader())) return;
									// If the player is no longer a member, this falls through to
									// clearing a pending invite or telling the leader that the
									// player is not in the coop.
									CoopUtils.attemptToKickCoop(coop, pl);
									gui.refill();
								});
								callback.accept(CollectionUtils.asList(item), placeholders, -1);
							});
						}
					};
				}
			});
		});
	}

}
