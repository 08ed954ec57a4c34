package com.calnorex.gcore.lib.scoreboard;

import java.util.ArrayList;
import java.util.List;

/**
 * What a sidebar shows: a title and lines, from top to bottom.
 */
public class ScoreboardBuilder {

	private String title = "";
	private final List<String> lines = new ArrayList<>();

	public ScoreboardBuilder title(String title) {
		this.title = title == null ? "" : title;
		return this;
	}

	public ScoreboardBuilder addAll(List<String> lines) {
		// Null adds nothing; null lines are kept, and the sidebar shows them as empty lines.
		if (lines != null) {
			this.lines.addAll(lines);
		}
		return this;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getLines() {
		// The list itself, not a copy.
		return lines;
	}

}
