// Stand-in for the MythicMobs plug-in (4.x): a spawned mob of a type, with its level and the signals it received
package io.lumine.xikage.mythicmobs.mobs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;

public class ActiveMob {

	private final MythicMob type;
	private final AbstractEntity entity;
	private final double level;
	private final List<String> signals = new CopyOnWriteArrayList<>();

	public ActiveMob(MythicMob type, AbstractEntity entity, double level) {
		this.type = type;
		this.entity = entity;
		this.level = level;
	}

	public UUID getUniqueId() { return entity.getUniqueId(); }
	public MythicMob getType() { return type; }
	public String getFaction() { return type.getFaction(); }
	public double getLevel() { return level; }
	public AbstractEntity getEntity() { return entity; }

	/** the mob receives a signal (from that entity), recorded in getReceivedSignals() */
	public void signalMob(AbstractEntity from, String signal) {
		// Only records the signal, unlike MythicMobs, which triggers the mob's onSignal skills.
		signals.add(signal);
	}

	public List<String> getReceivedSignals() {
		return new ArrayList<>(signals);
	}
}
