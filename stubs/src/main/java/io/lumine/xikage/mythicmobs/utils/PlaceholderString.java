// Stand-in for the MythicMobs plug-in (4.x): a text shown to players (a mob's display name)
package io.lumine.xikage.mythicmobs.utils;

public class PlaceholderString {

	private final String text;

	public PlaceholderString(String text) {
		this.text = text;
	}

	public String get() { return text; }

	@Override
	public String toString() { return text; }
}
