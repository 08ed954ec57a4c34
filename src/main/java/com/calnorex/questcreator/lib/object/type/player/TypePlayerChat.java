/*
 * Defines a quest goal driven by player chat events, commands included, that counts a message only
 * if it passes optional filters: whitelist, blacklist, length bounds and a regex. match runs them
 * in that order and stops at the first failure. The first three send the configured error_message
 * through error, while a regex mismatch just returns false. After a match,
 * performEffectsAndAlterProgression can copy the message into a user variable before the base
 * class applies its usual effects and progression.
 */
package com.calnorex.questcreator.lib.object.type.player;

import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bukkit.entity.Player;

public class TypePlayerChat extends QuestObjectTypeEventGoalCustom<PlayerChatEvent> {

	public TypePlayerChat(String id) {
		super(id, CommonMats.RED_BED, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_CHAT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addStringList("whitelist", Need.optional(), TextEditorQC.descriptionObjectTypePlayerChatWhitelist);
		object.addStringList("blacklist", Need.optional(), TextEditorQC.descriptionObjectTypePlayerChatBlacklist);
		object.addString("regex", Need.optional(), TextEditorQC.descriptionObjectTypePlayerChatRegex);
		// A limit of 0, the default, disables that bound in the length check of match.
		object.addInteger("min_length", Need.optional(), 0, TextEditorQC.descriptionObjectTypePlayerChatMinLength);
		object.addInteger("max_length", Need.optional(), 0, TextEditorQC.descriptionObjectTypePlayerChatMaxLength);
		object.addText("error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerChatErrorMessage);
		object.addString("store_in_variable", Need.optional(), TextEditorQC.descriptionObjectTypePlayerChatStoreInVariable);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerChatEvent event, Player eventPlayer) {
		// whitelist
		List<String> whitelist = object.parseElementAsList("whitelist", String.class, call).orEmptyList();
		// An empty whitelist means no restriction; otherwise the message must equal at least one
		// entry, compared by matchExact after formatting and case folding.
		if (!whitelist.isEmpty() && !whitelist.stream().anyMatch(msg -> matchExact(event, msg))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of whitelisted " + whitelist + " but found '" + (event.getMessage()) + "'");
			return error(object, call, eventPlayer);
		}
		// black list
		List<String> blacklist = object.parseElementAsList("blacklist", String.class, call).orEmptyList();
		// Normalised once for the blacklist and length checks: lowercased, trimmed and stripped of
		// formatting, so formatting codes never count towards length.
		String msg = StringUtils.unformat(event.getMessage().toLowerCase().trim());
		for (String string : blacklist) {
			// Blacklist entries match as substrings, so entry "bad" rejects "that is bad!"; each
			// entry is normalised the same way as the message first.
			if (msg.contains(StringUtils.unformat(StringUtils.format(string).toLowerCase().trim()))) {
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found blacklisted '" + string + "' in '" + msg + "'");
				return error(object, call, eventPlayer);
			}
		}
		// length
		int minLength = object.directParseOrElse("min_length", call, 0);
		int maxLength = object.directParseOrElse("max_length", call, 0);
		// Measured on the normalised text: with min 3 and max 10, "hi" (2) fails and "hello" (5)
		// passes.
		if ((minLength > 0 && msg.length() < minLength) || (maxLength > 0 && msg.length() > maxLength)) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected length between " + minLength + " and " + maxLength + " but found " + msg.length());
			return error(object, call, eventPlayer);
		}
		// regex
		String regex = (String) object.directParseOrNull("regex", call);
		if (regex != null) {
			try {
				// Tested against the raw message, and find accepts a match anywhere in it: regex
				// "\d" matches "room 42".
				if (!Pattern.compile(regex).matcher(event.getMessage()).find()) {
					WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> message '" + event.getMessage() + "' doesn't match regex '" + regex + "'");
					return false;
				}
			} catch (PatternSyntaxException ex) {
				// An invalid regex is only logged; the check is skipped and the message still
				// matches.
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> couldn\'t compile regex '" + regex + "' : " + ex.getMessage());
			}
		}
		return true;
	}

	/**
	 * Sends error_message to the chatting player when one is set, and returns false so callers can
	 * return its result directly.
	 */
	private boolean error(AbstractElementQuestObject object, QuestCallBranchProgress call, Player eventPlayer) {
		object.<Text>directParseAndIfPresentDo("error_message", call, text -> text.send(eventPlayer));
		return false;
	}

	private boolean matchExact(PlayerChatEvent event, String message) {
		// A null entry accepts any message that is not a command.
		if (message == null) {
			return !event.isCommand();
		}
		message = StringUtils.unformat(StringUtils.format(message).toLowerCase());
		String eventMessage = StringUtils.unformat(StringUtils.format(event.getMessage()).toLowerCase());
		
		// command
		if (message.startsWith("/")) {
			// A command entry such as "/spawn" is compared with the message given a leading slash
			// here if it lacks one, and the event must also be a command.
			if (!eventMessage.startsWith("/")) {
				eventMessage = "/" + eventMessage;
			}
			if (event.isCommand() && eventMessage.equals(message)) {
				return true;
			}
		}
		// non command
		else {
			if (!event.isCommand() && eventMessage.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerChatEvent event, Player eventPlayer) {
		// store in variable
		object.<String>directParseAndIfPresentDo("store_in_variable", call, variable -> {
			// The raw message, with its original case and formatting, is what gets stored.
			String value = event.getMessage();
			// Every matching actor of the quest branch gets the variable, not only the player who
			// chatted; the value is also pushed to BungeeCord when that integration is present.
			object.getMatchingActors(call.getQuest(), call.getBranch()).forEach(pl -> {
				UserQC.process(pl, user -> user.setVariable(variable, value)); // save value
				BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserVariable(pl, variable, value)); // send update to bungeecord if in use
			});
		});
		// defaults
		super.performEffectsAndAlterProgression(object, call, progression, event, eventPlayer);
	}

}
