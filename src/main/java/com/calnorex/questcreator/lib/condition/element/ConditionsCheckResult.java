package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.string.Text;

import java.util.Collections;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * The result of a check of conditions: valid, or the player at fault with the error messages to send.
 */
public final class ConditionsCheckResult {

	/**
	 * The single shared valid result, with no player at fault and no errors.
	 */
	public static final ConditionsCheckResult VALID = new ConditionsCheckResult(null, Collections.emptyList(), true);

	private final Player atFault;
	private final List<Text> errors;
	private final boolean valid;

	/**
	 * An invalid result
	 * @param atFault the player who doesn't match the conditions
	 * @param errors the error messages (empty if none must be sent)
	 */
	public ConditionsCheckResult(Player atFault, List<Text> errors) {
		this(atFault, errors, false);
	}

	/**
	 * Private, so callers can only build invalid results; VALID is the one valid instance.
	 */
	private ConditionsCheckResult(Player atFault, List<Text> errors, boolean valid) {
		this.atFault = atFault;
		// The list is kept as given, not copied.
		this.errors = errors;
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

	public Player getAtFault() {
		return atFault;
	}

	public List<Text> getErrors() {
		return errors;
	}

}
