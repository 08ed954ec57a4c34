// Stand-in for the Magic plug-in: what the controller offers to other plug-ins
package com.elmakers.mine.bukkit.api.magic;

import org.bukkit.entity.Player;

public interface MageController {

	Mage getMage(Player player);
}
