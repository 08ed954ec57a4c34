/*
 * Builds the coop members' menu from ConfigQC.guiCoopCoop: a fixed leave button plus one head per
 * party player, with the heads rebuilt through buildDynamic on each refill. The GUI is not
 * unregistered on close, so CoopUtils can refill and reopen the same instance after membership
 * changes.
 */
package com.calnorex.questcreator.lib.coop;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.QuadriConsumer;
import com.calnorex.gcore.lib.gui.element.ExtraElementGUIItemHolder;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class CoopGUICoop extends ActiveExtraElementGUI {

	private Coop coop;
	
	public CoopGUICoop(Coop coop) {
		super(ConfigQC.guiCoopCoop, coop, null, GUI.Option.DONT_UNREGISTER_ON_CLOSE);
		this.coop = coop;

		// add items
		addItem(new ExtraElementGUIItemHolder(ConfigQC.guiCoopCoop.getItemLeave()) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				itemIcon = CoopGUICoop.this.getReplacer().parse(itemIcon);
				// Leave quits the coop for whoever clicked; quitCoop disbands the coop if that
				// player is the leader and otherwise removes only them.
				callback.accept(itemIcon, placeholders, -1, (call) -> CoopUtils.quitCoop(call.getClicker(), null));
			}
		});
	}

	@Override
	protected List<ItemHolder> buildDynamic() {
		List<ItemHolder> more = new ArrayList<>();
		// Reuses the leader menu's helper so both menus list the same heads; kick clicks on those
		// heads are ignored unless the leader clicks.
		CoopGUILeader.addPlayersHolders(coop, this, more);
		return more;
	}

}
