package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.compatibility.Compat;
import com.calnorex.gcore.lib.compatibility.bossbar.BossbarColor;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.time.duration.ElementDuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.LongConsumer;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A notification sent to players: chat lines, an action bar, a boss bar, a title and a sound, each optional. Texts are
 * parsed for each player (the replacer given, with the player):
 * <pre>
 * start_notify:
 *   chat:                     # chat lines
 *   - "&aThe quest {quest} starts!"
 *   actionbar: "&e{quest}"    # action bar text
 *   actionbar_duration: 5 seconds  # optional: the action bar is shown again until then (else sent once)
 *   bossbar: "&e{quest}"      # boss bar title
 *   bossbar_color: WHITE      # optional, WHITE by default
 *   bossbar_duration: 5 seconds    # optional, 5 seconds by default; the bar empties along it
 *   title: "&6Quest"          # title and subtitle (either or both)
 *   title_subtitle: "&e{quest}"
 *   title_fade_in: 10 ticks   # optional, 10 ticks, 70 ticks and 20 ticks by default
 *   title_duration: 70 ticks
 *   title_fade_out: 20 ticks
 *   sound: ENTITY_PLAYER_LEVELUP 1 1   # sound name or key, then optional volume and pitch
 * </pre>
 * The action bar and boss bar this notify shows to a player last until their duration ends, a new one of this notify
 * replaces them, or stopLastActionbar / stopLastBossbar.
 */
public class ElementNotify extends ContainerElement {

	private final ElementText chat = addText("chat", Need.optional(), null);
	private final ElementText actionbar = addText("actionbar", Need.optional(), null);
	private final ElementDuration actionbarDuration = addDuration("actionbar_duration", Need.optional(), null, null, null);
	private final ElementText bossbar = addText("bossbar", Need.optional(), null);
	private final ElementEnum<BossbarColor> bossbarColor = add(new ElementEnum<>(BossbarColor.class, this, "bossbar_color", Need.optional(BossbarColor.WHITE), null));
	private final ElementDuration bossbarDuration = addDuration("bossbar_duration", Need.optional(), 5, TimeUnit.SECOND, null);
	private final ElementText title = addText("title", Need.optional(), null);
	private final ElementText titleSubtitle = addText("title_subtitle", Need.optional(), null);
	private final ElementDuration titleFadeIn = addDuration("title_fade_in", Need.optional(), 10, TimeUnit.TICK, null);
	private final ElementDuration titleDuration = addDuration("title_duration", Need.optional(), 70, TimeUnit.TICK, null);
	private final ElementDuration titleFadeOut = addDuration("title_fade_out", Need.optional(), 20, TimeUnit.TICK, null);
	private final ElementSound sound = add(new ElementSound(this, "sound", Need.optional(), null));

	/**
	 * At most one repeating action bar task and one boss bar per player for this notify.
	 */
	private final Map<UUID, BukkitRunnable> actionbarTasks = new ConcurrentHashMap<>();
	private final Map<UUID, ActiveBossbar> bossbars = new ConcurrentHashMap<>();

