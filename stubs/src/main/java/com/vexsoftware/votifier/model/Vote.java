// Stand-in for the NuVotifier plug-in: a vote received from a voting site
package com.vexsoftware.votifier.model;

public class Vote {

	private final String serviceName;
	private final String username;
	private final String address;
	private final String timeStamp;

	public Vote(String serviceName, String username, String address, String timeStamp) {
		this.serviceName = serviceName;
		this.username = username;
		this.address = address;
		this.timeStamp = timeStamp;
	}

	public String getUsername() { return username; }
}
