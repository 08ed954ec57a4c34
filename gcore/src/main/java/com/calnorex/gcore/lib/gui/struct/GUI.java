package com.calnorex.gcore.lib.gui.struct;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.TextGCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.tuple.IntegerPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * A GUI: items shown to players in an inventory, over pages. doFill() sets its items: regular ones (laid out in the
 * regular slots, page after page) and persistent ones (on every page). Each viewer has an inventory of its own and sees
 * one page; chests of two rows or more show the controls in their last row (back, previous and next page). Clicks are
 * cancelled and routed to the item clicked.
 * <p>
 * A GUI is registered while it has viewers (its items are refreshed); when the last viewer closes it, it is unregistered
 * unless it has the option DONT_UNREGISTER_ON_CLOSE. It can be opened again at any time.
 */
public abstract class GUI {

	public enum Option {
		/** stays registered when its last viewer closes it, until deactivate() */
		DONT_UNREGISTER_ON_CLOSE
	}

	private final GPlugin<?, ?> plugin;
	private final String id;
	private final String name;
	private final GUIType type;
	private final List<Integer> regularSlots;
	private final ClickCall fromCall;
	private final Set<Option> options = new HashSet<>();
	/**
	 * Insertion order matters: layout() places items without a slot or location in the order they
	 * were set, so replacing an existing id keeps its place.
	 */
	private final RWHashMap<String, GUIItem> regularItems = new RWHashMap<String, GUIItem>(new LinkedHashMap<>()) {};
	private final RWHashMap<String, GUIItem> persistentItems = new RWHashMap<String, GUIItem>(new LinkedHashMap<>()) {};
	/**
	 * Concurrent maps, since update(), openFor() and the setters may be called off the main thread
	 * while draw() and the event handlers read them.
	 */
	private final Map<UUID, Viewer> viewers = new ConcurrentHashMap<>();
	private final Map<UUID, ClickCall> viewerFromCalls = new ConcurrentHashMap<>();
	/**
	 * Stays false until doFill() returns true, so the next open retries filling after a failure or
	 * an exception.
	 */
	private volatile boolean filled = false;
	/**
	 * While true, the setters don't call update(), so a whole refill draws once at its end instead
	 * of once per item.
	 */
	private volatile boolean filling = false;

	/**
	 * @param regularSlots the slots of regular items on each page (null for all slots up to the type's regular end)
	 * @param fromCall the click that opened this GUI (back returns to it), or null
	 */
	public GUI(GPlugin<?, ?> plugin, String id, String name, GUIType type, List<Integer> regularSlots, ClickCall fromCall, Option... options) {
		this.plugin = plugin;
		this.id = id;
		this.name = name == null ? "" : name;
		this.type = type == null ? GUIType.CHEST_6_ROW : type;
		// Copied, so later changes to the caller's list don't move items.
		this.regularSlots = regularSlots != null ? new ArrayList<>(regularSlots) : NumberUtils.range(0, this.type.getRegularItemSlotsEnd());
		this.fromCall = fromCall;
		if (options != null) {
			// Null options are skipped, so a null entry in the varargs array doesn't end up in the
			// set.
			Arrays.stream(options).filter(option -> option != null).forEach(this.options::add);
		}
	}

	// ----- get
	public GPlugin<?, ?> getPlugin() {
		return plugin;
	}

	public String getId() {
		return id;
	}

	public GUIType getType() {
		return type;
	}

	/** @return the click the player came from (given when opening it for them, else the GUI's), or null */
	public ClickCall getFromCall(Player player) {
		ClickCall call = viewerFromCalls.get(player.getUniqueId());
		return call != null ? call : fromCall;
	}

	/** @return the regular items, by id, in the order they were set */
	public RWHashMap<String, GUIItem> getRegularItems() {
		return regularItems;
	}

	// ----- fill
	/**
	 * Sets the items of this GUI (they were cleared before).
	 * @return false if the GUI can't be shown
	 */
	protected abstract boolean doFill();

	/**
	 * Clears the items, fills them again and updates what the viewers see.
	 */
	public void refill() {
		filling = true;
		try {
			regularItems.clear();
			persistentItems.clear();
			// Items are cleared first, so doFill() builds the whole GUI again and no item of the
			// previous filling stays.
			filled = doFill();
		} catch (Throwable exception) {
			filled = false;
			plugin.getMainLogger().error("Couldn't fill GUI " + id, exception);
		} finally {
			filling = false;
		}
		// Runs even after a failed filling, so viewers then see the emptied GUI.
		update();
	}