	public ElementNotify(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- get
	public ElementText getActionbar() {
		return actionbar;
	}

	public ElementText getBossbar() {
		return bossbar;
	}

	public ElementText getTitle() {
		return title;
	}

	public ElementText getTitleSubtitle() {
		return titleSubtitle;
	}

	/** @return true if this notify sends nothing (no chat, action bar, boss bar, title nor sound) */
	public boolean isNotifyEmpty() {
		return !chat.readContains() && !actionbar.readContains() && !bossbar.readContains() && !title.readContains() && !titleSubtitle.readContains() && !sound.readContains();
	}

	// ----- send
	/** Sends everything: chat, sound, action bar, boss bar and title. */
	public void sendAll(Collection<? extends Player> players, Replacer replacer) {
		sendMessage(players, replacer);
		playSound(players, replacer);
		sendActionbar(players, replacer);
		sendBossbar(players, replacer, null);
		sendTitle(players, replacer);
	}

	public void sendMessage(Collection<? extends Player> players, Replacer replacer) {
		// Iterates over a copy, so the caller's collection isn't iterated while sending; null
		// sends nothing.
		for (Player player : copy(players)) {
			Replacer playerReplacer = forPlayer(replacer, player);
			chat.parse(playerReplacer).ifPresentDo(text -> text.send(playerReplacer));
		}
	}

	public void playSound(Collection<? extends Player> players, Replacer replacer) {
		for (Player player : copy(players)) {
			sound.parse(forPlayer(replacer, player)).ifPresentDo(play -> play.play(player));
		}
	}

	// ----- action bar
	public void sendActionbar(Collection<? extends Player> players, Replacer replacer) {
		sendActionbar(players, replacer, null, true);
	}

	/**
	 * @param forceDurationTicks the duration instead of actionbar_duration (null to keep it)
	 */
	public void sendActionbar(Collection<? extends Player> players, Replacer replacer, Integer forceDurationTicks) {
		sendActionbar(players, replacer, forceDurationTicks, true);
	}

	/**
	 * Shows the action bar, again every second until its duration ends (if it has one); it replaces the last action bar
	 * of this notify for those players.
	 * @param forceDurationTicks the duration instead of actionbar_duration (null to keep it)
	 * @param clearAtEnd true to clear the action bar when the duration ends (false when another is sent right after)
	 */
	public void sendActionbar(Collection<? extends Player> players, Replacer replacer, Integer forceDurationTicks, boolean clearAtEnd) {
		for (Player player : copy(players)) {
			Replacer playerReplacer = forPlayer(replacer, player);
			Text text = actionbar.parse(playerReplacer).orNull();
			if (text == null) continue;
			String line = text.parseLine(playerReplacer);
			// 50 ms per tick, e.g. 40 ticks give 2000 ms.
			Long durationMillis = forceDurationTicks != null ? Long.valueOf(forceDurationTicks * 50L) : actionbarDuration.parse(playerReplacer).orNull();
			// Cancelled before sending, so two tasks never alternate lines for one player.
			stopLastActionbar(player);
			Compat.sendActionbar(player, line);
			// No duration, or one of 0 or less, sends once with no repeating task.
			if (durationMillis == null || durationMillis <= 0L) continue;
			// E.g. 5000 ms gives 100 ticks, sent again every 20. Under 50 ms still gives 1 tick.
			repeat(player, Math.max(1L, durationMillis / 50L), elapsed -> Compat.sendActionbar(player, line), task -> {
				// Removes the entry only if it is still this task, so a newer action bar isn't
				// dropped.
				actionbarTasks.remove(player.getUniqueId(), task);
				if (clearAtEnd && player.isOnline()) Compat.sendActionbar(player, "");
			}, task -> actionbarTasks.put(player.getUniqueId(), task));
		}
	}

	/** Stops showing the last action bar of this notify to the player (it isn't cleared). */
	public void stopLastActionbar(Player player) {
		BukkitRunnable task = actionbarTasks.remove(player.getUniqueId());
		if (task != null) task.cancel();
	}

	// ----- boss bar
	/**
	 * @param noAutoProgressForceProgress the progress of the bar (0 to 1), fixed; null for a bar that empties along its duration
	 */
	public void sendBossbar(Collection<? extends Player> players, Replacer replacer, Double noAutoProgressForceProgress) {
		sendBossbar(players, replacer, null, noAutoProgressForceProgress, null);
	}

	/**
	 * Shows the boss bar for its duration; it replaces (updates) the last boss bar of this notify for those players.
	 * @param forceDurationMillis the duration instead of bossbar_duration (null to keep it)
	 * @param noAutoProgressForceProgress the progress of the bar (0 to 1), fixed; null for a bar that empties along its duration
	 * @param forceColor the colour instead of bossbar_color (null to keep it)
	 */
	public void sendBossbar(Collection<? extends Player> players, Replacer replacer, Long forceDurationMillis, Double noAutoProgressForceProgress, BossbarColor forceColor) {
		for (Player player : copy(players)) {
			Replacer playerReplacer = forPlayer(replacer, player);
			Text text = bossbar.parse(playerReplacer).orNull();
			if (text == null) continue;
			String barTitle = text.parseLine(playerReplacer);
			BossbarColor color = forceColor != null ? forceColor : bossbarColor.parse(playerReplacer).orElse(BossbarColor.WHITE);
			long durationMillis = forceDurationMillis != null ? forceDurationMillis : bossbarDuration.parse(playerReplacer).orElse(5000L);
			long durationTicks = Math.max(1L, durationMillis / 50L);
			// reuse the bar shown last, if any
			ActiveBossbar previous = bossbars.remove(player.getUniqueId());
			BossBar bar;
			if (previous != null) {
				previous.task.cancel();
				bar = previous.bar;
				bar.setTitle(barTitle);
				bar.setColor(color.toBarColor());
			} else {
				bar = Bukkit.createBossBar(barTitle, color.toBarColor(), BarStyle.SOLID);
			}
			// Bukkit rejects progress outside 0 to 1, hence the clamp.
			bar.setProgress(noAutoProgressForceProgress != null ? Math.max(0d, Math.min(1d, noAutoProgressForceProgress)) : 1d);
			// A reused bar already shows to the player; adding him twice is avoided.
			if (!bar.getPlayers().contains(player)) bar.addPlayer(player);
			repeat(player, durationTicks, elapsed -> {
				if (noAutoProgressForceProgress == null) {
					// E.g. 100 ticks with 20 elapsed gives 0.8.
					bar.setProgress(Math.max(0d, 1d - (double) elapsed / (double) durationTicks));
				}
			}, task -> {
				ActiveBossbar active = bossbars.get(player.getUniqueId());
				// The entry is dropped only while it still belongs to this task.
				if (active != null && active.task == task) bossbars.remove(player.getUniqueId());
				bar.removeAll();
			}, task -> bossbars.put(player.getUniqueId(), new ActiveBossbar(bar, task)));
		}
	}

	/** Removes the last boss bar of this notify from the player's screen. */
	public void stopLastBossbar(Player player) {
		ActiveBossbar active = bossbars.remove(player.getUniqueId());
		if (active != null) {
			active.task.cancel();
			active.bar.removeAll();
		}
	}

	private static final class ActiveBossbar {

		private final BossBar bar;
		private final BukkitRunnable task;

		private ActiveBossbar(BossBar bar, BukkitRunnable task) {
			this.bar = bar;
			this.task = task;
		}

	}

	// ----- title
	public void sendTitle(Collection<? extends Player> players, Replacer replacer) {
		sendTitle(players, replacer, null, null, null);
	}

	/**
	 * @param forceFadeInTicks, forceDurationTicks, forceFadeOutTicks the times instead of the configured ones (null to keep them)
	 */
	public void sendTitle(Collection<? extends Player> players, Replacer replacer, Integer forceFadeInTicks, Integer forceDurationTicks, Integer forceFadeOutTicks) {
		for (Player player : copy(players)) {
			Replacer playerReplacer = forPlayer(replacer, player);
			Text titleText = title.parse(playerReplacer).orNull();
			Text subtitleText = titleSubtitle.parse(playerReplacer).orNull();
			if (titleText == null && subtitleText == null) continue;
			// Configured times are read in ticks; each falls back to its default when unset.
			int fadeIn = forceFadeInTicks != null ? forceFadeInTicks : ticks(titleFadeIn, playerReplacer, 10);
			int duration = forceDurationTicks != null ? forceDurationTicks : ticks(titleDuration, playerReplacer, 70);
			int fadeOut = forceFadeOutTicks != null ? forceFadeOutTicks : ticks(titleFadeOut, playerReplacer, 20);
			Compat.sendTitle(player, titleText == null ? null : titleText.parseLine(playerReplacer), subtitleText == null ? null : subtitleText.parseLine(playerReplacer), fadeIn, duration, fadeOut);
		}
	}

	// ----- utils
	/**
	 * Repeats the tick action (given the ticks elapsed) every period, up to a second, until the duration is over or the
	 * player left; then the task is cancelled and given to the end action. The task is registered before it starts.
	 */
	private void repeat(Player player, long durationTicks, LongConsumer onTick, Consumer<BukkitRunnable> onEnd, Consumer<BukkitRunnable> register) {
		// Period is at most 20 ticks. A 10-tick duration runs once at tick 10 and ends without a
		// tick action.
		long period = Math.min(20L, durationTicks);
		BukkitRunnable task = new BukkitRunnable() {
			private long elapsed = 0L;

			@Override
			public void run() {
				// With 100 ticks: tick actions at 20, 40, 60, 80, end at 100. With 50: actions at
				// 20, 40, end at 60.
				elapsed += period;
				if (elapsed >= durationTicks || !player.isOnline()) {
					cancel();
					onEnd.accept(this);
				} else {
					onTick.accept(elapsed);
				}
			}
		};
		// Registered before scheduling so that stop and replace find the task before its first
		// run.
		register.accept(task);
		task.runTaskTimer(plugin(), period, period);
	}

	private static int ticks(ElementDuration element, Replacer replacer, int def) {
		Long millis = element.parse(replacer).orNull();
		// 3520 ms gives 70 ticks; the remainder is dropped.
		return millis == null ? def : (int) (millis / 50L);
	}

	private static Replacer forPlayer(Replacer replacer, Player player) {
		// Cloned so that player data isn't added to the caller's replacer.
		return replacer == null ? Replacer.of(player) : replacer.cloneReplacer().with(player);
	}

	private static <T> ArrayList<T> copy(Collection<T> players) {
		return players == null ? new ArrayList<>() : new ArrayList<>(players);
	}

	/** @return the plug-in that runs the repeated sends: the one of this element's file, else GCore */
	private Plugin plugin() {
		SuperElement sup = getSuperElement();
		// Bukkit refuses to schedule tasks for a disabled plug-in, so GCore runs them then.
		return sup != null && sup.getPlugin() != null && sup.getPlugin().isEnabled() ? sup.getPlugin() : GCore.inst();
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.NOTE_BLOCK;
	}

	// ----- sound
	/**
	 * A sound to play: "NAME [volume] [pitch]" (volume and pitch 1 by default).
	 */
	public static class ElementSound extends ValueElement<SoundPlay> {

		public ElementSound(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		protected SoundPlay doParseString(String raw) throws ParsingError {
			// E.g. "ENTITY_PLAYER_LEVELUP 0.5 2" gives volume 0.5 and pitch 2; tokens after the
			// third are ignored.
			String[] split = raw.trim().split("\\s+");
			Sound sound = Sound.fromString(split[0]).orNull();
			if (sound == null) {
				throw new ParsingError(this, "invalid sound '" + raw + "'");
			}
			try {
				float volume = split.length > 1 ? Float.parseFloat(split[1]) : 1f;
				float pitch = split.length > 2 ? Float.parseFloat(split[2]) : 1f;
				return new SoundPlay(sound, volume, pitch);
			} catch (NumberFormatException exception) {
				throw new ParsingError(this, "invalid volume or pitch in '" + raw + "'");
			}
		}

		@Override
		protected java.util.List<String> serialize(SoundPlay value) {
			java.util.List<String> lines = new ArrayList<>();
			lines.add(value.toString());
			return lines;
		}

		@Override
		public Mat editorIconType() {
			return CommonMats.NOTE_BLOCK;
		}

	}

	/**
	 * A sound with its volume and pitch.
	 */
	public static final class SoundPlay {

		private final Sound sound;
		private final float volume;
		private final float pitch;

		public SoundPlay(Sound sound, float volume, float pitch) {
			this.sound = sound;
			this.volume = volume;
			this.pitch = pitch;
		}

		public void play(Player player) {
			sound.play(player, volume, pitch);
		}

		@Override
		public String toString() {
			return sound + " " + volume + " " + pitch;
		}

	}

}
