// Stand-in for the Magic plug-in: what the controller offers to other plug-ins
package com.elmakers.mine.bukkit.api.magic;

import java.util.Collection;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import org.bukkit.entity.Player;

public interface MageController {

	EntityData getMob(String key);

	Collection<String> getMobKeys();

	SpellTemplate getSpellTemplate(String key);

	Collection<SpellTemplate> getSpellTemplates();

	WandTemplate getWandTemplate(String key);

	Collection<WandTemplate> getWandTemplates();

	Mage getMage(Player player);
}
