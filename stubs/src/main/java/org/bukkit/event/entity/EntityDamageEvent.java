// Stand-in for the server API (Bukkit): an entity takes damage
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {

	public enum DamageCause {
		CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA, DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION,
		VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC, WITHER, FALLING_BLOCK, THORNS, DRAGON_BREATH, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CRAMMING, DRYOUT
	}

	private static final HandlerList handlers = new HandlerList();
	private final DamageCause cause;
	private double damage;
	private boolean cancelled = false;

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() { return cause; }

	/** the damage after armour and effects: the stand-in applies resistance (20% a level) */
	public double getFinalDamage() {
		if (getEntity() instanceof org.bukkit.entity.LivingEntity) {
			org.bukkit.potion.PotionEffect resistance = ((org.bukkit.entity.LivingEntity) getEntity()).getPotionEffect(org.bukkit.potion.PotionEffectType.DAMAGE_RESISTANCE);
			// Unlike Bukkit, which sums armour, resistance and other modifiers, only resistance
			// counts here: damage 10 at amplifier 1 gives 10 × 0.6 = 6.
			if (resistance != null) return Math.max(0d, damage * (1d - 0.2d * (resistance.getAmplifier() + 1)));
		}
		return damage;
	}

	// ----- cancellable

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { this.cancelled = cancel; }

	// ----- handlers

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
