package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.queue.QueuedQuest;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified when your position in the queue changes
 */
public class QueueChangePositionEvent extends Event {

	private QueuedQuest quest;
	private int position;
	
	public QueueChangePositionEvent(QueuedQuest quest, int position) {
		// The async flag is taken from the calling thread, so queue updates may fire this from the
		// main thread or from a worker thread.
		super(!Bukkit.isPrimaryThread());
		this.quest = quest;
		this.position = position;
	}
	
	/**
	 * @return The queued quest for this position change
	 */
	public QueuedQuest getQuest() {
		return quest;
	}

	/**
	 * @return The actual position in the queue
	 */
	public int getPosition() {
		return position;
	}
	
	// handlers
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