	/** Sets (or replaces, by id) a regular item. */
	public void setRegularItem(GUIItem item) {
		// An id lives in only one of the two maps, so setting it as regular drops it from the
		// persistent ones.
		persistentItems.remove(item.getId());
		regularItems.put(item.getId(), item);
		if (!filling) update();
	}

	/** Sets (or replaces, by id) a persistent item: shown on every page. */
	public void setPersistentItem(GUIItem item) {
		regularItems.remove(item.getId());
		persistentItems.put(item.getId(), item);
		if (!filling) update();
	}

	/**
	 * Replaces items at once: removes those of the ids given, then sets the others (regular or persistent).
	 */
	protected void replaceItems(Collection<String> removedIds, Collection<? extends GUIItem> items, boolean persistent) {
		// Removals run before additions, so an id both removed and given ends up set.
		removedIds.forEach(itemId -> {
			regularItems.remove(itemId);
			persistentItems.remove(itemId);
		});
		for (GUIItem item : items) {
			(persistent ? persistentItems : regularItems).put(item.getId(), item);
		}
		if (!filling) update();
	}

	// ----- open
	/** Opens this GUI for the player, at the page they see (the first one for a new viewer). */
	public void openFor(Player player) {
		Viewer viewer = viewers.get(player.getUniqueId());
		openFor(player, viewer == null ? 0 : viewer.page);
	}

	/**
	 * Opens this GUI for the player, back leading to that click (none if null; a click in this GUI itself, as when it is
	 * reopened after a click, keeps where back led).
	 */
	public void openFor(Player player, ClickCall fromCall) {
		// A click inside this GUI keeps the viewer's from-call; otherwise back would lead to this
		// same GUI.
		if (fromCall != null && fromCall.getGUI() == this) {
			// reopened from its own click: back still leads where it did
		} else if (fromCall != null) {
			viewerFromCalls.put(player.getUniqueId(), fromCall);
		} else {
			viewerFromCalls.remove(player.getUniqueId());
		}
		openFor(player, 0);
	}

	/**
	 * Opens this GUI for the player at that page (filled first if it never was). A viewer already seeing it just sees the
	 * page change.
	 */
	public void openFor(Player player, int page) {
		// All inventory work runs on the main thread, whatever thread calls this.
		BukkitThread.SYNC.operate(plugin, () -> doOpenFor(player, page));
	}

	private void doOpenFor(Player player, int page) {
		// The player may have left between scheduling and running.
		if (player == null || !player.isOnline()) return;
		if (!filled) {
			refill();
			// A GUI that can't be filled is not opened or registered.
			if (!filled) return;
		}
		// Before add(), because listen() clears REGISTERED when it registers again.
		listen();
		REGISTERED.add(this);
		Viewer viewer = viewers.get(player.getUniqueId());
		// Same inventory still on top: only redraw, so the player isn't sent through a close and
		// an open.
		if (viewer != null && player.getOpenInventory().getTopInventory() == viewer.inventory) {
			viewer.page = page;
			draw(viewer);
			return;
		}
		// Each viewer gets a holder and inventory of their own; the holder's inventory is set
		// after creation because creating needs the holder.
		Holder holder = new Holder(this);
		holder.inventory = type.createInventory(holder, name);
		viewer = new Viewer(player, holder.inventory, page);
		// Drawn before opening, so the player never sees an empty inventory.
		draw(viewer);
		InventoryView view = player.openInventory(viewer.inventory);
		// Registered as a viewer only if the open went through; a cancelled open gives a null
		// view.
		if (view != null) {
			viewers.put(player.getUniqueId(), viewer);
		}
	}

	/** Fills this GUI again, then opens it for the player. */
	public void refillAndOpenFor(Player player) {
		refill();
		openFor(player);
	}

	/** Fills this GUI again, then opens it for the player, back leading to that click. */
	public void refillAndOpenFor(Player player, ClickCall fromCall) {
		refill();
		openFor(player, fromCall);
	}

	// ----- close
	/**
	 * Called when the player clicks the back control: opens the GUI they came from at its page, or closes this one.
	 */
	public void onBack(Player clicker) {
		ClickCall from = getFromCall(clicker);
		if (from != null && from.getGUI() != null) {
			// The GUI they came from reopens at the page the click was made on.
			from.getGUI().openFor(clicker, from.getPageIndex());
		} else {
			clicker.closeInventory();
		}
	}

