package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;

/**
 * A GUI whose items come from holders (getContents()), built for a player with the placeholders of a replacer. Each
 * filling makes an active holder of each holder; their items are built again when their refresh delay is over, or every
 * second when their icons had placeholders.
 */
public class ActiveGUI extends GUI {

	/** ticks between two builds of items whose icons had placeholders */
	public static final int PLACEHOLDERS_REFRESH_TICKS = 20;

	private final Replacer replacer;
	private final List<State> states = new CopyOnWriteArrayList<>();

	public ActiveGUI(GPlugin<?, ?> plugin, String id, String name, GUIType type, Replacer replacer) {
		this(plugin, id, name, type, replacer, null);
	}

	public ActiveGUI(GPlugin<?, ?> plugin, String id, String name, GUIType type, Replacer replacer, ClickCall fromCall, Option... options) {
		super(plugin, id, name, type, null, fromCall, options);
		this.replacer = replacer == null ? Replacer.empty() : replacer;
	}

	public Replacer getReplacer() {
		return replacer;
	}

	/**
	 * @return the holders of the items of this GUI (none by default)
	 */
	public Collection<ItemHolder> getContents() {
		return new ArrayList<>();
	}

	// ----- fill
	@Override
	protected boolean doFill() {
		// Cleared first, so callbacks from holders of a previous filling are ignored in accept().
		states.clear();
		for (ItemHolder holder : getContents()) {
			try {
				ActiveItemHolder active = holder.newActive(this);
				if (active == null) continue;
				// The holder may set its own instance; otherwise it belongs to this GUI.
				if (active.getInstance() == null) {
					active.setInstance(this);
				}
				State state = new State(active, holder.isPersistent(this));
				states.add(state);
				build(state);
			} catch (Throwable exception) {
				getPlugin().getMainLogger().error("Couldn't build item " + holder.getId() + " of GUI " + getId(), exception);
			}
		}
		// Always true: a GUI of active holders can always be shown, even empty.
		return true;
	}

	private void build(State state) {
		try {
			state.active.buildItems((items, placeholders, delay) -> accept(state, items, placeholders, delay));
		} catch (Throwable exception) {
			getPlugin().getMainLogger().error("Couldn't build item " + state.active.getHolder().getId() + " of GUI " + getId(), exception);
		}
	}

	/**
	 * Synchronized, since builds may call back later and from other threads.
	 */
	private synchronized void accept(State state, Collection<? extends GUIItem> items, Set<String> placeholders, Integer delay) {
		if (!states.contains(state)) return;  // from a previous filling
		List<String> previous = state.itemIds;
		state.itemIds = new ArrayList<>();
		if (items != null) {
			items.forEach(item -> state.itemIds.add(item.getId()));
		}
		// A positive delay wins; else 20 ticks if the icons had placeholders; else -1, never built
		// again.
		state.delay = delay != null && delay > 0 ? delay : (placeholders != null && !placeholders.isEmpty() ? PLACEHOLDERS_REFRESH_TICKS : -1);
		state.nextBuild = Bukkit.getScheduler().getCurrentTick() + state.delay;
		// Only this state's previous items are replaced, so other holders' items stay.
		replaceItems(previous, items == null ? new ArrayList<>() : items, state.persistent);
	}

	// ----- refresh
	@Override
	protected void tick(long tick) {
		for (State state : states) {
			if (state.delay > 0 && tick >= state.nextBuild) {
				// Set before building, so a slow build isn't started again each tick.
				state.nextBuild = tick + state.delay;
				build(state);
			}
		}
	}

	private static final class State {

		private final ActiveItemHolder active;
		private final boolean persistent;
		private volatile List<String> itemIds = new ArrayList<>();
		private volatile int delay = -1;
		/**
		 * Never rebuilt until its first build has called back.
		 */
		private volatile long nextBuild = Long.MAX_VALUE;

		private State(ActiveItemHolder active, boolean persistent) {
			this.active = active;
			this.persistent = persistent;
		}
	}

}
