// Stand-in for the NuVotifier plug-in: a vote received from a voting site
package com.vexsoftware.votifier.model;

public class Vote {

	private final String username;

	public Vote(String username) {
		this.username = username;
	}

	public String getUsername() { return username; }
}
