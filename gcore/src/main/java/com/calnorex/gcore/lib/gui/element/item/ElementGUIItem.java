package com.calnorex.gcore.lib.gui.element.item;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemTypes;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * An item of a GUI configuration (also known as lib.gui.element.item.element.ElementGUIItem, which extends this class).
 * Its type (key "type", ITEM by default) says what it shows and does; every item has:
 * <ul>
 * <li>locations: where it goes, "page:slot" or "slot" (on the first page where that slot is free), e.g. ["0:13", "22"];
 * none for the first free slot</li>
 * <li>persistent: true to show it on every page (at the slot of its locations)</li>
 * <li>click_sound: a sound played to the clicker</li>
 * <li>click_actions: by click type (left, right, shift_left, shift_right, middle, double_click, number_key, drop,
 * control_drop, swap_offhand), the actions replacing what the type does on that click: CLOSE, BACK, PREVIOUS_PAGE,
 * NEXT_PAGE, PLAYER_COMMAND &lt;command&gt;, CONSOLE_COMMAND &lt;command&gt; (placeholders of the GUI and the clicker)</li>
 * </ul>
 * and the settings of its type (the ITEM type: icon, an item section).
 */
public class ElementGUIItem extends TypableContainerElement<GUIItemType> {

	private final ElementStringList locations = addStringList("locations", Need.optional(), null);
	private final ElementBoolean persistent = addBoolean("persistent", Need.optional(false), null);
	private final ElementClickSound clickSound = add(new ElementClickSound(this, "click_sound", Need.optional(), null));
	private final ContainerElement clickActions = add(new ContainerElement(this, "click_actions", Need.optional(), null));
	private final ItemHolder holder;

	public ElementGUIItem(Element parent, String id, Need need, Text editorDescription) {
		super(GUIItemTypes.inst(), parent, id, need, editorDescription);
		// Adds one string list under click_actions for each click type, keyed by its lower-case
		// name (for example shift_left). NONE gets no list, since it is no click.
		for (ClickType type : ClickType.values()) {
			if (type != ClickType.NONE) {
				clickActions.addStringList(type.name().toLowerCase(), Need.optional(), null);
			}
		}
		this.holder = new ItemHolder(id) {
			@Override
			public ActiveItemHolder newActive(ActiveGUI gui) throws ParsingError {
				// Delegates to the item's current type, so the type decides what this holder
				// shows.
				return getType().newActive(gui, this, ElementGUIItem.this);
			}

			@Override
			public boolean isPersistent(ActiveGUI gui) {
				return persistent.parse(gui.getReplacer()).orElse(false);
			}
		};
	}

	@Override
	protected ElementTypableElementType<GUIItemType> addType() {
		return add(new ElementTypableElementType<>(GUIItemTypes.inst(), this, "type", null));
	}

	// ----- get
	public ElementBoolean getPersistent() {
		return persistent;
	}

	public ElementClickSound getClickSound() {
		return clickSound;
	}

	/** @return the holder of this item's items in active GUIs (built by its type) */
	public ItemHolder getHolder() {
		return holder;
	}

	@Override
	public Mat editorIconType() {
		return getType().getIcon();
	}

	// ----- parse
	/**
	 * @return the icon with its placeholders left as they are (so that they can be replaced later), or null if there is
	 *         none
	 */
	@SuppressWarnings("unchecked")
	public ItemStack parseRawIcon() throws ParsingError {
		// Only an icon element that can be parsed counts. A missing icon, or an element that is
		// not parseable, gives null.
		Element icon = getElement("icon").orNull();
		// Parsed with a null replacer so placeholders stay for a later per-player parse. Parse
		// errors are thrown, not caught.
		return icon instanceof ParseableElement ? ((ParseableElement<ItemStack>) icon).parseNoCatch(null) : null;
	}

