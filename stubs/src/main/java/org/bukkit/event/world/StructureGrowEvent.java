// Stand-in for the server API (Bukkit): a tree or big mushroom grows
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class StructureGrowEvent extends WorldEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Location location;
	protected final TreeType species;
	protected final boolean bonemeal;
	protected final Player player;
	protected final List<BlockState> blocks;
	private boolean cancelled = false;

	public StructureGrowEvent(World world, Location location, TreeType species, boolean bonemeal, Player player, List<BlockState> blocks) {
		// Ignores the world argument and takes the world from the location, as Bukkit does, whose
		// constructor has no world parameter; isFromBonemeal() is also absent here.
		super(location.getWorld());
		this.location = location;
		this.species = species;
		this.bonemeal = bonemeal;
		this.player = player;
		this.blocks = blocks;
	}

	// ----- get/set

	public Location getLocation() {
		return location;
	}

	public TreeType getSpecies() {
		return species;
	}

	public Player getPlayer() {
		return player;
	}

	public List<BlockState> getBlocks() {
		return blocks;
	}

	// ----- cancellable

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	// ----- handlers

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
