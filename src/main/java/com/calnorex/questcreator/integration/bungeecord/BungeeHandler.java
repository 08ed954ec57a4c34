/*
 * Relays quest and user cache changes between servers behind a BungeeCord proxy over the
 * "BungeeCord" plugin channel. Outgoing updates go through sendForward, which wraps a payload
 * written by a callback into a Forward frame for all online servers. The matching branch in
 * onPluginMessageReceived reads the same fields in the same order and applies them to the local
 * user cache or quest board. One static instance is set by the constructor and by activate and
 * cleared by deactivate, so callers reach it through inst or ifPresentDo. A plugin message needs a
 * connected player to carry it, so nothing is sent while the server has no player online. The
 * shared maps and sets hold pending coop quest checks and offline checks between a request and its
 * reply.
 */
package com.calnorex.questcreator.integration.bungeecord;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.function.ThrowableBiConsumer;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.QuestEndType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.ChannelNotRegisteredException;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeHandler implements PluginMessageListener {

	private static BungeeHandler instance = null;
	public static BungeeHandler inst() { return instance; }
	/**
	 * Runs the consumer only while an instance is registered, so after deactivate the call does
	 * nothing.
	 */
	public static void ifPresentDo(Consumer<BungeeHandler> consumer) {
		if (instance != null) {
			consumer.accept(instance);
		}
	}

	// -------------------------------------------------
	// vars
	// -------------------------------------------------

	public final String CHANNEL_LEADER_RECONNECTED = "QCLeaderReconnected";
	public final String CHANNEL_CAN_LOAD_COOP_QUEST = "QCCanLoadCoopQuest";
	public final String CHANNEL_DISALLOW_LOAD_COOP_QUEST = "QCDisallowCoopQuestLoading";
	public final String CHANNEL_PLAYER_CONNECTION = "QCDisallowCoopQuestLoading";

	/**
	 * Each update channel pairs one send method below with one receive branch, and both sides must
	 * write and read the same fields in the same order.
	 */
	public final String CHANNEL_UPDATE_CACHED_USER_VARIABLE = "QCUpdateCachedUserVariable";
	public final String CHANNEL_UPDATE_CACHED_USER_LAST_PROGRESSED_QUEST = "QCUpdateCachedUserLastProgressedQuest";
	public final String CHANNEL_UPDATE_CACHED_USER_REMOVE_QUEST = "QCUpdateCachedUserRemoveQuest";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_END_OBJECT = "QCUpdateCachedUserAddAwaitingEndObject";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_POOl_REWARD = "QCUpdateCachedUserAddAwaitingPoolReward";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_GROUP_REWARD = "QCUpdateCachedUserAddAwaitingGroupReward";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_HISTORY_ELEMENT = "QCUpdateCachedUserAddHistoryElement";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_POOL_TOKEN = "QCUpdateCachedUserAddPoolToken";
	public final String CHANNEL_UPDATE_CACHED_USER_ADD_POOL_STREAK = "QCUpdateCachedUserAddPoolStreak";
	public final String CHANNEL_UPDATE_CACHED_USER_RESET_POOL_STREAK = "QCUpdateCachedUserResetPoolStreak";

	/**
	 * Keyed by leader UUID. When a leader-reconnected message names that leader, the referenced
	 * quests are disposed from the cache and the entry is removed.
	 */
	public Map<UUID, Set<KeyReference<UUID>>> mightDisposeQuestsIfLeaderReconnect = new HashMap<>();
	public Set<UUID> leaderReconnectedHere = new HashSet<>();
	/**
	 * Quest UUIDs waiting on other servers. A disallow reply drops a quest from the cache only if
	 * its UUID is in this set, and because removal empties the slot, a second reply for the same
	 * quest does nothing.
	 */
	public Set<UUID> awaitCoopQuestConfirmation = new HashSet<>();
	/**
	 * Keyed by player name. A holds the offline callback and B the online one. A second check for
	 * the same name replaces the earlier pair, so only the last pair runs.
	 */
	public Map<String, Pair<Runnable, Runnable>> makeSureIsOffline = new HashMap<>();

	// -------------------------------------------------
	// activation
	// -------------------------------------------------

	public BungeeHandler() {
		instance = this;
	}

	public void activate() {
		// Set again here as well as in the constructor, so an activate after deactivate makes this
		// object current again, as the retry in sendForward needs.
		instance = this;
		// register channels
		Bukkit.getMessenger().registerOutgoingPluginChannel(QuestCreator.inst(), "BungeeCord");
		// Every message on the BungeeCord channel is routed to onPluginMessageReceived, which
		// handles both proxy replies and forwarded updates.
		Bukkit.getMessenger().registerIncomingPluginChannel(QuestCreator.inst(), "BungeeCord", this);
	}

	public void deactivate() {
		// no longer the handler once deactivated (disabled, or reloaded without bungeecord)
		instance = null;
		// unregister channels
		Bukkit.getMessenger().unregisterOutgoingPluginChannel(QuestCreator.inst(), "BungeeCord");
		Bukkit.getMessenger().unregisterIncomingPluginChannel(QuestCreator.inst(), "BungeeCord", this);
	}

	// -------------------------------------------------
	// receive
	// -------------------------------------------------

	@Override
	public void onPluginMessageReceived(String channel, Player receiver, byte[] message) {
		if (!channel.equals("BungeeCord")) {
			return;
		}
		// Stays null for PlayerList replies, so a failure there is logged with channel null.
		String subchannel = null;
		try {
			ByteArrayDataInput input = ByteStreams.newDataInput(message);
			String sub = input.readUTF();
			if (sub.equals("PlayerList")) {
				QuestCreator.inst().getBungeeLogger().info("Received regular/" + sub);
				if (input.readUTF().equals("ALL")) {
					// A PlayerList reply for ALL carries the server name "ALL" and then one
					// comma-and-space separated list of names. Every pending check runs once (taken
					// out first): its online callback if its player is listed, its offline one otherwise.
					List<String> online = List.of(input.readUTF().split(", "));
					// The callbacks run from a copy taken after the map is cleared. A callback
					// that starts a new check adds to the emptied map without disturbing this
					// loop, and it waits for the next reply.
					Map<String, Pair<Runnable, Runnable>> pending = new HashMap<>(makeSureIsOffline);
					makeSureIsOffline.clear();
					pending.forEach((player, pair) -> (online.contains(player) ? pair.getB() : pair.getA()).run());
				}
			} else if (sub.startsWith("QC")) {  // the proxy delivers a forward as subchannel, data length, data
				subchannel = sub;
				// read message
				short messageLength = input.readShort();
				byte[] messageBytes = new byte[messageLength];
				input.readFully(messageBytes);
				// read data
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(messageBytes));
				List<String> receivedLog = new ArrayList<>();
				if (subchannel.equals(CHANNEL_LEADER_RECONNECTED)) {
					// The UUID is rebuilt from the most and then the least significant long, the
					// order every send method writes.
					UUID leaderUUID = new UUID(in.readLong(), in.readLong());
					// clean leader
					Set<KeyReference<UUID>> toDispose = mightDisposeQuestsIfLeaderReconnect.remove(leaderUUID);
					if (toDispose != null) {
						// Disposal is queued on the async thread with no completion callback.
						BoardQuests.inst().disposeCacheElements(BukkitThread.ASYNC, toDispose, null);
					}
					receivedLog.add(leaderUUID.toString());
				} else if (subchannel.equals(CHANNEL_CAN_LOAD_COOP_QUEST)) {
					UUID questUUID = new UUID(in.readLong(), in.readLong());
					// if the quest is still loaded locally, tell the other servers not to load it
					if (BoardQuests.inst().getCachedValue(questUUID) != null) {
						sendForward(CHANNEL_DISALLOW_LOAD_COOP_QUEST, (writer, log) -> {
							writer.writeLong(questUUID.getMostSignificantBits());
							writer.writeLong(questUUID.getLeastSignificantBits());
							log.add(questUUID.toString());
						});
					}
					receivedLog.add(questUUID.toString());
				} else if (subchannel.equals(CHANNEL_DISALLOW_LOAD_COOP_QUEST)) {
					UUID questUUID = new UUID(in.readLong(), in.readLong());
					// another server still has the quest loaded: drop it from the local cache
					if (awaitCoopQuestConfirmation.remove(questUUID)) {
						BoardQuests.inst().removeElementsFromCache(CollectionUtils.asSet(new KeyReference[] { KeyReference.of(questUUID) }));
					}
					receivedLog.add(questUUID.toString());
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_VARIABLE)) {
					// get user and run
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					// The variable and the value are read in the order
					// sendUpdateCachedUserVariable writes them.
					String variable = in.readUTF(), value = in.readUTF();
					UserQC.forCached(userUUID, user -> user.setVariable(variable, value));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(variable);
					receivedLog.add(value);
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_LAST_PROGRESSED_QUEST)) {
					// get user and run
					UUID userUUID = new UUID(in.readLong(), in.readLong()), questUUID = new UUID(in.readLong(), in.readLong());
					UserQC.forCached(userUUID, user -> user.setLastProgressedQuest(questUUID));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(questUUID.toString());
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_REMOVE_QUEST)) {
					// get user and run
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					String modelId = in.readUTF();
					UserQC.forCached(userUUID, user -> user.removeActiveQuest(modelId));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(modelId);
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_END_OBJECT)) {
					// get user and run
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					String modelId = in.readUTF();
					// valueOf throws on a name with no matching constant. The catch below then
					// logs the error and nothing reaches the user.
					QuestEndType endType = QuestEndType.valueOf(in.readUTF());
					long ended = in.readLong();
					UserQC.forCached(userUUID, user -> user.addAwaitingEndObject(modelId, endType, ended));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(modelId);
					receivedLog.add(endType.toString());
					receivedLog.add(ended + "");
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_POOl_REWARD)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					// An id with no configured pool gives null. The update is skipped but still
					// logged as "null". The streak is read first in any case, so every field is
					// consumed.
					ElementPool pool = ConfigQC.pools.getElement(in.readUTF()).orNull();
					int streak = in.readInt();
					if (pool != null) {
						UserQC.forCached(userUUID, user -> user.addAwaitingPoolReward(pool, streak));
					}
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(pool == null ? "null" : pool.getId());
					receivedLog.add(streak + "");
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_GROUP_REWARD)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					// An unknown group id skips the update, and the log records "null".
					ElementGroup group = ConfigQC.groups.getElement(in.readUTF()).orNull();
					if (group != null) {
						UserQC.forCached(userUUID, user -> user.addAwaitingGroupReward(group));
					}
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(group == null ? "null" : group.getId());
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_HISTORY_ELEMENT)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					String elementJson = in.readUTF();
					// The element travels as Gson JSON text, written by
					// sendUpdateCachedUserAddHistoryElement with the same Gson instance.
					QuestHistoryElement element = QuestCreator.inst().getGson().fromJson(elementJson, QuestHistoryElement.class);
					UserQC.forCached(userUUID, user -> user.getQuestHistory().addElement(user, element));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(elementJson);
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_POOL_TOKEN)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					String modelId = in.readUTF();
					// Each message adds exactly one token, so three messages for the same model
					// add three.
					UserQC.forCached(userUUID, user -> user.getQuestPools().alterActualTokens(user, modelId, 1));
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(modelId);
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_ADD_POOL_STREAK)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					ElementPool pool = ConfigQC.pools.getElement(in.readUTF()).orNull();
					if (pool != null) {
						// Increments the streak by one for each message, unlike the reset branch,
						// which sets it to zero.
						UserQC.forCached(userUUID, user -> user.getQuestPools().alterStreak(user, pool, 1));
					}
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(pool == null ? "null" : pool.getId());
				} else if (subchannel.equals(CHANNEL_UPDATE_CACHED_USER_RESET_POOL_STREAK)) {
					UUID userUUID = new UUID(in.readLong(), in.readLong());
					ElementPool pool = ConfigQC.pools.getElement(in.readUTF()).orNull();
					if (pool != null) {
						UserQC.forCached(userUUID, user -> user.getQuestPools().setStreak(user, pool, 0));
					}
					// log
					receivedLog.add(userUUID.toString());
					receivedLog.add(pool == null ? "null" : pool.getId());
				} else {
					// An unknown QC subchannel returns before the success log below, so only this
					// line records it.
					QuestCreator.inst().getBungeeLogger().info("Received unknown Forward/" + subchannel);
					return;
				}
				// log
				QuestCreator.inst().getBungeeLogger().info("Received Forward/" + subchannel + ", params " + StringUtils.toTextString(", ", receivedLog));
			}
		} catch (Throwable exception) {
			// Any read or apply failure lands here, including truncated payloads and bad enum
			// names, and is logged with the subchannel when one was read.
			QuestCreator.inst().getMainLogger().error("Couldn't read bungee message from channel " + subchannel, exception);
		}
	}

	// -------------------------------------------------
	// send
	// -------------------------------------------------

	public void sendRegular(ThrowableBiConsumer<ByteArrayDataOutput, List<String>> writer) {
		// Any online player can carry the message. With nobody online the writer never runs,
		// nothing is sent and nothing is logged.
		PlayerUtils.getOnline().stream().findAny().ifPresent(sender -> {
			try {
				// create output data
				ByteArrayDataOutput output = ByteStreams.newDataOutput();
				// write data from callback
				List<String> log = new ArrayList<>();
				// The callback writes the whole message, subchannel name included. Unlike
				// sendForward, no framing or length is added here.
				writer.accept(output, log);
				// send
				sender.sendPluginMessage(QuestCreator.inst(), "BungeeCord", output.toByteArray());
				// log
				QuestCreator.inst().getBungeeLogger().info("Sending regular, params " + StringUtils.toTextString(", ", log));
			} catch (Throwable exception) {
				QuestCreator.inst().getMainLogger().error("Couldn't send bungee message", exception);
			}
		});
	}

	/**
	 * Broadcasts a payload to the other servers under a custom subchannel. The frame is "Forward",
	 * target "ONLINE", the subchannel, the short length and the bytes; the proxy delivers the
	 * subchannel, the length and the bytes, the layout the receive side parses.
	 */
	public void sendForward(String subchannel, ThrowableBiConsumer<DataOutputStream, List<String>> writer) {
		// As in sendRegular, the message needs an online player to carry it and is silently
		// dropped when there is none.
		PlayerUtils.getOnlineStream().findAny().ifPresent(sender -> {
			try {
				// create output data
				ByteArrayDataOutput output = ByteStreams.newDataOutput();
				output.writeUTF("Forward");
				output.writeUTF("ONLINE");
				output.writeUTF(subchannel);
				// map data
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				List<String> log = new ArrayList<>();
				// The payload is built in its own buffer so its byte count is known before it is
				// appended.
				writer.accept(new DataOutputStream(out), log);
				// write data
				byte[] messageBytes = out.toByteArray();
				// The length is stored in two bytes and read back as a signed short, so a payload
				// must stay within 32767 bytes to come back as a positive length.
				output.writeShort(messageBytes.length);
				output.write(messageBytes);
				// send
				byte[] msg = output.toByteArray();
				try {
					sender.sendPluginMessage(QuestCreator.inst(), "BungeeCord", msg);
					QuestCreator.inst().getBungeeLogger().info("Sending Forward/ONLINE/" + subchannel + ", params " + StringUtils.toTextString(", ", log));
				} catch (ChannelNotRegisteredException ignored) {
					// not registered: reregister and send again
					deactivate();
					activate();
					sender.sendPluginMessage(QuestCreator.inst(), "BungeeCord", msg);
					QuestCreator.inst().getBungeeLogger().info("Sending Forward/ONLINE/" + subchannel + ", params " + StringUtils.toTextString(", ", log));
				}
			} catch (Throwable exception) {
				QuestCreator.inst().getMainLogger().error("Couldn't send bungee message in channel " + subchannel, exception);
			}
		});
	}

	/**
	 * Registers the callbacks and then asks the proxy for the player list of all servers. The
	 * receive side runs the callbacks when the reply arrives. If no player is online, no request
	 * is sent and the pair stays pending until some later ALL reply.
	 */
	public void makeSurePlayerIsOffline(String playerName, Runnable ifOffline, Runnable ifOnline) {
		makeSureIsOffline.put(playerName, Pair.of(ifOffline, ifOnline));
		// The proxy answers this request with "PlayerList", "ALL" and a comma-and-space separated
		// list of names, which the receive side splits.
		sendRegular((out, log) -> {
			out.writeUTF("PlayerList");
			out.writeUTF("ALL");
			log.add("PlayerList");
			log.add("ALL");
		});
	}

	public void sendUpdateCachedUserVariable(UUID userUUID, String variable, String value) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_VARIABLE, (out, log) -> {
			// The UUID goes out as its most and then its least significant long, followed by the
			// fields in the order the receive branch reads them.
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(variable);
			out.writeUTF(value);
			log.add(userUUID.toString());
			log.add(variable);
			log.add(value);
		});
	}

	public void sendUpdateCachedUserLastProgressedQuest(UUID userUUID, UUID lastProgressedQuest) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_LAST_PROGRESSED_QUEST, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			// Two UUIDs in a row make four longs, and the receive branch rebuilds them in the same
			// order.
			out.writeLong(lastProgressedQuest.getMostSignificantBits());
			out.writeLong(lastProgressedQuest.getLeastSignificantBits());
			log.add(userUUID.toString());
			log.add(lastProgressedQuest.toString());
		});
	}

	public void sendUpdateCachedUserRemoveQuest(UUID userUUID, String modelId) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_REMOVE_QUEST, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(modelId);
			log.add(userUUID.toString());
			log.add(modelId);
		});
	}

	public void sendUpdateCachedUserAddAwaitingEndObject(UUID userUUID, String modelId, QuestEndType endType, long ended) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_END_OBJECT, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(modelId);
			// name() gives the constant's exact name, which valueOf on the receive side turns back
			// into the enum.
			out.writeUTF(endType.name());
			out.writeLong(ended);
			log.add(userUUID.toString());
			log.add(modelId);
			log.add(endType.name());
			log.add(ended + "");
		});
	}

	public void sendUpdateCachedUserAddAwaitingPoolReward(UUID userUUID, String poolId, int streak) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_POOl_REWARD, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(poolId);
			// Written as a four-byte int to match readInt in the receive branch.
			out.writeInt(streak);
			log.add(userUUID.toString());
			log.add(poolId);
			log.add(streak + "");
		});
	}

	public void sendUpdateCachedUserAddAwaitingGroupReward(UUID userUUID, String groupId) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_AWAITING_GROUP_REWARD, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(groupId);
			log.add(userUUID.toString());
			log.add(groupId);
		});
	}

	public void sendUpdateCachedUserAddHistoryElement(UUID userUUID, QuestHistoryElement element) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_HISTORY_ELEMENT, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			// writeUTF accepts at most 65535 encoded bytes. Longer JSON throws, sendForward
			// catches and logs it, and nothing is sent.
			out.writeUTF(QuestCreator.inst().getGson().toJson(element));
			log.add(userUUID.toString());
			log.add(QuestCreator.inst().getGson().toJson(element));
		});
	}

	/**
	 * The receive side always adds one token for the model, so callers send one message for each
	 * token.
	 */
	public void sendUpdateCachedUserAddPoolToken(UUID userUUID, String modelId) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_POOL_TOKEN, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(modelId);
			log.add(userUUID.toString());
			log.add(modelId);
		});
	}

	/**
	 * The receive side adds one to the streak, or skips the update if no pool has this id there.
	 */
	public void sendUpdateCachedUserAddPoolStreak(UUID userUUID, String poolId) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_ADD_POOL_STREAK, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(poolId);
			log.add(userUUID.toString());
			log.add(poolId);
		});
	}

	/**
	 * The receive side sets the streak to zero rather than subtracting, so repeating the message
	 * gives the same result.
	 */
	public void sendUpdateCachedUserResetPoolStreak(UUID userUUID, String poolId) {
		sendForward(CHANNEL_UPDATE_CACHED_USER_RESET_POOL_STREAK, (out, log) -> {
			out.writeLong(userUUID.getMostSignificantBits());
			out.writeLong(userUUID.getLeastSignificantBits());
			out.writeUTF(poolId);
			log.add(userUUID.toString());
			log.add(poolId);
		});
	}

}
