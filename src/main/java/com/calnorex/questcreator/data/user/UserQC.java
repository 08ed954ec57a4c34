/*
 * Holds one player's quest state: which quest instance is active per model, the order quests were
 * last progressed, quest ends and pool or group rewards awaiting delivery, history, pool data,
 * variables, functional completion counts and six display toggles. Active quests are stored as
 * UUIDs and resolved through the BoardQuests cache, and uncached quests are dropped from every
 * stream. The display helpers filter those quests by world and notification settings, then sort
 * them by display priority and newest update. Every change calls setToSave, which hands this
 * user's key reference to BoardUsersQC, and write serializes all fields under fixed keys. The
 * static helpers act on a cached user directly, or queue an action that loads the user (optionally
 * pulling quests), runs the processor and disposes the user again if the player is offline.
 */
package com.calnorex.questcreator.data.user;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.AtomicRef;
import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseArrayList;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStatus;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class UserQC {

	// base
	private final UUID playerUUID;
	/**
	 * Built from the player UUID in both constructors; setToSave passes this reference to
	 * BoardUsersQC.addCachedToSave.
	 */
	private final KeyReference<UUID> ref;
	/**
	 * Maps a model id to the UUID of its running quest instance. A value may name a quest that
	 * BoardQuests has not cached, which getQuestStatus reports as UNAVAILABLE.
	 */
	private RWLowerCaseHashMap<UUID> activeQuests;
	/**
	 * Most recently progressed quest first: setLastProgressedQuest inserts at index 0, and
	 * removeActiveQuest, cleanQuest and cleanLastProgressedQuests take entries out.
	 */
	private RWArrayList<UUID> lastProgressedQuests = new RWArrayList<>(5);
	/**
	 * The pair holds the end type and the timestamp given to addAwaitingEndObject;
	 * consumeAwaitingEndObjects hands over the whole map at once.
	 */
	private RWLowerCaseHashMap<Pair<QuestEndType, Long>> awaitingEndObjects = new RWLowerCaseHashMap<>(1, 1F);  // modelId, end
	/**
	 * Filled by addAwaitingPoolReward and emptied in one step by consumeAwaitingPoolRewards.
	 */
	private RWLowerCaseHashMap<Integer> awaitingPoolRewards = new RWLowerCaseHashMap<>(1, 1F);  // poolId, streak
	private RWLowerCaseArrayList awaitingGroupRewards = new RWLowerCaseArrayList(1);  // groupId
	private QuestHistory questHistory = new QuestHistory();
	private QuestPools questPools = new QuestPools();
	/**
	 * Only values set for this player are stored here; getVariable falls back to
	 * ConfigQC.defaultVariables and then to "0".
	 */
	private RWLowerCaseHashMap<String> variables = new RWLowerCaseHashMap<>(1, 1F);  // variable, value
	/**
	 * Changed only through alterFunctionalQuestCompletions; a missing model reads as 0.
	 */
	private RWLowerCaseHashMap<Integer> functionalQuestsCompletions = new RWLowerCaseHashMap<>(1, 1F);  // modelId, completions
	// settings
	private AtomicRef<Boolean> journalToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.JOURNAL, true));
	/**
	 * Like the journal toggle above, each toggle starts from ConfigQC.defaultUserSettings, or true
	 * when the setting is absent. The full constructor then overwrites it with the stored value.
	 */
	private AtomicRef<Boolean> gpsToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.GPS, true));
	private AtomicRef<Boolean> actionbarToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.ACTIONBAR, true));
	private AtomicRef<Boolean> bossbarToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.BOSSBAR, true));
	private AtomicRef<Boolean> scoreboardToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.SCOREBOARD, true));
	private AtomicRef<Boolean> titleToggle = AtomicRef.of(ConfigQC.defaultUserSettings.getOrDefault(ToggleSetting.TITLE, true));

	/**
	 * Lower display priority sorts first, and a quest whose priority does not parse gets
	 * Integer.MAX_VALUE and sorts last. For example, priorities 1, 5 and none end up in that
	 * order. The priority is parsed again on every comparison.
	 */
	private static final Comparator<Quest> displaySortQuestsComparator = Comparator.<Quest>comparingInt(q -> q.getModel().getDisplayPriority().parse(q).orElse(Integer.MAX_VALUE));

	/**
	 * Per player UUID, the actions waiting to run against a user that was not cached. Each action
	 * receives a whenDone callback, and both process and processWithQuests run it on every path,
	 * including after an error.
	 */
	public static final RWHashMap<UUID, RWArrayList<Consumer<Runnable>>> offlineActionsQueue = new RWHashMap<>(5, 1F);

	// ----------------------------------------
	// Base
	// ----------------------------------------

	UserQC(UUID playerUUID) {
		// Creates a user with no stored data. process and processWithQuests pass new UserQC(key)
		// to fetchValue as a supplier.
		this.playerUUID = playerUUID;
		this.ref = new KeyReference<>(playerUUID);
		this.activeQuests = new RWLowerCaseHashMap<>(5, 1F);
	}

	/**
	 * Stores the given collections and objects as they are. The toggles are set into the
	 * AtomicRefs created by the field initializers, which replaces the config defaults.
	 */
	public UserQC(UUID playerUUID, RWLowerCaseHashMap<UUID> activeQuests, RWArrayList<UUID> lastProgressedQuests, RWLowerCaseHashMap<Pair<QuestEndType, Long>> awaitingEndObjects, RWLowerCaseHashMap<Integer> awaitingPoolRewards, RWLowerCaseArrayList awaitingGroupRewards, QuestHistory questHistory, QuestPools questPools, RWLowerCaseHashMap<String> variables, RWLowerCaseHashMap<Integer> functionalQuestsCompletions, boolean journalToggle, boolean gpsToggle, boolean actionbarToggle, boolean bossbarToggle, boolean scoreboardToggle, boolean titleToggle) {
		this.playerUUID = playerUUID;
		this.ref = new KeyReference<>(playerUUID);
		this.activeQuests = activeQuests;
		this.lastProgressedQuests = lastProgressedQuests;
		this.awaitingEndObjects = awaitingEndObjects;
		this.awaitingPoolRewards = awaitingPoolRewards;
		this.awaitingGroupRewards = awaitingGroupRewards;
		this.questHistory = questHistory;
		this.questPools = questPools;
		this.variables = variables;
		this.functionalQuestsCompletions = functionalQuestsCompletions;
		this.journalToggle.set(journalToggle);
		this.gpsToggle.set(gpsToggle);
		this.actionbarToggle.set(actionbarToggle);
		this.bossbarToggle.set(bossbarToggle);
		this.scoreboardToggle.set(scoreboardToggle);
		this.titleToggle.set(titleToggle);
	}

	public UUID getUniqueId() {
		return playerUUID;
	}

	public Player getPlayer() {
		// Bukkit returns null when the player is not online, so callers must handle null.
		return Bukkit.getPlayer(playerUUID);
	}

	// ----------------------------------------

	public RWLowerCaseHashMap<UUID> getActiveQuests() {
		return activeQuests;
	}

	public UUID getActiveQuest(String modelId) {
		return activeQuests.get(modelId);
	}

	/**
	 * An unknown group gives an empty list. Models of the group that have no active quest are
	 * skipped, and the result keeps the group's model order.
	 */
	public List<UUID> getActiveQuestsWithGroup(String groupId) {
		ElementGroup group = ConfigQC.groups.getElement(groupId).orNull();
		List<ElementModel> groupModels = group == null ? new ArrayList<>() : group.getQuests().parseGeneric().orEmptyList();
		return groupModels.stream().map(model -> activeQuests.get(model.getId())).filter(questUUID -> questUUID != null).collect(Collectors.toList());
	}

	public Quest getCachedActiveQuest(String modelId) {
		// Returns null both when no quest is active for the model and when the active quest is not
		// in the BoardQuests cache.
		UUID questUUID = getActiveQuest(modelId);
		return questUUID == null ? null : BoardQuests.inst().getCachedValue(questUUID);
	}

	// ----------------------------------------

	private static void displaySortQuests(List<Quest> quests) {
		// Each quest's last update is read once up front, so every comparison in the sort uses one
		// fixed value per quest.
		Map<Quest, Long> lastUpdates = new HashMap<>();
		quests.forEach(q -> lastUpdates.put(q, q.getLastUpdate()));
		// Negating the timestamp puts newer quests first among equal priorities. Two priority-2
		// quests updated at 100 and 200 sort as 200, then 100.
		quests.sort(displaySortQuestsComparator.thenComparingLong(q -> -lastUpdates.get(q)));
	}

	private static List<Quest> collectDisplaySortedQuests(Stream<Quest> quests) {
		List<Quest> list = quests.collect(Collectors.toList());
		displaySortQuests(list);
		return list;
	}

	/**
	 * Sorts the whole list and returns its head, or null when no quest passed the caller's
	 * filters.
	 */
	private static Quest collectDisplaySortedQuest(Stream<Quest> quests) {
		List<Quest> list = quests.collect(Collectors.toList());
		if (list.isEmpty()) return null;
		displaySortQuests(list);
		return list.get(0);
	}

	// ----------------------------------------

	public void forEachCachedActiveQuest(Consumer<Quest> consumer) {
		// Quests whose UUID is not in the BoardQuests cache are skipped silently.
		activeQuests.forEach((ignored, uuid) -> {
			Quest quest = BoardQuests.inst().getCachedValue(uuid);
			if (quest != null) {
				consumer.accept(quest);
			}
		});
	}

	public List<Quest> getCachedActiveQuests() {
		return activeQuests.streamResultValues(stream -> stream.map(uuid -> BoardQuests.inst().getCachedValue(uuid)).filter(quest -> quest != null).collect(Collectors.toList()));
	}

	/**
	 * The function only sees quests that are cached; cachedActiveQuestsStreamResult performs the
	 * same mapping with any result type.
	 */
	public Quest findCachedActiveQuest(Function<Stream<Quest>, Quest> function) {
		return activeQuests.streamResultValues(stream -> function.apply(stream.map(uuid -> BoardQuests.inst().getCachedValue(uuid)).filter(quest -> quest != null)));
	}

	public <R> R cachedActiveQuestsStreamResult(Function<Stream<Quest>, R> function) {
		return activeQuests.streamResultValues(stream -> function.apply(stream.map(uuid -> BoardQuests.inst().getCachedValue(uuid)).filter(quest -> quest != null)));
	}

	// ----------------------------------------

	public List<Quest> getDisplaySortedCachedActiveQuests() {
		return cachedActiveQuestsStreamResult(stream -> collectDisplaySortedQuests(stream));
	}

	public List<Quest> getDisplaySortedCachedActiveQuestsNonSecret() {
		// Keeps quests for which hasActiveBranch(true, false) holds; the GPS list uses
		// hasActiveBranch(false, true) instead.
		return cachedActiveQuestsStreamResult(stream -> collectDisplaySortedQuests(stream.filter(quest -> quest.hasActiveBranch(true, false))));
	}

	public Quest getDisplaySortedCachedActiveQuestNonSecret(Player player) {
		// Returns the first quest after sorting that is allowed in the player's current world, or
		// null if none qualifies.
		return findCachedActiveQuest(stream -> collectDisplaySortedQuest(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.hasActiveBranch(true, false))));
	}

	public List<Quest> getDisplaySortedCachedActiveQuestsForScoreboard(Player player) {
		// The scoreboard flag defaults to false when it does not parse, so a quest appears only if
		// its model enables it.
		return cachedActiveQuestsStreamResult(stream -> collectDisplaySortedQuests(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.getModel().getProgressNotifyScoreboard().parse(quest).orElse(false) && quest.hasActiveBranch(true, false))));
	}

	public Quest getDisplaySortedCachedActiveQuestForScoreboard(Player player) {
		return findCachedActiveQuest(stream -> collectDisplaySortedQuest(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.getModel().getProgressNotifyScoreboard().parse(quest).orElse(false) && quest.hasActiveBranch(true, false))));
	}

	public Quest getDisplaySortedCachedActiveQuestForActionbar(Player player) {
		// A quest qualifies only if its actionbar text parses to a non-null value for that quest.
		return findCachedActiveQuest(stream -> collectDisplaySortedQuest(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.getModel().getProgressNotify().getActionbar().parse(quest).orNull() != null && quest.hasActiveBranch(true, false))));
	}

	public Quest getDisplaySortedCachedActiveQuestForBossbar(Player player) {
		return findCachedActiveQuest(stream -> collectDisplaySortedQuest(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.getModel().getProgressNotify().getBossbar().parse(quest).orNull() != null && quest.hasActiveBranch(true, false))));
	}

	public Quest getDisplaySortedCachedActiveQuestForTitle(Player player) {
		// Either a title or a title-subtitle value is enough for a quest to qualify.
		return findCachedActiveQuest(stream -> collectDisplaySortedQuest(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && (quest.getModel().getProgressNotify().getTitle().parse(quest).orNull() != null || quest.getModel().getProgressNotify().getTitleSubtitle().parse(quest).orNull() != null) && quest.hasActiveBranch(true, false))));
	}

	public List<Quest> getDisplaySortedCachedActiveQuestsForGPS(Player player) {
		return cachedActiveQuestsStreamResult(stream -> collectDisplaySortedQuests(stream.filter(quest -> quest.isWorldAllowed(player.getWorld()) && quest.hasActiveBranch(false, true))));
	}

	// ----------------------------------------

	public QuestStatus getQuestStatus(ElementModel model, Player player, Replacer replacer) {
		// The checks run in a fixed order and the first match wins: active, max completions, model
		// cooldown, pool tokens, preconditions. For example, a quest with max 3 and 3 successes
		// returns COMPLETED even while it is also on cooldown.
		UUID active = getActiveQuest(model.getId());
		if (active != null) {
			// An active entry whose quest is not cached is reported as UNAVAILABLE, not as
			// PROGRESS.
			if (BoardQuests.inst().getCachedValue(active) == null) {
				return QuestStatus.UNAVAILABLE;
			} else {
				return QuestStatus.PROGRESS;
			}
		}

		// A missing value becomes -1, and any max below 1 means there is no limit. Only SUCCESS
		// ends in the history count toward it.
		int max = model.getMaxCompletions().parse(replacer).orElse(-1);
		if (max >= 1 && questHistory.countElements(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS)) >= max) {
			return QuestStatus.COMPLETED;
		}

		// check cooldowns
		if (model.getCooldown().mustWaitUntil(model, this, replacer) != null) {
			return QuestStatus.COOLDOWN;
		}
		// Having no pool tokens left is also reported as COOLDOWN.
		if (questPools.getTokens(model, player) == 0) {
			return QuestStatus.COOLDOWN;
		}

		// check preconditions
		if (!QuestUtilsPreconditions.check(PreconditionsContext.CHECK_QUEST_STATUS, model, new Party(player)).isValid()) {
			return QuestStatus.UNAVAILABLE;
		}

		return QuestStatus.AVAILABLE;
	}

	public Long getCooldownEnd(ElementModel model, Player player, Replacer replacer) {
		// The model's own cooldown end takes priority. Pool time frames are only searched when it
		// is null and the player has no pool tokens for the model.
		Long cooldownEnd = model.getCooldown().mustWaitUntil(model, this, replacer);
		if (cooldownEnd != null) {
			return cooldownEnd;
		}

		if (questPools.getTokens(model, player) == 0) {
			for (ElementPool pool : ConfigQC.pools.values()) {
				// Takes the first pool, in ConfigQC.pools iteration order, that contains the
				// model, has zero actual tokens for it, has no active quest for it and has a frame
				// end in the future.
				if (pool.containsQuest(model.getId(), replacer) && getQuestPools().getActualTokens(model.getId()) == 0 && getCachedActiveQuest(model.getId()) == null) {
					Long poolEnd = getPoolCooldownEnd(pool, replacer);
					if (poolEnd != null) {
						return poolEnd;
					}
				}
			}
		}

		return null;
	}

	public Long getPoolCooldownEnd(ElementPool pool, Replacer replacer) {
		// The second element of the inner pair is the frame's end time.
		Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> frame = pool.getActiveTimeFrame(replacer);
		if (frame != null) {
			// Converts epoch seconds to milliseconds, so an end of 1000 s becomes 1000000 ms. A
			// frame that has already ended gives null, the same as having no active frame.
			long frameEnd = frame.getB().getB().toEpochSecond() * 1000L;
			if (frameEnd > System.currentTimeMillis()) {
				return frameEnd;
			}
		}
		return null;
	}

	// ----------------------------------------

	public RWLowerCaseHashMap<Pair<QuestEndType, Long>> consumeAwaitingEndObjects() {
		// Swaps in a new empty map and returns the old one, so the caller gets every entry exactly
		// once. A save is only requested when something was actually taken.
		RWLowerCaseHashMap<Pair<QuestEndType, Long>> init = awaitingEndObjects;
		awaitingEndObjects = new RWLowerCaseHashMap<>(5, 1F);
		if (!init.isEmpty()) {
			setToSave();
		}
		return init;
	}

	public void addAwaitingEndObject(String modelId, QuestEndType endType, long ended) {
		// Replaces any earlier pending end for the same model.
		awaitingEndObjects.put(modelId, Pair.of(endType, ended));
		setToSave();
	}

	// ----------------------------------------

	public QuestPools getQuestPools() {
		return questPools;
	}

	// ----------------------------------------

	public RWLowerCaseHashMap<Integer> consumeAwaitingPoolRewards() {
		// Same swap-and-return as consumeAwaitingEndObjects, applied to pool streaks.
		RWLowerCaseHashMap<Integer> init = awaitingPoolRewards;
		awaitingPoolRewards = new RWLowerCaseHashMap<>(5, 1F);
		if (!init.isEmpty()) {
			setToSave();
		}
		return init;
	}

	public void addAwaitingPoolReward(ElementPool pool, int streak) {
		// A later streak for the same pool overwrites the earlier one.
		awaitingPoolRewards.put(pool.getId(), streak);
		setToSave();
	}

	// ----------------------------------------

	public RWLowerCaseArrayList consumeAwaitingGroupRewards() {
		RWLowerCaseArrayList init = awaitingGroupRewards;
		// Same swap-and-return as the other consume methods, applied to group ids.
		awaitingGroupRewards = new RWLowerCaseArrayList(0);
		if (!init.isEmpty()) {
			setToSave();
		}
		return init;
	}

	public void addAwaitingGroupReward(ElementGroup group) {
		awaitingGroupRewards.add(group.getId());
		setToSave();
	}

	// ----------------------------------------

	public QuestHistory getQuestHistory() {
		return questHistory;
	}

	// ----------------------------------------

	public boolean hasVariable(String variable) {
		return variables.containsKey(variable);
	}

	public void iterateVariables(BiConsumer<String, String> consumer) {
		variables.forEach(consumer);
	}

	public String getVariable(String variable) {
		String value = variables.get(variable);
		// Lookup order is the player's own value, then the configured default, then "0".
		return value != null ? value : ConfigQC.defaultVariables.getOrDefault(variable, "0");
	}

	public double getVariableAsDouble(String variable) {
		// A value that does not parse as a number reads as 0.
		Double value = NumberUtils.doubleOrNull(getVariable(variable));
		return value != null ? value : 0D;
	}

	// ----------------------------------------

	public int getFunctionalQuestCompletions(String modelId) {
		return functionalQuestsCompletions.getOrDefault(modelId, 0);
	}

	// ----------------------------------------

	public boolean isJournalToggle() {
		return journalToggle.get();
	}

	public boolean isGPSToggle() {
		return gpsToggle.get();
	}

	public boolean isActionbarToggle() {
		return actionbarToggle.get();
	}

	public boolean isBossbarToggle() {
		return bossbarToggle.get();
	}

	public boolean isScoreboardToggle() {
		return scoreboardToggle.get();
	}

	public boolean isTitleToggle() {
		return titleToggle.get();
	}

	// ----------------------------------------
	// Setters
	// ----------------------------------------

	public void setVariable(String variable, String value) {
		// Setting null deletes the variable instead of storing it.
		if (value == null) {
			deleteVariable(variable);
		} else {
			// A save is only requested when replaceIfNot reports a change.
			if (variables.replaceIfNot(variable, value)) {
				setToSave();
			}
		}
	}

	public void deleteVariable(String variable) {
		// A save is only requested when the variable existed.
		if (variables.remove(variable) != null) {
			setToSave();
		}
	}

	// ----------------------------------------

	public void alterFunctionalQuestCompletions(String modelId, int delta) {
		// A missing entry starts at delta, so -1 on an absent model gives -1. No bounds are
		// applied, and the total can go negative.
		functionalQuestsCompletions.compute(modelId, (ignored, current) -> current == null ? delta : (current + delta));
		setToSave();
	}

	// ----------------------------------------

	public void setJournalToggle(boolean journalToggle) {
		this.journalToggle.set(journalToggle);
		setToSave();
	}

	public void setGPSToggle(boolean gpsToggle) {
		this.gpsToggle.set(gpsToggle);
		setToSave();
	}

	public void setActionbarToggle(boolean actionbarToggle) {
		this.actionbarToggle.set(actionbarToggle);
		setToSave();
	}

	public void setBossbarToggle(boolean bossbarToggle) {
		this.bossbarToggle.set(bossbarToggle);
		setToSave();
	}

	public void setScoreboardToggle(boolean scoreboardToggle) {
		this.scoreboardToggle.set(scoreboardToggle);
		setToSave();
	}

	public void setTitleToggle(boolean titleToggle) {
		this.titleToggle.set(titleToggle);
		setToSave();
	}

	// ----------------------------------------

	public void setActiveQuestLeader(String modelId, UUID questUUID) {
		// Replaces any quest UUID already stored for the model.
		activeQuests.put(modelId, questUUID);
		setToSave();
	}

	public void setActiveQuestCoop(UUID questUUID, String modelId) {
		// Same map update as setActiveQuestLeader, with the parameters in a different order.
		activeQuests.put(modelId, questUUID);
		setToSave();
	}

	public void removeActiveQuest(String modelId) {
		// The removed quest also leaves lastProgressedQuests, so the two collections stay
		// consistent.
		UUID removed = activeQuests.remove(modelId);
		if (removed != null) {
			lastProgressedQuests.remove(removed);
			setToSave();
		}
	}

	public void setLastProgressedQuest(UUID questUUID) {
		// Progressing the quest that is already first changes nothing and triggers no save.
		if (!lastProgressedQuests.isEmpty() && lastProgressedQuests.get(0).equals(questUUID)) {
			return;
		}
		// Removing before inserting moves the quest instead of duplicating it: [A, B] progressed
		// by B becomes [B, A].
		lastProgressedQuests.remove(questUUID);
		lastProgressedQuests.add(0, questUUID);
		setToSave();
	}

	public void cleanQuest(UUID questUUID) {
		// A mutable wrapper is used because the lambda below cannot assign a local variable.
		WrapperBoolean mustSave = WrapperBoolean.of(false);
		if (lastProgressedQuests.remove(questUUID)) {
			mustSave.set(true);
		}
		// Removes every model entry that points to this quest, not just the first one.
		activeQuests.iterateAndModify((modelId, activeUUID, iter) -> {
			if (activeUUID.equals(questUUID)) {
				iter.remove();
				mustSave.set(true);
			}
		});
		if (mustSave.get()) {
			setToSave();
		}
	}

	public void cleanLastProgressedQuests() {
		WrapperBoolean removed = WrapperBoolean.of(false);
		lastProgressedQuests.iterate((uuid, it) -> {
			// Drops any UUID that is no longer a value in activeQuests.
			if (!activeQuests.containsValue(uuid)) {
				it.remove();
				removed.set(true);
			}
		});
		if (removed.get()) {
			setToSave();
		}
	}

	// ----------------------------------------
	// Cache
	// ----------------------------------------

	public void setToSave() {
		// Every mutator in this class funnels through here, so a change that skips this call is
		// not queued for saving.
		BoardUsersQC.inst().addCachedToSave(ref);
	}

	// ----------------------------------------
	// Storage
	// ----------------------------------------

	public void write(DataIO writer) throws Throwable {
		// These keys define the stored format; renaming one changes which field a later load
		// finds.
		writer.write("uuid", playerUUID);
		writer.writeObject("activeQuests", w -> activeQuests.forEach((modelId, questUUID) -> w.write(modelId, questUUID)));
		// Writes a copy of the live list rather than the list itself.
		writer.writeSerializedList("lastProgressedQuests", lastProgressedQuests.copy());
		writer.writeObject("awaitingEndObjects", w -> awaitingEndObjects.forEach((modelId, endType) -> w.write(modelId, endType)));
		writer.writeObject("awaitingPoolRewards", w -> awaitingPoolRewards.forEach((modelId, streak) -> w.write(modelId, streak)));
		writer.writeSerializedList("awaitingGroupRewards", awaitingGroupRewards);
		writer.writeObject("questHistory", w -> questHistory.write(w));
		writer.writeObject("questPools", w -> questPools.write(w));
		writer.writeObject("variables", w -> variables.forEach((variable, value) -> w.write(variable, value)));
		writer.writeObject("functionalQuestsCompletions", w -> functionalQuestsCompletions.forEach((modelId, completions) -> w.write(modelId, completions)));
		// The toggles are written as their current values through the getters.
		writer.write("journalToggle", isJournalToggle());
		writer.write("gpsToggle", isGPSToggle());
		writer.write("actionbarToggle", isActionbarToggle());
		writer.write("bossbarToggle", isBossbarToggle());
		writer.write("scoreboardToggle", isScoreboardToggle());
		writer.write("titleToggle", isTitleToggle());
	}

	// ----------------------------------------
	// Cache Elements
	// ----------------------------------------

	public static void fetch(Player key, Consumer<UserQC> consumer) {
		// Unlike process, no supplier for a new UserQC is passed here.
		BoardUsersQC.inst().fetchValue(key.getUniqueId(), consumer, null, false, true);
	}

	public static void process(UUID key, Consumer<UserQC> processor) {
		// A cached user is processed immediately on the calling thread. Otherwise the work is
		// queued in offlineActionsQueue.
		UserQC cached = cachedOrNull(key);
		if (cached != null) {
			processor.accept(cached);
		} else {
			offlineActionsQueue.computeIfAbsent(key, ignored -> new RWArrayList<>(5)).add(whenDone -> {
				// The user is loaded with new UserQC(key) as the supplier.
				BoardUsersQC.inst().fetchValue(key, user -> {  // quests aren't pulled here
					try {
						processor.accept(user);

						// dispose the cached user if the player is offline
						if (Bukkit.getPlayer(key) == null) {
							// whenDone runs only after disposal has finished.
							BoardUsersQC.inst().disposeCacheElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(key)), () -> whenDone.run());
						} else {
							whenDone.run();
						}
					} catch (Throwable error) {
						// The error is printed and whenDone still runs, so the action signals
						// completion on this path too.
						error.printStackTrace();
						whenDone.run();
					}
				}, () -> new UserQC(key), false, true);
			});
		}
	}

	public static void processWithQuests(UUID key, Consumer<UserQC> processor) {
		UserQC cached = cachedOrNull(key);
		if (cached != null) {
			processor.accept(cached);
		} else {
			offlineActionsQueue.computeIfAbsent(key, ignored -> new RWArrayList<>(5)).add(whenDone -> {
				BoardUsersQC.inst().fetchValue(key, user -> {
					// The flag is set before quests are pulled. The processor runs in pullQuests'
					// completion callback, once the user's quests are loaded.
					BoardQuests.inst().markAsProcessingWithQuests(key, true);
					BoardUsersQC.inst().pullQuests(BukkitThread.ASYNC, user, () -> {
						try {
							processor.accept(user);
							// The flag is cleared only after the processor has returned.
							BoardQuests.inst().markAsProcessingWithQuests(key, false);

							// dispose the cached user if the player is offline
							if (Bukkit.getPlayer(key) == null) {
								BoardUsersQC.inst().disposeCacheElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(key)), () -> whenDone.run());
							} else {
								whenDone.run();
							}
						} catch (Throwable error) {
							error.printStackTrace();
							whenDone.run();
						}
					});
				}, () -> new UserQC(key), false, true);
			});
		}
	}

	/** @return the cached element, if any, or null if not cached */
	public static UserQC cachedOrNull(Player key) {
		// A null player gives null instead of failing.
		return key == null ? null : cachedOrNull(key.getUniqueId());
	}

	/** @return the cached element, if any, or null if not cached */
	public static UserQC cachedOrNull(UUID key) {
		return BoardUsersQC.inst().getCachedValue(key);
	}

	/** Executes if cached */
	public static void forCached(Player key, Consumer<UserQC> ifCached) {
		UserQC user = cachedOrNull(key);
		if (user != null) {
			ifCached.accept(user);
		}
	}

	/** Executes if cached */
	public static void forCached(UUID key, Consumer<UserQC> ifCached) {
		UserQC user = cachedOrNull(key);
		if (user != null) {
			ifCached.accept(user);
		}
	}

	/** @return the value or def if not cached */
	public static <T> T forCached(Player key, Function<UserQC, T> ifCached, T def) {
		UserQC user = cachedOrNull(key);
		// def is returned when the user is not cached; otherwise the function's result is
		// returned.
		return user == null ? def : ifCached.apply(user);
	}

}
