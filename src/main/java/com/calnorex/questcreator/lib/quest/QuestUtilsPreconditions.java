/*
 * Decides whether a party may start a quest model by running a fixed sequence of checks and
 * returning the first failure as a PreconditionsCheckResult. The result carries the result code
 * and, where relevant, the offending player, the remaining cooldown or the condition errors.
 * Except for the load-error and user-loaded checks, each check runs only if its flag on the
 * PreconditionsContext is set. User records gathered at the start are reused by every later
 * per-player check, and groups are looked up once and shared by the three group checks.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;

public final class QuestUtilsPreconditions {

    /**
     * Returns on the first failing check, so earlier checks decide the reported reason; e.g. a
     * party with a member over max completions who is also on cooldown gets
     * PLAYER_MAX_COMPLETIONS. Full success yields VALID, or VALID_FOR_QUEUE when the instance
     * limit was reached but queueing is permitted.
     */
    public static PreconditionsCheckResult check(PreconditionsContext context, ElementModel quest, Party party) {
        // A model with any load errors is rejected before users are even looked up.
        if (!quest.getLoadErrors().isEmpty()) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.INVALID_MODEL, new ArrayList<>());
        // check user presence
        Map<Player, UserQC> users = new HashMap<>(party.getAllPlayers().size(), 1F);
        // Every member must have a cached UserQC, because later checks read users by player
        // without null checks; the first missing one fails the whole check.
        for (Player player : party.getAllPlayers()) {
            UserQC user = UserQC.cachedOrNull(player);
            if (user == null) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.USER_NOT_LOADED, player);
            users.put(player, user);
        }
        // check quest max instances before group
        boolean alreadyExceededConcurrent = false;
        if (context.checkQuestMaxInstances()) {
            // An unset limit parses to -1, and any value of zero or below disables this check.
            int maxInstances = quest.getMaxConcurrentInstances().parse(party).orElse(-1);
            if (maxInstances > 0) {
                // Counts existing board quests with this model's id; e.g. with max 3, three
                // instances fail (>=) while two pass.
                int qCount = BoardQuests.inst().getCacheValuesWithModel(quest.getId()).size();
                if (qCount >= maxInstances) {
                    // Queueing needs both the context and the model's queue setting; otherwise
                    // reaching the limit is a hard failure.
                    if (context.allowQueue() && quest.getMaxConcurrentInstancesQueue().parse(party).orElse(false)) {
                        // With queueing allowed (by the context and the model), the instance limit does not stop the checks; the
                        // remaining checks still run, and a full pass returns VALID_FOR_QUEUE
                        // instead of VALID.
                        alreadyExceededConcurrent = true;
                    } else {
                        return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.QUEST_TOO_MANY_INSTANCES, new ArrayList<>());
                    }
                }
            }
        }
        // check player already has this quest
        if (context.checkPlayerAlreadyActive()) {
            for (Player player : party.getAllPlayers()) {
                // Fails on the first member who already has an active quest with this id.
                if (users.get(player).getActiveQuest(quest.getId()) != null) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_ALREADY_ACTIVE, player);
            }
        }
        // check player already completed too many times
        if (context.checkPlayerMaxCompletions()) {
            int maxCompletions = quest.getMaxCompletions().parse(party).orElse(-1);
            if (maxCompletions > 0) {
                for (Player player : party.getAllPlayers()) {
                    // Only SUCCESS entries in the quest history count; e.g. with maxCompletions 2,
                    // a member with two successful completions fails.
                    int historyCompletions = users.get(player).getQuestHistory().getElements(quest.getId(), CollectionUtils.asList(QuestEndType.SUCCESS), -1L).size();
                    if (historyCompletions >= maxCompletions) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_MAX_COMPLETIONS, player);
                }
            }
        }
        // check max quests perm
        if (context.checkPlayerMaxQuests()) {
            for (Player player : party.getAllPlayers()) {
                // Passes the count the player would have after starting this quest, so a player
                // with 4 active quests is checked against 5.
                if (!ConfigQC.canHaveMaxConcurrentQuests(player, users.get(player).getActiveQuests().size() + 1)) {
                    return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_TOO_MANY_QUESTS, player);
                }
            }
        }
        // check party cooldown
        if (context.checkPlayerCooldown()) {
            Pair<Player, Long> cooldown = quest.getCooldown().mustWaitUntil(quest, party.getAllPlayers(), party);
            // Reports the player named by the cooldown and the remaining wait in milliseconds,
            // taken as the wait-until time minus the current time.
            if (cooldown != null) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_COOLDOWN, cooldown.getA(), cooldown.getB() - System.currentTimeMillis());
        }
        // check groups
        Set<ElementGroup> groups = WorkerQC.inst().getModelsGroupsCache(party.getLeader()).get(quest);
        // Groups come from the leader's cache for this quest; when null, all three group checks
        // are skipped.
        if (context.checkGroupMaxInstances() && groups != null) {
            for (ElementGroup group : groups) {
                int max = group.getMaxConcurrent().parse(party).orElse(-1);
                if (max > 0) {
                    for (Player player : party.getAllPlayers()) {
                        // A member at or above a group's positive limit fails; e.g. max 2 with two
                        // active quests in that group fails.
                        if (users.get(player).getActiveQuestsWithGroup(group.getId()).size() >= max) {
                            return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_GROUP_TOO_MANY_QUESTS, player);
                        }
                    }
                }
            }
        }
        if (context.checkGroupExecutionOrder() && groups != null) {
            for (ElementGroup group : groups) {
                boolean check = group.getExecutionOrder().parse(party).orElse(false);
                if (check) {
                    List<ElementModel> groupQuests = group.getQuests().parse(party).orEmptyList();
                    // Only the immediate predecessor in the group list must have been completed
                    // successfully; index 0 (first quest) or -1 (not listed) skips this.
                    int index = groupQuests.indexOf(quest);
                    if (index > 0) {
                        ElementModel previous = groupQuests.get(index - 1);
                        for (Player player : party.getAllPlayers()) {
                            if (!users.get(player).getQuestHistory().hasElement(previous.getId(), CollectionUtils.asList(QuestEndType.SUCCESS))) {
                                return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_GROUP_PREVIOUS_QUEST_NOT_COMPLETED, player);
                            }
                        }
                    }
                }
            }
        }
        // check player count
        if (context.checkPlayerCount()) {
            // Min and max players both default to 1 when unset, so an unset max only admits
            // single-player parties.
            int needPlayers = quest.getMinPlayers().parse(party).orElse(1);
            if (party.size() < needPlayers) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.QUEST_NOT_ENOUGH_PLAYERS, new ArrayList<>());
            int maxPlayers = quest.getMaxPlayers().parse(party).orElse(1);
            if (party.size() > maxPlayers) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.QUEST_TOO_MANY_PLAYERS, new ArrayList<>());
        }
        // check player tokens
        if (context.checkPlayerTokens()) {
            for (Player player : party.getAllPlayers()) {
                int tokens = users.get(player).getQuestPools().getTokens(quest, player);
                // Every member needs at least one token from their quest pools for this quest.
                if (tokens <= 0) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_NO_TOKENS, player);
            }
        }
        // check quest start perm
        if (context.checkPlayerPermission()) {
            Permission permissionStartReq = quest.getPermissionStartRestriction().parse(party).orNull();
            // With no configured start permission, every player passes.
            if (permissionStartReq != null) {
                for (Player player : party.getAllPlayers()) {
                    if (!permissionStartReq.has(player)) {
                        return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_NO_PERMISSION, player);
                    }
                }
            }
        }
        // check world
        if (context.checkPlayerWorld()) {
            for (Player player : party.getAllPlayers()) {
                if (!quest.isWorldAllowed(player.getWorld(), party)) {
                    return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.PLAYER_DISALLOWED_WORLD, player);
                }
            }
        }
        // check group conditions
        if (context.checkGroupStartConditions() && groups != null) {
            for (ElementGroup group : groups) {
                for (Player player : party.getAllPlayers()) {
                    // Group start conditions are matched per player, and the first player failing
                    // any group's conditions is reported with the errors.
                    ConditionsCheckResult conditionsRes = group.getConditionsStartRestriction().match(player, null, party, true);
                    if (!conditionsRes.isValid()) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.GROUP_START_CONDITIONS_DONT_MATCH, player, conditionsRes.getErrors());
                }
            }
        }
        // check conditions
        if (context.checkStartConditions()) {
            // Quest start conditions are matched against the whole party at once, and the result
            // itself names the member at fault.
            ConditionsCheckResult conditionsRes = quest.getConditionsStartRestriction().match(party.getAllPlayers(), null, party, true);
            if (!conditionsRes.isValid()) return PreconditionsCheckResult.of(context, quest, party, PreconditionsCheckResult.Result.START_CONDITIONS_DONT_MATCH, conditionsRes.getAtFault(), conditionsRes.getErrors());
        }
        // ok
        return PreconditionsCheckResult.of(context, quest, party, alreadyExceededConcurrent ? PreconditionsCheckResult.Result.VALID_FOR_QUEUE : PreconditionsCheckResult.Result.VALID, new ArrayList<>());
    }
}
