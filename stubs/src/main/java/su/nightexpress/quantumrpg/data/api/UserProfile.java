// Stand-in for the QuantumRPG plug-in: a user's profile and its class data
package su.nightexpress.quantumrpg.data.api;

import su.nightexpress.quantumrpg.modules.list.classes.api.UserClassData;

public class UserProfile {

	private final UserClassData classData = new UserClassData();

	public UserClassData getClassData() { return classData; }
}
