/*
 * One waiting quest start: a model, the party that asked for it, the start cause and a fail count.
 * It serves as a placeholder Replacer through its party, with the party leader as the player, and
 * tells party members their place in the model's queue as reported by WorkerQC.
 */
package com.calnorex.questcreator.lib.queue;

import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStartCause;

import java.util.Objects;

import org.bukkit.entity.Player;

public class QueuedQuest implements Replacer {

	private ElementModel model;
	private Party party;
	private QuestStartCause startCause;
	/**
	 * Mutable and left out of equality, so updating it does not change the entry's hash.
	 */
	private int failCount;

	public QueuedQuest(ElementModel model, Party party, QuestStartCause startCause, int failCount) {
		this.model = model;
		this.party = party;
		this.startCause = startCause;
		this.failCount = failCount;
	}

	public ElementModel getModel() {
		return model;
	}

	public String getModelId() {
		return model.getId();
	}

	public Party getParty() {
		return party;
	}

	public ReplacerData getReplacerData() {
		return party.getReplacerData();
	}

	public Player getReplacer() {
		return party.getLeader();
	}

	public QuestStartCause getStartCause() {
		return startCause;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public void remindPosition() {
		remindPosition(TextQC.messageQueuePosition);
	}

	public void remindPosition(Text text) {
		// Position and size are read once before sending, so every player gets the same numbers
		// and the log records them too.
		int position = WorkerQC.inst().getQueuedQuestPosition(this);
		int max = WorkerQC.inst().getQueuedQuestSize(model.getId());
		text.replace("{quest}", () -> model.getDisplayName().parse(this)).replace("{position}", () -> position).replace("{max}", () -> max).send(party.getAllPlayers());
		// One log entry is written per party player.
		party.getAllPlayers().forEach(pl -> LogUtils.log(LogType.USER_QUEST_QUEUE_POSITION, pl, model, position, max));
	}

	@Override
	public int hashCode() {
		// Only model and party define identity, and cause and fail count are ignored, so a second
		// request by the same party for the same model equals the first.
		return Objects.hash(model, party);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		QueuedQuest other = ObjectUtils.castOrNull(obj, QueuedQuest.class);
		return other != null && model.equals(other.model) && Objects.deepEquals(party, other.party);
	}

}
