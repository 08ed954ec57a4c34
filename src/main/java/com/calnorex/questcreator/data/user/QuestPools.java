/*
 * Tracks a user's quest pool progress: for each pool, when each time frame was last processed and
 * the current streak, plus a token count for each quest model. Pool-level methods find or create
 * an entry with computeIfAbsent, so even read calls such as getStreak or wasProcessedInFrame add
 * an empty entry that write will later save. Methods that change data mark the UserQC for saving,
 * and changes to streaks or clearing the data are also logged. Token reads never return less than
 * 0, and setting tokens to 0 or less removes the entry.
 */
package com.calnorex.questcreator.data.user;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.pool.ElementPool;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class QuestPools {

	/**
	 * Keys are pool ids; the map type is lowercase-keyed.
	 */
	private RWLowerCaseHashMap<PoolData> pools;  // pool, processed
	/**
	 * Keys are model ids; the values are the stored token counts, which getActualTokens reads with
	 * a floor of 0.
	 */
	private RWLowerCaseHashMap<Integer> tokens;  // model, actual tokens

	// ----------------------------------------------------------------------------------------------------
	// pool data
	// ----------------------------------------------------------------------------------------------------

	public static final class PoolData {

		/**
		 * Maps a frame id to the epoch milliseconds, truncated to whole seconds, at which that
		 * frame was last processed.
		 */
		private RWLowerCaseHashMap<Long> lastFrames;  // frame id, processed
		private int streak;

		public PoolData() {
			this(new RWLowerCaseHashMap<>(5, 1f), 0);
		}

		public PoolData(RWLowerCaseHashMap<Long> lastFrames, int streak) {
			this.lastFrames = lastFrames;
			this.streak = streak;
		}

		public int getStreak() {
			return streak;
		}

	}

	// ----------------------------------------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------------------------------------

	public QuestPools() {
		this(new RWLowerCaseHashMap<>(5, 1f), new RWLowerCaseHashMap<>(5, 1f));
	}

	public QuestPools(RWLowerCaseHashMap<PoolData> pools, RWLowerCaseHashMap<Integer> tokens) {
		this.pools = pools;
		this.tokens = tokens;
	}

	// ----------------------------------------------------------------------------------------------------
	// things
	// ----------------------------------------------------------------------------------------------------

	public List<ElementPool> getPools() {
		// Pool ids that no longer match a configured pool are left out.
		return this.pools.copyKeys().stream().map(poolId -> ConfigQC.pools.getElement(poolId).orNull()).filter(elem -> elem != null).collect(Collectors.toList());
	}

	public Long getLastProcessedFrame(String poolId, String frameId) {
		PoolData pool = pools.get(poolId);
		return pool == null ? null : pool.lastFrames.get(frameId);
	}

	public void iterateTokens(BiConsumer<String, Integer> consumer) {
		this.tokens.forEach(consumer);
	}

	public boolean hasTokens() {
		return !tokens.isEmpty();
	}

	/**
	 * Stored tokens apply only to models that take part in a pool, either listed directly in a
	 * pool's quests or belonging to a group that a pool lists. Every other model gets a fixed 1.
	 */
	public int getTokens(ElementModel model, Player player) {
		for (ElementPool pool : ConfigQC.pools.values()) {
			if (pool.getQuests().getElement(model.getId()).isPresent()) {
				return getActualTokens(model.getId());
			}
		}
		// The group check runs only when the model is not listed directly in any pool.
		Set<ElementGroup> groups = WorkerQC.inst().getModelsGroupsCache(player).get(model);
		if (groups != null) {
			for (ElementPool pool : ConfigQC.pools.values()) {
				if (groups.stream().anyMatch(group -> pool.getQuestGroups().getElement(group.getId()).isPresent())) {
					return getActualTokens(model.getId());
				}
			}
		}
		return 1;
	}

	public int getActualTokens(String modelId) {
		int result = tokens.getOrDefault(modelId, 0);
		// Negative stored values are reported as 0.
		return result < 0 ? 0 : result;
	}

	public String actualTokensToString() {
		return tokens.toTextString(",", "=");
	}

	public boolean wasProcessedInFrame(ElementPool poolElement, Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> frame) {
		PoolData pool = pools.computeIfAbsent(poolElement.getId(), key -> new PoolData());
		Long last = pool.lastFrames.getOrDefault(frame.getA().getId(), null);
		if (last == null) {
			return false;
		}
		// The stored value is truncated to whole seconds, so a frame processed in the same second
		// as the frame start would equal the start. The 10 ms shift makes it fall strictly after
		// the start and count as inside the frame. Both ends of the frame are exclusive.
		ZonedDateTime lastTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(last + 10L), ConfigGCore.timeZone());
		if (lastTime != null && lastTime.isAfter(frame.getB().getA()) && lastTime.isBefore(frame.getB().getB())) {
			return true;
		}
		return false;
	}

	public String processedInFrameLog(ElementPool poolElement, Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> frame) {
		// Uses the same 10 ms shift as wasProcessedInFrame, so the logged comparisons match its
		// decision.
		PoolData pool = pools.computeIfAbsent(poolElement.getId(), key -> new PoolData());
		Long last = pool.lastFrames.getOrDefault(frame.getA().getId(), null);
		String log = "Time frame information :";
		log += "\n- " + ConfigGCore.formatDate(frame.getB().getA()) + " = " + (frame.getB().getA().toEpochSecond() * 1000L) + " = start";
		log += "\n- " + ConfigGCore.formatDate(ConfigGCore.timeNow()) + " = " + (ConfigGCore.timeNow().toEpochSecond() * 1000L) + " = now";
		log += "\n- " + ConfigGCore.formatDate(frame.getB().getB()) + " = " + (frame.getB().getB().toEpochSecond() * 1000L) + " = end";
		if (last == null) {
			log += "\n- null = last";
		} else {
			ZonedDateTime lastTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(last + 10L), ConfigGCore.timeZone());
			log += "\n- " + ConfigGCore.formatDate(lastTime) + " = " + (lastTime.toEpochSecond() * 1000L) + " = last | after start " + lastTime.isAfter(frame.getB().getA()) + " | before end " + lastTime.isBefore(frame.getB().getB());
		}

		log += "\n- Last pool frames = " + StringUtils.toTextString(", ", ":", pool.lastFrames.copy());
		return log;
	}

	public int getStreak(ElementPool poolElement) {
		return pools.computeIfAbsent(poolElement.getId(), key -> new PoolData()).getStreak();
	}

	// ----------------------------------------------------------------------------------------------------
	// actions
	// ----------------------------------------------------------------------------------------------------

	public void setProcessedFrame(UserQC user, ElementPool poolElement, ElementTimeFrame frame) {
		PoolData pool = pools.computeIfAbsent(poolElement.getId(), key -> new PoolData());
		// Stored in whole seconds times 1000, which is what the 10 ms shift in the frame checks
		// accounts for.
		pool.lastFrames.put(frame.getId(), ConfigGCore.timeNow().toEpochSecond() * 1000L);
		user.setToSave();
	}

	public void setActualTokens(UserQC user, String modelId, int amount) {
		// A count of 0 or less removes the entry rather than storing it, so the token map only
		// holds positive values.
		if (amount <= 0) {
			tokens.remove(modelId);
		} else {
			tokens.put(modelId, amount);
		}
		user.setToSave();
	}

	public void alterActualTokens(UserQC user, String modelId, int delta) {
		// The current value has already been floored at 0, so stored 2 with delta -3 gives -1, and
		// the entry is removed.
		setActualTokens(user, modelId, getActualTokens(modelId) + delta);
	}

	public boolean removeElement(UserQC user, ElementPool pool) {
		// Tokens for the pool's quests are removed only when the pool had stored data; the return
		// value reports whether it did.
		if (pools.remove(pool.getId()) != null) {
			pool.getQuests().values().forEach(quest -> tokens.remove(quest.getId()));
			user.setToSave();
			return true;
		}
		return false;
	}

	public void alterStreak(UserQC user, ElementPool poolElement, int delta) {
		PoolData pool = pools.computeIfAbsent(poolElement.getId(), key -> new PoolData());
		// Plain addition with no lower bound, so the streak can become negative.
		pool.streak += delta;
		user.setToSave();
		LogUtils.log(LogType.POOL_STREAK, user.getUniqueId(), user, poolElement, pool.streak);
	}

	public void setStreak(UserQC user, ElementPool poolElement, int amount) {
		PoolData pool = pools.computeIfAbsent(poolElement.getId(), key -> new PoolData());
		pool.streak = amount;
		user.setToSave();
		LogUtils.log(LogType.POOL_STREAK, user.getUniqueId(), user, poolElement, pool.streak);
	}

	public void clear(UserQC user) {
		// Tokens are cleared only when there is pool data; with no pools, nothing changes and
		// nothing is logged.
		if (!pools.isEmpty()) {
			pools.clear();
			tokens.clear();
			user.setToSave();
			LogUtils.log(LogType.POOLS_CLEAR, user.getUniqueId());
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// io
	// ----------------------------------------------------------------------------------------------------

	public void write(DataIO writer) {
		writer.writeObject("pools", pw -> {
			pools.forEach((poolId, pool) -> {
				pw.writeObject(poolId, w -> {
					w.write("lastFrames", pool.lastFrames.toTextString("-", ","));
					// A streak of 0 is left out of the written data.
					if (pool.getStreak() != 0) {
						w.write("streak", pool.getStreak());
					}
				});
			});
		});
		writer.write("tokens", tokens.toTextString("-", ","));
	}

}
