// Stand-in for the server API (Bukkit): a living entity (health, damage and death, potion effects)
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity implements Damageable, ProjectileSource {

	private double maxHealth = 20d;
	private double health = 20d;
	private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
	protected Player killer = null;
	private boolean gliding = false;
	private boolean swimming = false;
	/** items dropped on death (mobs); players drop their inventory */
	protected final List<ItemStack> deathDrops = new ArrayList<>();

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	// ----- health

	public double getHealth() { return health; }

	public void setHealth(double health) {
		if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
		this.health = health;
		if (health == 0 && !isDead()) die();
	}

	public double getMaxHealth() { return maxHealth; }

	public void damage(double amount) {
		damage(amount, null);
	}

	/** fires EntityDamageEvent (EntityDamageByEntityEvent with a source); unless cancelled, takes the damage and dies at 0 */
	@Override
	public void damage(double amount, Entity source) {
		if (isDead()) return;
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount) : new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
		takeDamage(event);
	}

	/** applies a damage event after firing it (the server uses this for every cause) */
	public void takeDamage(EntityDamageEvent event) {
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return;
		if (event instanceof EntityDamageByEntityEvent) {
			Entity damager = ((EntityDamageByEntityEvent) event).getDamager();
			if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Entity) damager = (Entity) ((Projectile) damager).getShooter();
			if (damager instanceof Player) killer = (Player) damager;
		}
		health = Math.max(0d, health - event.getFinalDamage());
		if (health == 0d) die();
	}

	/** heals (fires EntityRegainHealthEvent, honouring cancellation and the changed amount) */
	public void heal(double amount, EntityRegainHealthEvent.RegainReason reason) {
		EntityRegainHealthEvent event = new EntityRegainHealthEvent(this, amount, reason);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) health = Math.min(maxHealth, health + event.getAmount());
	}

	/** death: fires EntityDeathEvent, drops what the event keeps, and leaves the world */
	protected void die() {
		health = 0d;
		EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(deathDrops));
		Bukkit.getPluginManager().callEvent(event);
		for (ItemStack drop : event.getDrops()) {
			if (drop != null && !drop.getType().isAir()) getWorld().dropItemNaturally(getLocation(), drop);
		}
		// Here the entity leaves the world as soon as it dies. On the server it first plays a
		// death animation of about a second.
		remove();
	}

	public Player getKiller() { return killer; }

	/**
	 * Every non-player gets 1.5 here. On the server each entity type has its own eye height.
	 */
	public double getEyeHeight() {
		return getType() == EntityType.PLAYER ? 1.62d : 1.5d;
	}

	public Location getEyeLocation() {
		return getLocation().add(0d, getEyeHeight(), 0d);
	}

	// ----- movement states

	public boolean isGliding() { return gliding; }

	/** fires EntityToggleGlideEvent; unless cancelled the state changes */
	public void setGliding(boolean gliding) {
		if (this.gliding == gliding) return;
		EntityToggleGlideEvent event = new EntityToggleGlideEvent(this, gliding);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) this.gliding = gliding;
	}

	public boolean isSwimming() { return swimming; }
	public void setSwimming(boolean swimming) { this.swimming = swimming; }

	// ----- potion effects

	/** adds the effect unless a stronger or longer one of the same type is active */
	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		PotionEffect current = effects.get(effect.getType());
		if (!force && current != null && (current.getAmplifier() > effect.getAmplifier() || (current.getAmplifier() == effect.getAmplifier() && current.getDuration() > effect.getDuration()))) {
			return false;
		}
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
	public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

	/** one server tick: effects count down and expire */
	public void tickEffects() {
		for (PotionEffect effect : effects.values()) {
			if (effect.getDuration() <= 1) effects.remove(effect.getType());
			else effects.put(effect.getType(), effect.withDuration(effect.getDuration() - 1));
		}
	}
}
