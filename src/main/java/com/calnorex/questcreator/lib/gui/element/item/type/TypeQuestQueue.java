/*
 * Renders the viewing player's queued quest as a GUI item and lets them leave the queue by
 * right-clicking it. newActive parses the item's slot locations, click sound and override clicks
 * once. The returned holder's build then reads the player's current queue entry each time it runs.
 * It picks a "none" icon, an active icon, or an error icon depending on whether start-from-queue
 * preconditions pass, and hands the finished GUIItem to the callback.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.PreconditionsCheckResult;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;
import com.calnorex.questcreator.lib.queue.QueuedQuest;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeQuestQueue extends GUIItemType {

	public TypeQuestQueue(String id) {
		super(id, false, CommonMats.WOODEN_SWORD);
	}

	@Override
	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// Parsed once with the creation-time replacer and captured by every later build of this
		// holder.
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);

		return new ActiveHolderItem(holder) {
			@Override
			protected void build(ActiveGUI instance, Replacer rep, Consumer<GUIItem> callback) {
				// Fallback icon when the player has no queued quest; performer then stays null.
				ItemStack icon = ConfigQC.queueItemNone;
				// Cloned so the quest placeholders added below stay local to this build.
				Replacer replacer = rep.cloneReplacer();
				Player player = replacer.getReplacerData().getPlayer();
				QueuedQuest quest = WorkerQC.inst().getQueuedQuest(player);

				// quest
				Consumer<ClickCall> performer = null;
				if (quest != null) {
					// Suppliers defer lookups until the icon is parsed; the quest name falls back
					// to the model id when the display name yields nothing.
					replacer.with("{quest}", (Supplier<Object>) () -> quest.getModel().getDisplayName().parse(replacer).orElse(quest.getModelId()))
									.with("{players}", (Supplier<Object>) () -> StringUtils.toTextString(", ", quest.getParty().getAllPlayers().stream().map(HumanEntity::getName).collect(Collectors.toList())))
									.with("{position}", (Supplier<Object>) () -> WorkerQC.inst().getQueuedQuestPosition(quest))
									.with("{max}", (Supplier<Object>) () ->  WorkerQC.inst().getQueuedQuestSize(quest.getModel().getId()))
					;

					// check for pre-start queue preconditions
					PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_FROM_QUEUE, quest.getModel(), quest.getParty());
					// The check is redone on every build, so the icon follows the party's current
					// state.
					if (result.getResult().equals(PreconditionsCheckResult.Result.VALID)) {
						icon = replacer.parse(ConfigQC.queueItemActive);
					} else {
						// {error} is only registered on this branch, with the collected errors
						// wrapped at a width of 50.
						icon = replacer.with("{error}", (Supplier<Object>) () -> StringUtils.splitLongText(result.buildErrors(), 50)).parse(ConfigQC.queueItemActiveError);
					}

					performer = call -> {
						// Only right clicks act; other click types fall through without effect.
						if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
							// A result of -1 means nothing was removed, so the leave message goes
							// to the whole party only after an actual dequeue.
							if (WorkerQC.inst().dequeueQuest(quest) != -1) {
								TextQC.messageQueueLeave.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull()).send(quest.getParty().getAllPlayers());
							}
						}
					};
				}

				// build item
				callback.accept(new GUIItem(holder.getId(), locations, icon, clickSound, overrideClicks, performer));
			}
		};
	}

}
