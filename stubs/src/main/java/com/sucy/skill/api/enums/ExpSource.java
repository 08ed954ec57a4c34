// Stand-in for the SkillAPI plug-in: where class experience comes from
package com.sucy.skill.api.enums;

public enum ExpSource { MOB, BLOCK_BREAK, BLOCK_PLACE, CRAFT, COMMAND, QUEST, SPECIAL }
