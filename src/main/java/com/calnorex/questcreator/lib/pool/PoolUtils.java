/*
 * Decides which of a pool's quests and quest groups a player gets tokens from once one of the
 * pool's time frames is active, and answers refund and streak questions about pools.
 * attemptProcessAll feeds each configured pool into attemptProcess, which runs these steps in
 * order: frame check, streak reset, pre-reset/stop, optional deduction of started quests, token
 * handout to single quests and then to groups, frame recording and a detailed log. All state
 * changed is the user's pool tokens, streaks and processed frames, quest history and active
 * quests, while pool and group definitions are read from ConfigQC. The two refund/streak queries
 * each scan every pool on their own and change nothing.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;

import java.time.ZonedDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class PoolUtils {

	/**
	 * One Replacer built for the player is shared by every pool's processing, and each pool's
	 * boolean result is ignored.
	 */
	public static void attemptProcessAll(Player player) {
		Replacer replacer = Replacer.justPlayer(player);
		
		for (ElementPool pool : ConfigQC.pools.values()) {
			attemptProcess(pool, player, replacer);
		}
	}
	
	/**
	 * Attempt processing of {@link ElementPool}.<br>
	 * <br>
	 * The pool is only processed if it has an active time frame in which it wasn't processed yet for this user.<br>
	 * If the pool is not ready then nothing will happen.
	 * @param pool pool
	 * @param player player
	 * @param replacer replacer
	 * @return true if the pool ended up being processed
	 */
	public static boolean attemptProcess(ElementPool pool, Player player, Replacer replacer) {
		// A player with no cached user gets nothing processed and no state is touched.
		UserQC user = UserQC.cachedOrNull(player);
		if (user == null) {
			return false;
		}
		
		// only process if there's an active frame that wasn't processed yet
		Pair<ElementTimeFrame, Pair<ZonedDateTime, ZonedDateTime>> frame = pool.getActiveTimeFrame(replacer);
		// The frame is recorded only after tokens are handed out, so a second call inside the same
		// frame returns false here.
		if (frame == null || user.getQuestPools().wasProcessedInFrame(pool, frame)) {
			return false;
		}
		
		// report unknown quests and groups
		for (ElementPoolQuest poolQuest : pool.getQuests().values()) {
			// Unknown ids are only reported, and processing goes on with them still in the pool's
			// quest list.
			if (!ConfigQC.models.getElement(poolQuest.getId()).isPresent()) {
				new ParsingError(pool, "found unknown quest " + poolQuest.getId()).print();
			}
		}
		for (ElementPoolQuestGroup poolGroup : pool.getQuestGroups().values()) {
			ElementGroup group = ConfigQC.groups.getElement(poolGroup.getId()).orNull();
			// Unknown groups are reported here and later dropped from the candidate groups when
			// they resolve to null.
			if (group == null) {
				new ParsingError(pool, "found unknown group " + poolGroup.getId()).print();
			}
		}
		
		// start the log with the processed frame
		String detailedLog = user.getQuestPools().processedInFrameLog(pool, frame);
		
		// log initial pool step
		detailedLog += "\n" + logCurrentState("Initial state", pool, user, replacer);
		
		// check for remaining tokens
		boolean hasRemainingTokens = false;
		// Any non-zero token count on a direct pool quest, or on a quest of any known group,
		// counts as unused tokens. The check runs before the pre-reset below, so tokens that step
		// clears still count.
		for (ElementPoolQuest poolQuest : pool.getQuests().values()) {
			if (user.getQuestPools().getActualTokens(poolQuest.getId()) != 0) {
				hasRemainingTokens = true;
				break;
			}
		}
		if (!hasRemainingTokens) {
			for (ElementPoolQuestGroup poolGroup : pool.getQuestGroups().values()) {
				ElementGroup group = ConfigQC.groups.getElement(poolGroup.getId()).orNull();
				// An unknown group maps to null and is skipped, while a known group whose quest
				// list does not parse gives an empty list.
				List<ElementModel> groupModels = group == null ? null : group.getQuests().parse(replacer).orEmptyList();
				if (groupModels == null) {
					continue;
				}
				for (ElementModel groupModel : groupModels) {
					if (user.getQuestPools().getActualTokens(groupModel.getId()) != 0) {
						hasRemainingTokens = true;
						break;
					}
				}
			}
		}
		detailedLog += "\n- Has remaining tokens : " + hasRemainingTokens;
		
		// if has remaining tokens then remove streak
		if (hasRemainingTokens) {
			// Leftover tokens from earlier frames break the streak, which is set back to 0 before
			// new tokens are given.
			user.getQuestPools().setStreak(user, pool, 0);
		}
		
		// prepare quest and groups lists
		List<ElementPoolQuest> quests = pool.getQuests().values().stream().filter(q -> q.getProcessConditions().match(player, null, replacer, false).isValid()).collect(Collectors.toList());
		quests.forEach(quest -> {
			resetAndStopQuest(user, quest.getId(), quest.getPreResetTokens().parse(replacer).orElse(true), quest.getPreStop().parse(replacer).orElse(true), quest.getPreResetHistory().parse(replacer).orElse(true));
		});
		// Each matching group is paired with its current quest list, and that list is later shrunk
		// by removals when started quests are deducted and when quests are picked.
		List<Pair<ElementPoolQuestGroup, List<ElementModel>>> groups = pool.getQuestGroups().values().stream().filter(g -> g.getProcessConditions().match(player, null, replacer, false).isValid()).map(group -> {
			ElementGroup elementGroup = ConfigQC.groups.getElement(group.getId()).orNull();
			return elementGroup == null ? null : Pair.of(group, CollectionUtils.asList(elementGroup.getQuests().parse(replacer).orEmptyList()));
		}).filter(elem -> elem != null).collect(Collectors.toList());
		groups.forEach(group -> {
			boolean groupResetTokens = group.getA().getPreResetTokens().parse(replacer).orElse(true);
			boolean groupStop = group.getA().getPreStop().parse(replacer).orElse(true);
			boolean groupResetHistory = group.getA().getPreResetHistory().parse(replacer).orElse(true);
			// Like single quests, group pre-reset options default to true, and all quests of the
			// group are affected.
			if (groupResetTokens || groupStop || groupResetHistory) {
				group.getB().forEach(quest -> {
					resetAndStopQuest(user, quest.getId(), groupResetTokens, groupStop, groupResetHistory);
				});
			}
		});
		
		// log after prestop/prereset
		detailedLog += "\n" + logCurrentState("After prestop/prereset", pool, user, replacer);
		
		// subtract active from amount to give
		int remainingAmount = pool.getAmount().parse(replacer).orElse(0);
		// With COUNT_STARTED, quests already active are taken out of the candidates and each uses
		// a slot. Example: amount 3 with one active single quest leaves 2 slots, and a group of
		// amount 2 holding two active quests uses two more slots and is removed.
		if (pool.getAmountTolerance().parse(replacer).orElse(PoolAmountTolerance.DONT_COUNT_STARTED).equals(PoolAmountTolerance.COUNT_STARTED)) {
			Iterator<ElementPoolQuest> questIt = quests.iterator();
			while (questIt.hasNext()) {
				ElementPoolQuest quest = questIt.next();
				if (user.getActiveQuest(quest.getId()) != null) {
					questIt.remove();
					remainingAmount -= 1;
				}
			}
			Iterator<Pair<ElementPoolQuestGroup, List<ElementModel>>> groupIt = groups.iterator();
			while (groupIt.hasNext()) {
				Pair<ElementPoolQuestGroup, List<ElementModel>> group = groupIt.next();
				int amount = group.getA().getAmount().parse(replacer).orElse(1);
				Iterator<ElementModel> questIt2 = group.getB().iterator();
				while (questIt2.hasNext()) {
					ElementModel quest = questIt2.next();
					if (user.getActiveQuest(quest.getId()) != null) {
						questIt2.remove();
						remainingAmount -= 1;
						// Once a group's amount reaches zero, it is removed and the scan moves on
						// to the next group, so groups listed after it are still checked for
						// started quests.
						if (--amount <= 0) {
							groupIt.remove();
							break;
						}
					}
				}
			}
		}
		
		// give tokens in order or randomly
		detailedLog += "\nGiving tokens (single) :";
		// IN_ORDER always takes the first remaining candidate, and any other order takes a random
		// index from 0 to size - 1.
		PoolOrder order = pool.getOrder().parse(replacer).orElse(PoolOrder.IN_ORDER);
		// Single quests are served before any group, so if they use up the amount no group
		// receives tokens.
		while (remainingAmount > 0 && !quests.isEmpty()) {
			ElementPoolQuest quest = quests.remove(order.equals(PoolOrder.IN_ORDER) ? 0 : NumberUtils.random(0, quests.size() - 1));
			
			// reset/stop the selected quest
			resetAndStopQuest(user, quest.getId(), quest.getSelectedResetTokens().parse(replacer).orElse(false), quest.getSelectedStop().parse(replacer).orElse(false), quest.getSelectedResetHistory().parse(replacer).orElse(false));
			
			// gain tokens
			int tokens = NumberUtils.random(quest.getMinTokens().parse(replacer).orElse(1), quest.getMaxTokens().parse(replacer).orElse(1));
			detailedLog += "\n- Gave " + tokens + " to " + quest.getId();
			user.getQuestPools().alterActualTokens(user, quest.getId(), tokens);
			--remainingAmount;
		}
		
		// give tokens to groups the same way
		detailedLog += "\nGiving tokens (groups) :";
		while (remainingAmount > 0 && !groups.isEmpty()) {
			Pair<ElementPoolQuestGroup, List<ElementModel>> group = groups.remove(order.equals(PoolOrder.IN_ORDER) ? 0 : NumberUtils.random(0, groups.size() - 1));
			
			// reset the quests
			boolean resetTokens = group.getA().getSelectedResetTokens().parse(replacer).orElse(false);
			boolean stop = group.getA().getSelectedStop().parse(replacer).orElse(false);
			boolean resetHistory = group.getA().getSelectedResetHistory().parse(replacer).orElse(false);
			if (resetTokens || stop || resetHistory) {
				group.getB().forEach(quest -> {
					resetAndStopQuest(user, quest.getId(), resetTokens, stop, resetHistory);
				});
			}
			
			// give tokens
			int tokens = NumberUtils.random(group.getA().getMinTokens().parse(replacer).orElse(1), group.getA().getMaxTokens().parse(replacer).orElse(1));
			int remainingGroupAmount = group.getA().getAmount().parse(replacer).orElse(1);
			boolean oneInGroup = false;
			// Up to the group's amount of its quests are picked with the pool's order. Example:
			// amount 2, list [a, b, c], IN_ORDER gives tokens to a and b, and only one pool slot
			// is used.
			while (remainingGroupAmount > 0 && !group.getB().isEmpty()) {
				ElementModel quest = group.getB().remove(order.equals(PoolOrder.IN_ORDER) ? 0 : NumberUtils.random(0, group.getB().size() - 1));
				detailedLog += "\n- Gave " + tokens + " to " + quest.getId() + " (group " + group.getA().getId() + ")";
				user.getQuestPools().alterActualTokens(user, quest.getId(), tokens);
				--remainingGroupAmount;
				oneInGroup = true;
			}
			// A group with no quests left gives nothing and uses no slot, so the loop moves on to
			// the next group.
			if (oneInGroup) {
				--remainingAmount;
			}
		}
		
		// update the last processed frame
		user.getQuestPools().setProcessedFrame(user, pool, frame.getA());
		detailedLog += "\nLast frame is now " + user.getQuestPools().getLastProcessedFrame(pool.getId(), frame.getA().getId());
		
		// log current state
		detailedLog += "\n" + logCurrentState("Final state", pool, user, replacer);
		
		// log
		LogUtils.log(LogType.POOL_PROCESSED, player, pool, detailedLog);
		return true;
	}
	
	/**
	 * Builds a snapshot of the user's tokens, active quest models and history entries, each
	 * filtered to models the pool contains. WrapperBoolean is needed because the lambda cannot
	 * reassign a local flag, and it puts commas only between token entries.
	 */
	private static final String logCurrentState(String header, ElementPool pool, UserQC user, Replacer replacer) {
		StringBuilder log = new StringBuilder(StringUtils.capitalize(header) + " (related to this pool) :\n");
		log.append("\n- Tokens : ");
		WrapperBoolean wroteOneToken = WrapperBoolean.of(false);
		user.getQuestPools().iterateTokens((modelId, count) -> {
			if (pool.containsQuest(modelId, replacer)) {
				if (wroteOneToken.get()) {
					log.append(", ");
				} else {
					wroteOneToken.set(true);
				}
				log.append(modelId + "=" + count);
			}
		});
		log.append("\n- Quests : " + StringUtils.toTextString(", ", user.cachedActiveQuestsStreamResult(stream -> stream.map(AbstractQuest::getModelId).filter(q -> pool.containsQuest(q, replacer)))));
		log.append("\n- History : " + StringUtils.toTextString(", ", user.getQuestHistory().getModels().stream().map(Element::getId).filter(q -> pool.containsQuest(q, replacer))));
		return log.toString();
	}
	
	/**
	 * Stopping only happens when the user is the leader of the cached active quest, using cause
	 * POOL and end type CANCEL. History and tokens are reset independently of the stop.
	 */
	private static void resetAndStopQuest(UserQC user, String modelId, boolean resetTokens, boolean stop, boolean resetHistory) {
		if (stop) {
			Quest quest = user.getCachedActiveQuest(modelId);
			if (quest != null && quest.getLeader().equals(user.getUniqueId())) {
				QuestUtilsFlowStop.stopQuest(quest, QuestStopCause.POOL, QuestEndType.CANCEL, null);
			}
		}
		if (resetHistory) {
			user.getQuestHistory().removeElements(user, modelId);
		}
		if (resetTokens) {
			user.getQuestPools().setActualTokens(user, modelId, 0);
		}
	}
	
	// ----- refund stuff
	public static boolean mustRefundOnEndType(ElementModel model, QuestEndType endType, Replacer replacer) {
		return ConfigQC.pools.values().stream().anyMatch(pool -> {
			// check pool quest
			ElementPoolQuest poolQuest = pool.getQuests().getElement(model.getId()).orNull();
			if (poolQuest != null && poolQuest.getRefundTokensOnEndType().parse(replacer).orEmptyList().contains(endType)) {
				return true;
			}
			
			// check pool groups
			for (ElementPoolQuestGroup poolGroup : pool.getQuestGroups().values()) {
				ElementGroup group = ConfigQC.groups.getElement(poolGroup.getId()).orNull();
				if (group != null && group.getQuests().parse(replacer).orEmptyList().contains(model) && poolGroup.getRefundTokensOnEndType().parse(replacer).orEmptyList().contains(endType)) {
					return true;
				}
			}
			
			return false;
		});
	}
	
	/**
	 * A pool qualifies when it contains the model directly or through a group and no related quest
	 * has tokens or is active. For direct membership every direct pool quest must be clear, and
	 * for group membership every quest of each group holding the model must be clear. One blocking
	 * quest excludes the whole pool.
	 */
	public static List<ElementPool> getPoolsToAddStreakToAfterCompletion(ElementModel model, UserQC user, Replacer replacer) {
		return ConfigQC.pools.values().stream().filter(pool -> {
			boolean inPool = false;
			
			// check pool quest
			if (pool.getQuests().getElement(model.getId()).isPresent()) {
				for (ElementPoolQuest poolQuest : pool.getQuests().values()) {
					if (user.getQuestPools().getActualTokens(poolQuest.getId()) != 0 || user.getActiveQuest(poolQuest.getId()) != null) {
						return false;
					}
				}
				inPool = true;
			}
			
			// check pool groups
			for (ElementPoolQuestGroup poolGroup : pool.getQuestGroups().values()) {
				ElementGroup group = ConfigQC.groups.getElement(poolGroup.getId()).orNull();
				List<ElementModel> groupModels = group == null ? null : group.getQuests().parse(replacer).orEmptyList();
				if (groupModels == null || !groupModels.contains(model)) {
					continue;
				}
				inPool = true;
				for (ElementModel groupModel : groupModels) {
					if (user.getQuestPools().getActualTokens(groupModel.getId()) != 0 || user.getActiveQuest(groupModel.getId()) != null) {
						return false;
					}
				}
			}
			
			return inPool;
		}).collect(Collectors.toList());
	}
	
}
