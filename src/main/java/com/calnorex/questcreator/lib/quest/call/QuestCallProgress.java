/*
 * Progress call that carries either a timer payload or an event payload, never both. Two public
 * constructors pick the type and null out the other group of fields. cloneWithBranch copies
 * whichever payload is present into a branch-scoped call of the same type.
 */
package com.calnorex.questcreator.lib.quest.call;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class QuestCallProgress extends QuestCall {
	
	private final Event event;
	private final QuestObjectEvent objectEvent;
	private final Player eventPlayer;
	/**
	 * Boxed so that null marks an event call, where no tick values exist.
	 */
	private final Long timerTicks;
	private final Long elapsedTicks;

	/**
	 * Every public path passes the type along with a matching payload, which is what
	 * cloneWithBranch relies on.
	 */
	private QuestCallProgress(QuestCallType type, AbstractQuest quest, Event event, QuestObjectEvent objectEvent, Player eventPlayer, Long timerTicks, Long elapsedTicks) {
		super(type, quest);
		this.event = event;
		this.objectEvent = objectEvent;
		this.eventPlayer = eventPlayer;
		this.timerTicks = timerTicks;
		this.elapsedTicks = elapsedTicks;
	}

	public QuestCallProgress(AbstractQuest quest, long timerTicks, long elapsedTicks) {
		this(QuestCallType.PROGRESS_TIMER, quest, null, null, null, timerTicks, elapsedTicks);
	}

	public QuestCallProgress(AbstractQuest quest, Event event, QuestObjectEvent objectEvent, Player eventPlayer) {
		this(QuestCallType.PROGRESS_EVENT, quest, event, objectEvent, eventPlayer, null, null);
	}

	public final Event getEvent() {
		return event;
	}
	
	public final QuestObjectEvent getObjectEvent() {
		return objectEvent;
	}
	
	public final Player getEventPlayer() {
		return eventPlayer;
	}

	public final Long getTimerTicks() {
		return timerTicks;
	}

	public final Long getElapsedTicks() {
		return elapsedTicks;
	}

	public QuestCallBranchProgress cloneWithBranch(Branch branch) {
		// Any type other than PROGRESS_EVENT takes the timer path. That path unboxes the tick
		// values, which are only non-null on timer calls, so the result keeps the original type.
		return getType().equals(QuestCallType.PROGRESS_EVENT) ? new QuestCallBranchProgress(getQuest(), branch, getEvent(), getObjectEvent(), getEventPlayer()) : new QuestCallBranchProgress(getQuest(), branch, getTimerTicks(), getElapsedTicks());
	}
	
}