	/** Called when a viewer closed this GUI. */
	public void onClose(Player player) {
	}

	/** Called when this GUI is deactivated. */
	public void onDeactivate() {
	}

	/**
	 * Unregisters this GUI (it isn't refreshed anymore) and calls onDeactivate().
	 * @param closeViewers true to close it for its viewers first
	 */
	public void deactivate(boolean closeViewers) {
		BukkitThread.SYNC.operate(plugin, () -> {
			if (closeViewers) {
				// A copy, since closeInventory() fires the close event whose handler removes
				// entries from viewers.
				for (Viewer viewer : new ArrayList<>(viewers.values())) {
					// A viewer who has since moved to another inventory is left alone.
					if (viewer.player.getOpenInventory().getTopInventory() == viewer.inventory) {
						viewer.player.closeInventory();
					}
				}
			}
			// Also drops viewers who weren't looking anymore, so their later close events are
			// ignored.
			viewers.clear();
			REGISTERED.remove(this);
			onDeactivate();
		});
	}

	private void handleClose(Player player, Inventory inventory) {
		Viewer viewer = viewers.get(player.getUniqueId());
		// A close of an older inventory of this GUI, after the player got a new one, is ignored.
		if (viewer == null || viewer.inventory != inventory) return;
		viewers.remove(player.getUniqueId());
		onClose(player);
		// The GUI keeps ticking only while someone views it, unless the option says otherwise.
		if (viewers.isEmpty() && !options.contains(Option.DONT_UNREGISTER_ON_CLOSE)) {
			REGISTERED.remove(this);
		}
	}

	// ----- refresh
	/**
	 * Called each tick while this GUI is registered (to refresh its items).
	 */
	protected void tick(long tick) {
	}

	/** Updates what the viewers see (on the main thread). */
	public void update() {
		// No viewers: nothing is scheduled; the next open draws anyway.
		if (viewers.isEmpty()) return;
		BukkitThread.SYNC.operate(plugin, () -> viewers.values().forEach(this::draw));
	}

	// ----- layout
	/**
	 * @return the items of each page by slot: persistent items on every page, then regular items at their slot or
	 *         locations, then the others in the first free regular slots
	 */
	private Map<Integer, Map<Integer, GUIItem>> layout() {
		Map<Integer, GUIItem> persistent = new LinkedHashMap<>();
		for (GUIItem item : persistentItems.copyValues()) {
			List<Integer> slots = new ArrayList<>();
			// A persistent item's slot is an inventory slot; from its locations only the slot is
			// used, the page is ignored.
			if (item.getSlot() >= 0) {
				slots.add(item.getSlot());
			} else {
				item.getPreferredLocations().stream().filter(location -> location.getB() >= 0).forEach(location -> slots.add(location.getB()));
			}
			if (slots.isEmpty()) {
				// Without any slot it takes the first regular slot not already held by a
				// persistent item.
				regularSlots.stream().filter(slot -> !persistent.containsKey(slot)).findFirst().ifPresent(slots::add);
			}
			// putIfAbsent: on a shared slot the persistent item set first wins; slots past the
			// inventory are dropped.
			slots.stream().filter(slot -> slot < type.getSize()).forEach(slot -> persistent.putIfAbsent(slot, item));
		}
		Map<Integer, Map<Integer, GUIItem>> pages = new HashMap<>();
		List<Integer> free = new ArrayList<>(regularSlots);
		// Regular items only go where no persistent item is, so persistent items shrink every
		// page.
		free.removeAll(persistent.keySet());
		List<GUIItem> auto = new ArrayList<>();
		for (GUIItem item : regularItems.copyValues()) {
			boolean placed = false;
			if (item.getSlot() >= 0 && !free.isEmpty()) {
				// The slot counts across pages: with 44 free slots, slot 45 gives page 1, index 1,
				// so persistent items shift later pages.
				int index = item.getSlot() % free.size(), page = item.getSlot() / free.size();
				placed = put(pages, page, free.get(index), item, persistent);
			} else {
				for (IntegerPair location : item.getPreferredLocations()) {
					int page = location.getA(), slot = location.getB();
					if (slot < 0 || slot >= type.getSize()) continue;
					if (page < 0) {
						// Page -1 means the first page, among those holding items so far, where
						// this slot is empty.
						for (page = 0; pages.containsKey(page) && pages.get(page).containsKey(slot); ++page);
					}
					// Placed if at least one location took it; the item shows at every location
					// that did.
					placed |= put(pages, page, slot, item, persistent);
				}
			}
			// Items whose slot or locations were all taken are placed automatically with the
			// others.
			if (!placed) auto.add(item);
		}
		int page = 0, index = 0;
		for (GUIItem item : auto) {
			// No free regular slot at all: the remaining items are not shown.
			if (free.isEmpty()) break;
			// The cursor isn't reset between items, so each one goes after the previous one and
			// earlier gaps stay empty.
			while (pages.containsKey(page) && pages.get(page).containsKey(free.get(index))) {
				if (++index >= free.size()) {
					index = 0;
					++page;
				}
			}
			put(pages, page, free.get(index), item, persistent);
		}
		// Pages run up to the highest one holding an item, at least one; pages in between show
		// only the persistent items.
		int count = pages.isEmpty() ? 1 : pages.keySet().stream().mapToInt(p -> p).max().getAsInt() + 1;
		Map<Integer, Map<Integer, GUIItem>> result = new HashMap<>();
		for (int p = 0; p < count; ++p) {
			Map<Integer, GUIItem> content = new HashMap<>(persistent);
			if (pages.containsKey(p)) content.putAll(pages.get(p));
			result.put(p, content);
		}
		return result;
	}

