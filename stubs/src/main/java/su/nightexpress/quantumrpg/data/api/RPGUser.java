// Stand-in for the QuantumRPG plug-in: a user and its active profile
package su.nightexpress.quantumrpg.data.api;

public class RPGUser {

	private final UserProfile profile = new UserProfile();

	public UserProfile getActiveProfile() { return profile; }
}
