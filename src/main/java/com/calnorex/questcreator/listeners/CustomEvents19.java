/*
 * Wraps Bukkit's EntityBlockFormEvent in the plugin's EntityBlockStateFormEvent and passes it to
 * the ENTITY_BLOCK_FORM registry entry.
 */
package com.calnorex.questcreator.listeners;

import com.calnorex.questcreator.lib.event.blockstate.EntityBlockStateFormEvent;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.EntityBlockFormEvent;

public class CustomEvents19 implements Listener {

	// a) EntityBlockFormEvent -> EntityBlockStateFormEvent
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void eventCustom(EntityBlockFormEvent event) {
		// At HIGHEST priority with cancelled events ignored, only block forms still uncancelled
		// after lower-priority handlers are forwarded.
		EventRegistry.inst().ENTITY_BLOCK_FORM.onEvent(new EntityBlockStateFormEvent(event));
	}

}