	private static boolean put(Map<Integer, Map<Integer, GUIItem>> pages, int page, int slot, GUIItem item, Map<Integer, GUIItem> persistent) {
		// A persistent item always wins its slot; between regular items the first one put keeps
		// it.
		if (persistent.containsKey(slot)) return false;
		return pages.computeIfAbsent(page, __ -> new HashMap<>()).putIfAbsent(slot, item) == null;
	}

	private void draw(Viewer viewer) {
		Map<Integer, Map<Integer, GUIItem>> pages = layout();
		// Clamped because items may have changed since the page was chosen: page 3 with 2 pages
		// becomes page 1.
		viewer.page = Math.max(0, Math.min(viewer.page, pages.size() - 1));
		Map<Integer, GUIItem> content = pages.get(viewer.page);
		Map<Integer, Control> controls = new HashMap<>();
		int row = type.getControlRowStart();
		if (row >= 0) {
			// Controls sit in the last row: back in its first slot, previous two slots later, next
			// six later (45, 47 and 51 for six rows).
			if (getFromCall(viewer.player) != null && !content.containsKey(row)) controls.put(row, Control.BACK);
			// An item in a control's slot hides that control.
			if (viewer.page > 0 && !content.containsKey(row + 2)) controls.put(row + 2, Control.PREVIOUS_PAGE);
			if (viewer.page < pages.size() - 1 && !content.containsKey(row + 6)) controls.put(row + 6, Control.NEXT_PAGE);
		}
		ItemStack[] items = new ItemStack[viewer.inventory.getSize()];
		content.forEach((slot, item) -> {
			// Cloned, so changes made to the inventory's stacks don't reach the GUI item.
			if (slot < items.length) items[slot] = item.getItem() == null ? null : item.getItem().clone();
		});
		controls.forEach((slot, control) -> items[slot] = control.icon(viewer.page, pages.size()));
		viewer.inventory.setContents(items);
		// Kept so a click routes to what this viewer was shown, not to a layout built later.
		viewer.content = content;
		viewer.controls = controls;
	}

	private enum Control {
		BACK, PREVIOUS_PAGE, NEXT_PAGE;

		private ItemStack icon(int page, int count) {
			switch (this) {
			case BACK:
				return ItemUtils.createItem(CommonMats.IRON_DOOR, TextGCore.guiControlBack.parseLine(), null);
			case PREVIOUS_PAGE:
				// Page numbers shown are one-based: on page index 1, previous shows 1 and next
				// shows 3.
				return ItemUtils.createItem(CommonMats.ARROW, TextGCore.guiControlPreviousPage.replace("{page}", () -> page).replace("{pages}", () -> count).parseLine(), null);
			default:
				return ItemUtils.createItem(CommonMats.ARROW, TextGCore.guiControlNextPage.replace("{page}", () -> page + 2).replace("{pages}", () -> count).parseLine(), null);
			}
		}
	}

