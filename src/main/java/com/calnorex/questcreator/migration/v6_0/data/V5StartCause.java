/*
 * Maps each legacy v5 quest start cause onto a current QuestStartCause, fixed at construction and
 * returned by getMapping. The mapping is many-to-one: COMMAND, COMMAND_ADMIN and CHAT_CLICK all
 * become COMMAND, and the three interact causes all become ACTIVATOR_PHYSICAL, so the v5 cause
 * cannot be recovered.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import com.calnorex.questcreator.lib.quest.QuestStartCause;

public enum V5StartCause {
	
	COMMAND(QuestStartCause.COMMAND),
	COMMAND_ADMIN(QuestStartCause.COMMAND),
	CHAT_CLICK(QuestStartCause.COMMAND),
	GUI_CLICK(QuestStartCause.GUI),
	NPC_INTERACT(QuestStartCause.ACTIVATOR_PHYSICAL),
	BLOCK_INTERACT(QuestStartCause.ACTIVATOR_PHYSICAL),
	ENTITY_INTERACT(QuestStartCause.ACTIVATOR_PHYSICAL),
	AUTO_START(QuestStartCause.ACTIVATOR_AUTO),
	POOL_START(QuestStartCause.ACTIVATOR_AUTO),
	GOTO_START(QuestStartCause.GOTO),
	PLUGIN(QuestStartCause.PLUGIN),
	;

	private QuestStartCause mapping;
	private V5StartCause(QuestStartCause mapping) {
		this.mapping = mapping;
	}
	public QuestStartCause getMapping() {
		return mapping;
	}
	
}
