package com.calnorex.gcore.lib.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * A chat message of parts that can show a text on hover and run a command on click, sent as JSON chat:
 * new JsonMessage().append("text").setHover("hover").setCommand("/cmd").build(), then send(player).
 */
public class JsonMessage {

	/**
	 * Guarded by its own lock, since parts may be built on one thread while the message is turned
	 * to JSON on another.
	 */
	private final List<JsonObject> parts = new ArrayList<>();

	/**
	 * Starts a part of the message; it's added by its build().
	 */
	public JsonStringBuilder append(String text) {
		return new JsonStringBuilder(text);
	}

	/**
	 * The message as a JSON chat component: {"text":"","extra":[parts]}.
	 */
	public String toJson() {
		JsonObject message = new JsonObject();
		message.addProperty("text", "");
		JsonArray extra = new JsonArray();
		synchronized (parts) {
			// Copied under the lock, so the JSON holds only parts whose build() has finished.
			parts.forEach(extra::add);
		}
		message.add("extra", extra);
		return message.toString();
	}

	public void send(Player player) {
		if (player != null) {
			player.sendJsonMessage(toJson());
		}
	}

	public void send(Collection<? extends Player> players) {
		// The JSON is built once for all players. Iterating a copy keeps sending unaffected if the
		// collection changes meanwhile.
		String json = toJson();
		new ArrayList<>(players).forEach(player -> player.sendJsonMessage(json));
	}

	// ----- part
	public class JsonStringBuilder {

		private final String text;
		private String hover = null;
		private String command = null;

		private JsonStringBuilder(String text) {
			// A null text becomes an empty part rather than a "text":null property.
			this.text = text == null ? "" : text;
		}

		/**
		 * The text shown when the part is hovered (null for none).
		 */
		public JsonStringBuilder setHover(String hover) {
			this.hover = hover;
			return this;
		}

		/**
		 * The command run by the player who clicks the part (null for none).
		 */
		public JsonStringBuilder setCommand(String command) {
			this.command = command;
			return this;
		}

		/**
		 * Adds this part to the message.
		 */
		public JsonMessage build() {
			JsonObject part = new JsonObject();
			part.addProperty("text", text);
			// Each event is written only when set, so a part with neither is plain text, as
			// {"text":"hi"}.
			if (hover != null) {
				JsonObject event = new JsonObject();
				event.addProperty("action", "show_text");
				event.addProperty("value", hover);
				part.add("hoverEvent", event);
			}
			if (command != null) {
				JsonObject event = new JsonObject();
				event.addProperty("action", "run_command");
				event.addProperty("value", command);
				part.add("clickEvent", event);
			}
			synchronized (parts) {
				parts.add(part);
			}
			// Returns the message so that more parts can be appended in the same chain.
			return JsonMessage.this;
		}

	}

}
