/*
 * Connects the Magic plugin to the quest system. The constructor registers key-based serializers
 * for Magic mobs, spells and wand templates, then eight quest object type ids. Each serializer
 * writes an object as its getKey() string and reads a key back through the static controller.
 * activate fills that controller, so keys can only be read back after a successful activate.
 * Because the field is static, every instance and every caller of getController share the one
 * controller that was set last.
 */
package com.calnorex.questcreator.integration.magic;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.elmakers.mine.bukkit.api.magic.MageController;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.elmakers.mine.bukkit.magic.MagicController;
import com.elmakers.mine.bukkit.magic.MagicPlugin;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicMobKill;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicSpellAdd;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicSpellCast;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicSpellUpgrade;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicWandActivate;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicWandCraft;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicWandDeactivate;
import com.calnorex.questcreator.integration.magic.object.TypePlayerMagicWandUpgrade;

public class IntegrationInstanceMagic extends IntegrationInstanceQC {

	// -------------------------------------------------
	// Variables
	// -------------------------------------------------

	public static MagicController controller = null;

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	public IntegrationInstanceMagic(Integration integration) {
		super(integration);

		// Each deserializer lambda reads the static controller when it runs, not when it is
		// registered. That is why registering here, before activate sets the field, works.
		this.registerSerializer(EntityData.class, EntityData::getKey, k -> controller.getMob(k));
		this.registerSerializer(SpellTemplate.class, SpellTemplate::getKey, k -> controller.getSpellTemplate(k));
		this.registerSerializer(WandTemplate.class, WandTemplate::getKey, k -> controller.getWandTemplate(k));

		// Each string here is the id under which the type class beside it is registered.
		this.registerObjectType("PLAYER_MAGIC_MOB_KILL", TypePlayerMagicMobKill.class);
		this.registerObjectType("PLAYER_MAGIC_SPELL_ADD", TypePlayerMagicSpellAdd.class);
		this.registerObjectType("PLAYER_MAGIC_SPELL_CAST", TypePlayerMagicSpellCast.class);
		this.registerObjectType("PLAYER_MAGIC_SPELL_UPRADE", TypePlayerMagicSpellUpgrade.class);
		this.registerObjectType("PLAYER_MAGIC_WAND_ACTIVATE", TypePlayerMagicWandActivate.class);
		this.registerObjectType("PLAYER_MAGIC_WAND_CRAFT", TypePlayerMagicWandCraft.class);
		this.registerObjectType("PLAYER_MAGIC_WAND_DEACTIVATE", TypePlayerMagicWandDeactivate.class);
		this.registerObjectType("PLAYER_MAGIC_WAND_UPGRADE", TypePlayerMagicWandUpgrade.class);
	}

	// -------------------------------------------------
	// Get
	// -------------------------------------------------

	/**
	 * @return the plugin's controller
	 */
	public MageController getController() {
		// Returns the concrete MagicController through the MageController interface. It is null
		// until activate has succeeded once.
		return controller;
	}

	// -------------------------------------------------
	// Activation
	// -------------------------------------------------

	@Override
	public boolean activate() {
		// If the base activation fails, this returns before the shared static field is touched, so
		// the controller keeps whatever value it had.
		if (!super.activate()) {
			return false;
		}
		// The casts assume the plugin found under the name Magic is a MagicPlugin whose controller
		// is a MagicController. Anything else throws ClassCastException here, at activation,
		// rather than later inside a serializer.
		controller = (MagicController) ((MagicPlugin) PluginUtils.getPlugin("Magic")).getController();
		return true;
	}

}
