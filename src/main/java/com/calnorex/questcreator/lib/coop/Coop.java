/*
 * Ties a party to a quest model and start cause for a cooperative start, and holds a pending
 * invite set and two GUIs built around this instance. Identity rests only on a random UUID made
 * per instance, so two coops with the same party and model are still unequal. Placeholder data
 * comes from the party's replacer data through clone(), with {quest} added on top.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStartCause;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

public class Coop implements Replacer {

	/**
	 * Fresh for each instance, and the only field that equals and hashCode use.
	 */
	private UUID uuid = UUID.randomUUID();
	private Party party;
	/**
	 * LinkedHashSet keeps invites in insertion order and drops a repeated UUID.
	 */
	private Set<UUID> invited = new LinkedHashSet<>();
	private ElementModel model;
	private QuestStartCause startCause;

	// other
	private CoopGUILeader guiLeader;
	private CoopGUICoop guiCoop;

	// base
	public Coop(Party party, ElementModel model, QuestStartCause startCause) {
		this.party = party;
		this.model = model;
		this.startCause = startCause;

		// The fields are assigned before the GUIs receive this, so the GUIs see a filled-in coop.
		this.guiLeader = new CoopGUILeader(this);
		this.guiCoop = new CoopGUICoop(this);
	}

	// getters
	public UUID getId() {
		return uuid;
	}
	public Party getParty() {
		return party;
	}
	@Override
	public ReplacerData getReplacerData() {
		// {quest} is a Supplier, so the display name is parsed when the placeholder is filled, not
		// here; orNull gives null when parsing yields nothing.
		return party.getReplacerData().clone()
				.with("{quest}", (Supplier<Object>) () -> model.getDisplayName().parseGeneric().orNull());
	}
	/**
	 * Returns the live set, so callers change the invite set directly.
	 */
	public Set<UUID> getInvited() {
		return invited;
	}
	public ElementModel getModel() {
		return model;
	}
	public QuestStartCause getStartCause() {
		return startCause;
	}
	public CoopGUILeader getGuiLeader() {
		return guiLeader;
	}
	public CoopGUICoop getGuiCoop() {
		return guiCoop;
	}

	// ----------------------------------------
	// Object
	// ----------------------------------------

	@Override
	public int hashCode() {
		return Objects.hash(uuid);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// A null cast result makes this false, and two coops match only on UUID.
		Coop other = ObjectUtils.castOrNull(obj, Coop.class);
		if (other != null && other.uuid.equals(uuid)) return true;
		return false;
	}

}
