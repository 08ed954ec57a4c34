// Stand-in for the server API (Bukkit): an online player; what the player is sent or shown is kept in order
package org.bukkit.entity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Achievement;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;
import standin.KnownPlayer;

public class Player extends HumanEntity implements OfflinePlayer {

	private final KnownPlayer profile;
	private String displayName;
	private float exp = 0f;
	private int level = 0;
	private int totalExperience = 0;
	private int foodLevel = 20;
	private boolean flying = false;
	private boolean allowFlight = false;
	private boolean sneaking = false;
	private boolean sprinting = false;
	private float walkSpeed = 0.2f;
	private float flySpeed = 0.1f;
	private Location compassTarget;
	private final Set<UUID> hidden = Collections.synchronizedSet(new HashSet<>());
	private final Set<Achievement> achievements = Collections.synchronizedSet(new HashSet<>());
	private final List<Map.Entry<String, byte[]>> sentPluginMessages = new CopyOnWriteArrayList<>();
	private Scoreboard scoreboard = null;

	public Player(KnownPlayer profile, Location location) {
		super(profile.getName(), profile.getUniqueId(), location);
		this.profile = profile;
		this.displayName = profile.getName();
		this.compassTarget = location.getWorld().getSpawnLocation();
	}

	// ----- offline player

	@Override
	public boolean isOnline() { return Bukkit.getServer() != null && Bukkit.getServer().getPlayer(getUniqueId()) == this; }

	@Override
	public Player getPlayer() { return isOnline() ? this : null; }

	@Override
	public long getFirstPlayed() { return profile.getFirstPlayed(); }

	@Override
	public long getLastPlayed() { return profile.getLastPlayed(); }

	@Override
	public boolean isOp() { return profile.isOp(); }

	public void setOp(boolean value) { profile.setOp(value); }

	// ----- names

	public String getDisplayName() { return displayName; }

	// ----- what the player is sent or shown

