/*
 * A single-player running quest built from a functional model. The player is the leader and the
 * only member. The UUID list and the online player list are cached at construction and returned
 * for role queries that include the leader. The state is just a stopped flag, and the save hooks
 * are empty, so the quest is never persisted. Placeholders resolve through a ReplacerData that is
 * built lazily.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.string.placeholder.CustomMatcher;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestError;
import com.calnorex.questcreator.lib.quest.QuestState;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUserRole;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class FunctionalQuest extends AbstractQuest {

	private final Player player;
	private final List<UUID> cachePlayers;
	private final List<Player> cacheOnlinePlayers;
	private final ElementFunctionalModel model;
	private boolean stopped = false;

	public FunctionalQuest(Player player, ElementFunctionalModel model) {
		super(model.getId());
		this.player = player;
		this.cachePlayers = CollectionUtils.asList(player.getUniqueId());
		this.cacheOnlinePlayers = CollectionUtils.asList(player);
		this.model = model;
	}

	// ----- ids
	public ElementFunctionalBranch getModelBranch(String branchId) {
		return getModel().getBranches().getValue(branchId).orNull();
	}

	public ElementFunctionalQuestObject getModelBranchObject(String branchId, String objectId) {
		// If the branch id is unknown, getModelBranch returns null and this line throws
		// NullPointerException. If only the object id is unknown, the result is null.
		return getModelBranch(branchId).getObjects().getValue(objectId).orNull();
	}

	// ----- model
	@Override
	public ElementFunctionalModel getModel() {
		return model;
	}

	// ----- overrides
	@Override
	public void fastFail(QuestStopCause stopCause, String error) {
		// The quest is stopped first and only then is QuestError thrown, with the message made of
		// the cause's enum name, " : " and the error text.
		QuestUtilsFlowStop.stopQuest(this, false);
		throw new QuestError(stopCause.name() + " : " + error);
	}

	@Override
	public QuestState getState() {
		return stopped ? QuestState.ENDED : QuestState.RUNNING;
	}

	@Override
	public boolean isStopping() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public void setToSave() {
		// never save functional quests
	}

	@Override
	public void setLastUpdate(long lastUpdate) {
		// never save functional quests
	}

	@Override
	public UUID getLeader() {
		return player.getUniqueId();
	}

	@Override
	public Player getParser() {
		return getOnlineLeader();
	}

	@Override
	public List<UUID> getPlayers(QuestUserRole... roles) {
		// The cached list is returned when no role is given, when several roles are given, or when
		// the single role is LEADER. A single non-leader role returns null, so getPlayers(LEADER)
		// gives the one-UUID list and getPlayers(any other single role) gives null.
		if (roles.length == 0 || roles.length > 1 || roles[0].equals(QuestUserRole.LEADER)) {
			return cachePlayers;
		} else {
			return null;
		}
	}

	@Override
	public List<UUID> getPlayers(Set<QuestUserRole> roles) {
		// The same rule applies to the set form: an empty set or a set with several roles gets the
		// cache, and a singleton set with any role other than LEADER gets null.
		if (roles.isEmpty() || roles.size() > 1 || roles.contains(QuestUserRole.LEADER)) {
			return cachePlayers;
		} else {
			return null;
		}
	}

	@Override
	public List<Player> getOnlinePlayers(QuestUserRole... roles) {
		if (roles.length == 0 || roles.length > 1 || roles[0].equals(QuestUserRole.LEADER)) {
			return cacheOnlinePlayers;
		} else {
			return null;
		}
	}

	@Override
	public List<Player> getOnlinePlayers(Set<QuestUserRole> roles) {
		if (roles.isEmpty() || roles.size() > 1 || roles.contains(QuestUserRole.LEADER)) {
			return cacheOnlinePlayers;
		} else {
			return null;
		}
	}

	@Override
	public boolean isPlayer(UUID player) {
		return this.player.getUniqueId().equals(player);
	}

	// ----- environment
	@Override
	public String logspamWorldConfig() {
		// Joins the parsed whitelist and blacklist with "/". A side that parses to nothing appears
		// as "null", so with neither set the result is "null/null".
		return getModel().getWorldRestriction().getWhitelist().parseGeneric().orNull() + "/" + getModel().getWorldRestriction().getBlacklist().parseGeneric().orNull();
	}

	// ----- replacers
	private transient ReplacerData replacerCache = null;

	@Override
	public ReplacerData getReplacerData() {
		// Built on the first call and reused afterwards. It adds the player and a matcher labelled
		// with the model id.
		return replacerCache != null ? replacerCache : (replacerCache = new ReplacerData().with(player).with("functional quest " + getModelId(), (CustomMatcher) token -> {
			// The prefix test ignores case, and the name is cut from the fixed prefix length to
			// just before the last character, so "{variable:kills}" looks up "kills". The result
			// is null when the leader's user is not cached.
			if (token.toLowerCase().startsWith("{variable:")) {
				UserQC leaderUser = UserQC.cachedOrNull(getLeader());
				return leaderUser == null ? null : leaderUser.getVariable(token.substring("{variable:".length(), (token.length() - 1)));
			} else if (token.toLowerCase().startsWith("{mvariable:")) {
				// "{mvariable:name}" resolves through getModelVariable in the same way, and any
				// other token gives null.
				return getModelVariable(token.substring("{mvariable:".length(), (token.length() - 1)));
			}
			return null;
		}));
	}

}
