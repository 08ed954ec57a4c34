// Stand-in for the QuantumRPG plug-in: a user's class, level, experience and skill points (experience past a level's need levels up)
package su.nightexpress.quantumrpg.modules.list.classes.api;

import su.nightexpress.quantumrpg.modules.list.classes.objects.ClassAttributeType;

public class UserClassData {

	private volatile RPGClass rpgClass = null;
	private volatile int level = 1;
	private volatile int exp = 0;
	private volatile int skillPoints = 0;

	/** the class id, or null without a class */
	public String getClassId() { return rpgClass == null ? null : rpgClass.getId(); }
	public int getLevel() { return level; }
	public int getExp() { return exp; }
	public int getSkillPoints() { return skillPoints; }

	public double getAttribute(ClassAttributeType type) {
		return rpgClass == null ? 0d : rpgClass.getAttributeValue(type, level);
	}

	/** takes the class, from level 1 */
	public void setClass(RPGClass rpgClass) {
		this.rpgClass = rpgClass;
		this.level = 1;
		this.exp = 0;
		this.skillPoints = 0;
	}
}