	/** everything this player was sent or shown, in order: chat lines as sent, the rest tagged ("[title] ...") */
	public List<String> getMessageLog() { return messages; }

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		if (title != null && !title.isEmpty()) messages.add("[title] " + title);
		if (subtitle != null && !subtitle.isEmpty()) messages.add("[subtitle] " + subtitle);
	}

	public void sendActionBar(String message) {
		messages.add("[action bar] " + message);
	}

	/** says something as if typed: a line starting with / runs as a command (through PlayerCommandPreprocessEvent), else chat */
	public void chat(String message) {
		Bukkit.getServer().playerChat(this, message);
	}

	public void kickPlayer(String message) {
		messages.add("[kick] " + message);
		Bukkit.getServer().removePlayer(this, "kicked");
	}

	// ----- movement

	/** fires PlayerTeleportEvent; unless cancelled moves there (PlayerChangedWorldEvent when the world changes) */
	@Override
	public boolean teleport(Location to, TeleportCause cause) {
		if (isDead()) return false;
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		World from = getWorld();
		moveTo(event.getTo());
		if (from != getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
		return true;
	}

	public boolean isFlying() { return flying; }

	public void setFlying(boolean value) {
		if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		this.flying = value;
	}

	public boolean getAllowFlight() { return allowFlight; }

	public void setAllowFlight(boolean flight) {
		if (!flight) flying = false;
		this.allowFlight = flight;
	}

	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean sneak) { this.sneaking = sneak; }
	public boolean isSprinting() { return sprinting; }
	public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
	public float getWalkSpeed() { return walkSpeed; }
	public float getFlySpeed() { return flySpeed; }

	public void setWalkSpeed(float value) {
		if (value < -1f || value > 1f) throw new IllegalArgumentException(value + " is too high");
		this.walkSpeed = value;
	}

	public void setFlySpeed(float value) {
		if (value < -1f || value > 1f) throw new IllegalArgumentException(value + " is too high");
		this.flySpeed = value;
	}

	public void setCompassTarget(Location location) { this.compassTarget = location.clone(); }

	// ----- experience and food

	public void setExp(float exp) { this.exp = exp; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getTotalExperience() { return totalExperience; }
	public void setTotalExperience(int exp) { this.totalExperience = exp; }

	/** experience needed to go from the current level to the next */
	public int getExpToLevel() {
		return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
	}

	/** gives experience points, raising the level through the bar */
	public void giveExp(int amount) {
		exp += (float) amount / (float) getExpToLevel();
		totalExperience = Math.max(0, totalExperience + amount);
		while (exp >= 1f) {
			exp = (exp - 1f) * getExpToLevel();
			level++;
			exp /= getExpToLevel();
		}
		while (exp < 0f && level > 0) {
			level--;
			exp = 1f + exp * getExpToLevel() / getExpToLevel();
		}
		if (exp < 0f) exp = 0f;
	}

	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int value) { this.foodLevel = value; }

	// ----- visibility

	public void hidePlayer(Player player) { hidden.add(player.getUniqueId()); }
	public void showPlayer(Player player) { hidden.remove(player.getUniqueId()); }
	public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

	/** the client's copy of the inventory is refreshed: the stand-in shows the open inventory again */
	public void updateInventory() {
		if (hasInventoryOpen()) messages.add("[inventory] " + getOpenInventory().describe());
	}

	// ----- scoreboard

	/** the scoreboard the player sees (the server's main one until another is set) */
	public Scoreboard getScoreboard() {
		return scoreboard != null ? scoreboard : Bukkit.getScoreboardManager().getMainScoreboard();
	}

	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
		this.scoreboard = scoreboard;
	}

	// ----- achievements (old servers; quest code calls these by reflection)

	public boolean hasAchievement(Achievement achievement) { return achievements.contains(achievement); }

	/** fires PlayerAchievementAwardedEvent; unless cancelled the player has it */
	public void awardAchievement(Achievement achievement) {
		PlayerAchievementAwardedEvent event = new PlayerAchievementAwardedEvent(this, achievement);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) achievements.add(achievement);
	}

	// ----- plugin messages

	/** sends to the proxy: the channel must be registered outgoing for that plug-in (ChannelNotRegisteredException) */
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		Bukkit.getMessenger().validatePluginMessage(source, channel, message);
		sentPluginMessages.add(new AbstractMap.SimpleImmutableEntry<>(channel, message.clone()));
	}

	/** what was sent to the proxy through this player (channel, bytes), in order */
	public List<Map.Entry<String, byte[]>> getSentPluginMessages() { return new ArrayList<>(sentPluginMessages); }

	// ----- life

	/** a player's death: PlayerDeathEvent (drops, keep inventory, death message), then an immediate respawn */
	@Override
	protected void die() {
		// Here the respawn comes at once. On the server the player normally stays on the death
		// screen until the client asks to respawn.
		Bukkit.getServer().playerDied(this);
	}

	// ----- sounds and particles (recorded in the message log)

	/** plays a sound (a sound key or name) to this player only: logged "[sound] NAME (volume V, pitch P)" */
	public void playSound(Location location, String sound, float volume, float pitch) {
		messages.add("[sound] " + sound + " (volume " + volume + ", pitch " + pitch + ")");
	}

	/** shows particles to this player only: logged "[particle] NAME xCOUNT at X Y Z" */
	public void spawnParticle(org.bukkit.Particle particle, Location location, int count) {
		messages.add("[particle] " + particle + " x" + count + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
	}

	// ----- packets sent to this player by plug-ins (ProtocolLib's ProtocolManager), in order

	private final List<Object> receivedPackets = new CopyOnWriteArrayList<>();

	public void receivePacket(Object packet) { receivedPackets.add(packet); }

	public List<Object> getReceivedPackets() { return new ArrayList<>(receivedPackets); }

	// ----- JSON chat (clickable and hover messages)

	private final List<String> jsonMessages = new CopyOnWriteArrayList<>();

	/** sends a JSON chat message (components with "text" and "extra"): its plain text is logged as a chat line, the JSON kept */
	public void sendJsonMessage(String json) {
		jsonMessages.add(json);
		messages.add(plainTextOfJson(new org.yaml.snakeyaml.Yaml().load(json)));
	}

	/** the JSON chat messages this player was sent, in order */
	public List<String> getJsonMessageLog() { return new ArrayList<>(jsonMessages); }

	private static String plainTextOfJson(Object component) {
		if (component == null) return "";
		if (component instanceof List) {
			StringBuilder builder = new StringBuilder();
			for (Object part : (List<?>) component) builder.append(plainTextOfJson(part));
			return builder.toString();
		}
		if (component instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) component;
			return plainTextOfJson(map.get("text")) + plainTextOfJson(map.get("extra"));
		}
		return component.toString();
	}

	// ----- the server's internal handle (NMS, as CraftPlayer gives it), with the connection packets are sent on

	private net.minecraft.server.standin.EntityPlayer handle;

	public net.minecraft.server.standin.EntityPlayer getHandle() {
		if (handle == null) handle = new net.minecraft.server.standin.EntityPlayer(this);
		return handle;
	}

	/** the client opened a book: logged "[book] TITLE | page | page..." */
	public void showBook(String title, List<String> pages) {
		messages.add("[book] " + title + (pages.isEmpty() ? "" : " | " + String.join(" | ", pages)));
	}

	@Override
	public String toString() {
		return "Player{name=" + getName() + "}";
	}
}
