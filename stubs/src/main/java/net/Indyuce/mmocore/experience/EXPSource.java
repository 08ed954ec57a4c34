// Stand-in for the MMOCore plug-in: where experience comes from
package net.Indyuce.mmocore.experience;

public enum EXPSource { SOURCE, COMMAND, VANILLA, QUEST, FISHING, OTHER }
