package com.calnorex.gcore.lib.gui.struct;

import org.bukkit.entity.Player;

/**
 * A click of a player on an item of a GUI: who clicked, how, in which GUI, on which page and slot.
 */
public class ClickCall {

	/**
	 * How an item was clicked (as in configurations: gui_click_type_info: RIGHT). NONE is no click (a control set to NONE
	 * is disabled).
	 */
	public enum ClickType {
		/**
		 * The names match the server's click types, because of() maps them by name with valueOf.
		 */
		LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT, MIDDLE, DOUBLE_CLICK, NUMBER_KEY, DROP, CONTROL_DROP, SWAP_OFFHAND, NONE;

		/** @return the click type of that server click (NONE for the others) */
		public static ClickType of(org.bukkit.event.inventory.ClickType click) {
			// A null click, or a server click type with no match here, gives NONE instead of an
			// exception.
			if (click == null) return NONE;
			try {
				return valueOf(click.name());
			} catch (IllegalArgumentException exception) {
				return NONE;
			}
		}
	}

	private final Player clicker;
	private final ClickType type;
	private final GUI gui;
	private final int pageIndex;
	private final int slot;

	public ClickCall(Player clicker, ClickType type, GUI gui, int pageIndex, int slot) {
		this.clicker = clicker;
		this.type = type;
		this.gui = gui;
		this.pageIndex = pageIndex;
		this.slot = slot;
	}

	// ----- get
	public Player getClicker() {
		return clicker;
	}

	public ClickType getType() {
		return type;
	}

	/** @return the GUI clicked in, or null */
	public GUI getGUI() {
		return gui;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/** @return the inventory slot clicked */
	public int getSlot() {
		return slot;
	}

	// ----- do
	/**
	 * Fills the GUI again (its items may have changed) and opens it for the clicker at the page clicked; nothing if there is
	 * no GUI.
	 */
	public void reopenGUI() {
		// The GUI is refilled before opening, so the page shows current items. Nothing happens
		// without a GUI or a clicker.
		if (gui != null && clicker != null) {
			gui.refill();
			gui.openFor(clicker, pageIndex);
		}
	}

}
