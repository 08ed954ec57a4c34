package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnorex.questcreator.QCTest;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * With bungeecord: true (and the MySQL back end), the servers behind the proxy keep the cached users in sync through
 * plugin messages: a change here is forwarded to the others, a change forwarded by another server is applied here.
 */
class BungeeCordTest extends QCTest {

	@Test
	void userVariablesSyncThroughTheProxy() throws Exception {
		useMySQL();
		config("bungeecord: true");
		talk("talk");
		start();
		Player alex = join("Alex");
		server.tick(30);

		// sent: Forward to ONLINE, the subchannel, then the user's UUID, the variable and its value
		server.console("qc variable Alex gold SET 5");
		List<byte[]> sent = alex.getSentPluginMessages().stream().filter(message -> message.getKey().equals("BungeeCord")).map(Map.Entry::getValue).collect(Collectors.toList());
		// the join told the other servers that Alex reconnected here
		assertEquals(2, sent.size());
		ByteArrayDataInput in = ByteStreams.newDataInput(sent.get(0));
		assertEquals(List.of("Forward", "ONLINE", "QCLeaderReconnected"), List.of(in.readUTF(), in.readUTF(), in.readUTF()));
		in = ByteStreams.newDataInput(sent.get(1));
		assertEquals(List.of("Forward", "ONLINE", "QCUpdateCachedUserVariable"), List.of(in.readUTF(), in.readUTF(), in.readUTF()));
		// The short is the length of the data that follows.
		in.readShort();
		// The UUID travels as two longs, most significant bits first.
		assertEquals(alex.getUniqueId(), new UUID(in.readLong(), in.readLong()));
		assertEquals(List.of("gold", "5"), List.of(in.readUTF(), in.readUTF()));

		// received from another server, as the proxy delivers it: the subchannel, the data's length, the data
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeLong(alex.getUniqueId().getMostSignificantBits());
		data.writeLong(alex.getUniqueId().getLeastSignificantBits());
		data.writeUTF("silver");
		data.writeUTF("3");
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("QCUpdateCachedUserVariable");
		out.writeShort(bytes.size());
		out.write(bytes.toByteArray());
		server.receivePluginMessage("Alex", "BungeeCord", out.toByteArray());
		// silver was set by the received message alone.
		assertEquals("Variable silver : 3", run("qc variable Alex silver"));

		// a quest's variable is no user variable: nothing is forwarded for it
		server.console("qc start Alex talk");
		server.console("qc modelvariable Alex talk mv SET 7");
		// Only gold was ever forwarded as a user variable, which leaves out the quest's mv.
		assertEquals(List.of("gold"), alex.getSentPluginMessages().stream().filter(message -> message.getKey().equals("BungeeCord")).map(message -> ByteStreams.newDataInput(message.getValue()))
				.filter(input -> List.of(input.readUTF(), input.readUTF(), input.readUTF()).get(2).equals("QCUpdateCachedUserVariable")).map(input -> { input.readShort(); input.readLong(); input.readLong(); return input.readUTF(); }).collect(Collectors.toList()));
	}

	@Test
	void commandsOnAPlayerOfflineOnTheNetworkRunOnceThePlayerListComes() {
		useMySQL();
		config("bungeecord: true");
		start();
		join("Cid");
		server.quit("Cid");
		join("Alex");
		// Cid quit this server, so a command on Cid waits for the proxy's player list.
		server.tick(30);

		// the proxy lists other players, then nobody: the command runs; it lists Cid: Cid is online on another server
		for (String list : new String[] { "Alex, Bea", "", "Bea, Cid" }) {
			// The value is the list's length, so each round gets its own value: 9, 0, then 8.
			server.console("qc variable Cid topaz SET " + list.length());
			ByteArrayDataOutput out = ByteStreams.newDataOutput();
			out.writeUTF("PlayerList");
			out.writeUTF("ALL");
			out.writeUTF(list);
			server.receivePluginMessage("Alex", "BungeeCord", out.toByteArray());
			String said = console();
			// Only the last line the console printed is checked.
			assertEquals(list.contains("Cid") ? "This player is online on another server : try again there or once they're offline." : "Variable topaz is now " + list.length() + ".", said.substring(said.lastIndexOf('\n') + 1));
		}
	}

}
