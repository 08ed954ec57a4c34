/*
 * Takes the entry in the DIVERGE_CHAT type's awaiting-ids store whose string id matches the first
 * argument, ignoring case, and removes it. It then looks up the chosen divergence by the second
 * argument in the object's "choices" element. If the divergence is found, it fires a
 * PlayerDivergeQuestChatEvent. If not, it logs this and writes 1 into the progression's default
 * value. An unknown id does nothing.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentString;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.tuple.Quadruple;
import com.calnorex.gcore.lib.wrapper.Wrapper;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.ElementDivergenceChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.ElementDivergenceChatList;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.PlayerDivergeQuestChatEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.Bukkit;

// confirms a pending chat divergence by its awaiting id
public final class QuestcreatorDiverge extends Subcommand {

	private ArgumentString argumentId = addArgumentString(NeedType.REQUIRED, false, null, null);
	private ArgumentString argumentDivergence = addArgumentString(NeedType.REQUIRED, false, null, null);

	public QuestcreatorDiverge() {
		// No permission or description is passed, and "div" is the only alias.
		super(false, null, null, CollectionUtils.asList("div"));
	}

	@Override
	public void perform(CommandCall call) {
		String id = argumentId.get(call);
		String divergenceId = argumentDivergence.get(call);

		// The lambda below cannot assign local variables, so matches are passed out through these
		// wrappers.
		Wrapper<Quadruple<String, AbstractQuest, Branch, AbstractElementQuestObject>> found = Wrapper.of(null);
		Wrapper<ObjectProgression> foundProg = Wrapper.of(null);
		// The callback gets each progression and its quadruple; A is the awaiting id, B the quest,
		// C the branch and D the quest object.
		QuestObjectTypes.inst().DIVERGE_CHAT.awaitingIds.iterate((prog, val, control) -> {
			if (val.getA().equalsIgnoreCase(id)) {
				// Removal makes each awaiting id single-use: a repeat command with the same id
				// finds nothing.
				control.remove();
				// Stops after the first match, so only one entry is taken even if several ids
				// match ignoring case.
				control.stop();
				foundProg.set(prog);
				found.set(val);
			}
		});
		Quadruple<String, AbstractQuest, Branch, AbstractElementQuestObject> value = found.get();
		if (value != null) {
			ElementDivergenceChatList choices = value.getD().getElementAs("choices");
			// A missing "choices" element and an unknown choice id both count as an invalid
			// divergence.
			ElementDivergenceChat divergence = choices == null ? null : choices.getElement(divergenceId).orNull();
			if (divergence == null) {
				WorkerQC.inst().logSpam(value.getB(), null, call.getSenderPlayer(), () -> ">>>> confirmed diverge " + id + " but found invalid divergence");
				// Even with an invalid choice, the awaiting id is gone, and the progression's
				// default A value is set to 1.
				foundProg.get().getDefault().setA(1d);
			} else {
				WorkerQC.inst().logSpam(value.getB(), null, call.getSenderPlayer(), () -> ">>>> confirmed diverge " + id);
				Bukkit.getPluginManager().callEvent(new PlayerDivergeQuestChatEvent(call.getSenderPlayer(), value.getB(), value.getC(), value.getD(), divergence));
			}
		}
	}

}
