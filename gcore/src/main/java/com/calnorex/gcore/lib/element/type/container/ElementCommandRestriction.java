package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.List;
import java.util.Locale;

import org.bukkit.entity.Player;

/**
 * Commands that players may use, each written with or without its "/" and matching the command and its sub-commands
 * ("spawn" matches "/spawn" and "/spawn set", not "/spawnpoint"; case ignored):
 * <pre>
 * command_restriction:
 *   whitelist: [msg, "quest journal"]  # if given, only these commands are allowed
 *   blacklist: [spawn, home]           # these commands aren't
 * </pre>
 */
public class ElementCommandRestriction extends ContainerElement {

	private final ElementStringList whitelist = addStringList("whitelist", Need.optional(), null);
	private final ElementStringList blacklist = addStringList("blacklist", Need.optional(), null);

	public ElementCommandRestriction(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	/**
	 * @param command the command as the player typed it ("/spawn set")
	 * @param replacer the placeholders of the lists (the player is added)
	 * @return true if the player may use the command
	 */
	public boolean isAllowed(String command, Player player, Replacer replacer) {
		// With no replacer, one is built from the player. Otherwise the player is added to the
		// result of cloneReplacer(), not to the caller's replacer.
		Replacer playerReplacer = replacer == null ? Replacer.of(player) : replacer.cloneReplacer().with(player);
		String typed = normalize(command);
		List<String> white = whitelist.parse(playerReplacer).orNull();
		// An absent or empty whitelist allows everything. A non-empty whitelist that matches
		// nothing denies before the blacklist is read.
		if (white != null && !white.isEmpty() && white.stream().noneMatch(entry -> matches(typed, entry))) {
			return false;
		}
		List<String> black = blacklist.parse(playerReplacer).orNull();
		// The blacklist is checked only after the whitelist passes, so a command listed in both is
		// denied.
		return black == null || black.stream().noneMatch(entry -> matches(typed, entry));
	}

	private static boolean matches(String typed, String entry) {
		String command = normalize(entry);
		// Empty entries never match. The required space lets "spawn" match "spawn set" but not
		// "spawnpoint".
		return !command.isEmpty() && (typed.equals(command) || typed.startsWith(command + " "));
	}

	private static String normalize(String command) {
		// Locale.ROOT keeps lowercasing the same whatever the server's locale, for example with
		// Turkish dotted and dotless i.
		String result = command == null ? "" : command.trim().toLowerCase(Locale.ROOT);
		while (result.startsWith("/")) result = result.substring(1);
		// Runs of whitespace collapse to one space, so "/spawn   set" matches the entry "spawn
		// set".
		return result.replaceAll("\\s+", " ");
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.COMMAND_BLOCK;
	}

}