	// ----- click
	/**
	 * A viewer clicked a slot of this GUI: runs the control, or the click of the item there.
	 */
	private void handleClick(Player player, int slot, ClickCall.ClickType clickType) {
		Viewer viewer = viewers.get(player.getUniqueId());
		// A viewer whose entry was dropped, like after deactivate(), gets no click handled.
		if (viewer == null || slot < 0 || slot >= viewer.inventory.getSize()) return;
		Control control = viewer.controls.get(slot);
		try {
			if (control == Control.BACK) {
				onBack(player);
			} else if (control == Control.PREVIOUS_PAGE) {
				// Goes through openFor(), so it runs on the main thread and draw() clamps the
				// page.
				openFor(player, viewer.page - 1);
			} else if (control == Control.NEXT_PAGE) {
				openFor(player, viewer.page + 1);
			} else {
				GUIItem item = viewer.content.get(slot);
				if (item != null) {
					item.onClick(new ClickCall(player, clickType, this, viewer.page, slot));
				}
			}
		} catch (Throwable exception) {
			plugin.getMainLogger().error("Couldn't handle click of " + player.getName() + " in GUI " + id, exception);
		}
	}

	private static final class Viewer {

		private final Player player;
		private final Inventory inventory;
		/**
		 * Written by draw() and read by handleClick(), hence volatile.
		 */
		private volatile int page;
		private volatile Map<Integer, GUIItem> content = new HashMap<>();
		private volatile Map<Integer, Control> controls = new HashMap<>();

		private Viewer(Player player, Inventory inventory, int page) {
			this.player = player;
			this.inventory = inventory;
			this.page = page;
		}
	}

	/** The owner of a GUI's inventories, by which clicks and closes are routed to it. */
	private static final class Holder implements InventoryHolder {

		private final GUI gui;
		private Inventory inventory = null;

		private Holder(GUI gui) {
			this.gui = gui;
		}

		/** @return the inventory shown to one viewer of the GUI (each viewer has their own) */
		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}

	// ----- routing
	private static final Set<GUI> REGISTERED = ConcurrentHashMap.newKeySet();
	private static volatile Plugin listening = null;

	/**
	 * Registers (once per enabling of the core plug-in) the listener that routes clicks and closes, and the task that
	 * ticks the registered GUIs.
	 */
	private void listen() {
		// The core plug-in owns the listener while it is enabled; otherwise the GUI's own plug-in
		// does.
		Plugin owner = GCore.inst() != null && GCore.inst().isEnabled() ? GCore.inst() : plugin;
		// Registers again when the owner changed or got disabled, since Bukkit drops a plug-in's
		// listeners and tasks on disable.
		if (listening == owner && owner.isEnabled()) return;
		synchronized (REGISTERED) {
			if (listening == owner && owner.isEnabled()) return;
			// GUIs registered under the previous owner stop ticking until they are opened again.
			REGISTERED.clear();
			Bukkit.getPluginManager().registerEvents(new Router(), owner);
			Bukkit.getScheduler().runTaskTimer(owner, () -> {
				long tick = Bukkit.getScheduler().getCurrentTick();
				// A copy, so GUIs can register or unregister during ticks.
				new ArrayList<>(REGISTERED).forEach(gui -> {
					try {
						gui.tick(tick);
					} catch (Throwable exception) {
						gui.plugin.getMainLogger().error("Couldn't refresh GUI " + gui.id, exception);
					}
				});
			}, 1L, 1L);
			listening = owner;
		}
	}

	public static final class Router implements Listener {

		private Router() {
		}

		/**
		 * LOWEST, so the click is cancelled before other listeners see it.
		 */
		@EventHandler(priority = EventPriority.LOWEST)
		public void onClick(InventoryClickEvent event) {
			InventoryHolder holder = event.getView().getTopInventory().getHolder();
			if (!(holder instanceof Holder) || !(event.getWhoClicked() instanceof Player)) return;
			// Clicks in the player's own inventory below are cancelled too, so shift-clicks can't
			// move items in or out.
			event.setCancelled(true);
			// Raw slots below the top inventory's size are its slots; others are the player's.
			if (event.getRawSlot() >= 0 && event.getRawSlot() < event.getView().getTopInventory().getSize()) {
				((Holder) holder).gui.handleClick((Player) event.getWhoClicked(), event.getRawSlot(), ClickCall.ClickType.of(event.getClick()));
			}
		}

		/**
		 * MONITOR, so the viewer is removed after other listeners have seen the close.
		 */
		@EventHandler(priority = EventPriority.MONITOR)
		public void onClose(InventoryCloseEvent event) {
			InventoryHolder holder = event.getView().getTopInventory().getHolder();
			if (holder instanceof Holder && event.getPlayer() instanceof Player) {
				((Holder) holder).gui.handleClose((Player) event.getPlayer(), event.getView().getTopInventory());
			}
		}
	}

}
