// Stand-in for the Magic plug-in: an event about a mage
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.magic.Mage;
import org.bukkit.event.Event;

public abstract class MageEvent extends Event {

	protected final Mage mage;

	protected MageEvent(Mage mage) {
		this.mage = mage;
	}

	public Mage getMage() { return mage; }
}
