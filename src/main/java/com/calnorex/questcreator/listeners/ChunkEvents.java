/*
 * Registers as a Bukkit listener but declares no event handlers.
 */
package com.calnorex.questcreator.listeners;

import org.bukkit.event.Listener;

public class ChunkEvents implements Listener {

}