	/**
	 * @return the locations (page, slot), page -1 when not given; invalid ones are left out (and logged)
	 */
	public List<IntegerPair> parseLocations(Replacer replacer) {
		List<IntegerPair> result = new ArrayList<>();
		for (String raw : locations.parse(replacer).orEmptyList()) {
			try {
				// For example, "2:13" gives (2, 13) and "22" gives (-1, 22). In "1:2:3" only the
				// first two parts are used, and "" throws and is logged.
				String[] split = raw.trim().split(":");
				result.add(split.length == 1 ? IntegerPair.of(-1, Integer.parseInt(split[0].trim())) : IntegerPair.of(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim())));
			} catch (NumberFormatException exception) {
				// A bad location is logged and skipped while the others still apply. If none are
				// left, the item goes to the first free slot.
				new ParsingError(locations, "invalid location '" + raw + "' (expected page:slot or slot)").print();
			}
		}
		return result;
	}

	/**
	 * @return the actions of the click types that have some, by click type
	 */
	public Map<ClickType, Consumer<ClickCall>> parseOverrideClicks(Replacer replacer) {
		Map<ClickType, Consumer<ClickCall>> result = new LinkedHashMap<>();
		for (ClickType type : ClickType.values()) {
			ElementStringList element = clickActions.getElementAs(type.name().toLowerCase(), ElementStringList.class);
			// Parsed with an empty replacer, so placeholders stay in the action strings until the
			// click. perform replaces them then, with the GUI's and the clicker's values.
			List<String> actions = element == null ? null : element.parse(Replacer.empty()).orNull();
			if (actions != null && !actions.isEmpty()) {
				// An unset or empty list adds no entry, so that click type keeps its default
				// behaviour.
				result.put(type, call -> perform(actions, call, replacer));
			}
		}
		return result;
	}

	private void perform(List<String> actions, ClickCall call, Replacer replacer) {
		Player clicker = call.getClicker();
		// The clicker is added to a clone of the GUI's replacer, or to an empty one when there is
		// none.
		Replacer rep = (replacer == null ? Replacer.empty() : replacer.cloneReplacer()).with(clicker);
		for (String raw : actions) {
			String action = rep.parse(raw).trim();
			// The first word, upper-cased, names the action, and the trimmed rest is its argument
			// (empty when there is none). For example, "player_command /spawn" gives
			// PLAYER_COMMAND with "/spawn".
			String name = action.split(" ", 2)[0].toUpperCase();
			String argument = action.contains(" ") ? action.split(" ", 2)[1].trim() : "";
			if (name.equals("CLOSE")) {
				clicker.closeInventory();
			} else if (name.equals("BACK") && call.getGUI() != null) {
				call.getGUI().onBack(clicker);
			} else if (name.equals("PREVIOUS_PAGE") && call.getGUI() != null) {
				call.getGUI().openFor(clicker, call.getPageIndex() - 1);
			} else if (name.equals("NEXT_PAGE") && call.getGUI() != null) {
				call.getGUI().openFor(clicker, call.getPageIndex() + 1);
			} else if (name.equals("PLAYER_COMMAND")) {
				// A leading slash is dropped, because dispatchCommand takes the command line
				// without it.
				Bukkit.dispatchCommand(clicker, argument.startsWith("/") ? argument.substring(1) : argument);
			} else if (name.equals("CONSOLE_COMMAND")) {
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), argument.startsWith("/") ? argument.substring(1) : argument);
			} else {
				// An unknown action is logged and skipped, and the remaining actions still run.
				new ParsingError(clickActions, "unknown click action '" + raw + "'").print();
			}
		}
	}

	// ----- click sound
	/**
	 * A sound, by name.
	 */
	public static class ElementClickSound extends ValueElement<Sound> {

		public ElementClickSound(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		protected Sound doParseString(String raw) throws ParsingError {
			// The name is trimmed before lookup. An unknown name throws instead of giving null.
			Sound sound = Sound.fromString(raw.trim()).orNull();
			if (sound == null) {
				throw new ParsingError(this, "unknown sound '" + raw + "'");
			}
			return sound;
		}

	}

}
