/*
 * Entry of a quest object list that is either LOCAL, owning its quest object, or GLOBAL, holding
 * only a key and a list-specific goto. The IElement methods delegate to the actual value, which
 * for global nodes is fetched from the shared global collection on each call. Equality and hashing
 * use the key alone.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.element.struct.IElement;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.struct.list.referenceable.NodeType;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

import java.util.Objects;

public final class QuestObjectNode implements IElement {

	private final NodeType type;
	private final String key;
	/**
	 * Null for global nodes.
	 */
	private final ElementQuestObject value;
	/**
	 * Null for local nodes.
	 */
	private final ElementGoto localGoto;

	public QuestObjectNode(String key, ElementGoto localGoto) {
		this.type = NodeType.GLOBAL;
		this.key = key;
		this.value = null;
		this.localGoto = localGoto;
	}

	public QuestObjectNode(String key, ElementQuestObject element) {
		this.type = NodeType.LOCAL;
		this.key = key;
		this.value = element;
		this.localGoto = null;
	}

	// ----------------------------------------
	// Getters
	// ----------------------------------------

	public NodeType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public ElementQuestObject getActualValue() {
		// A global node looks its key up anew each time, so it follows the shared collection and
		// is null when no global object has that key.
		return value != null ? value : ConfigQC.globalQuestObjects.getElement(key).orNull();
	}

	public ElementGoto getActualGoto() {
		// Local nodes use their object's own goto; global nodes use the goto stored in this node.
		return value != null ? value.getGoto() : localGoto;
	}

	public ElementGoto getLocalGoto() {
		return localGoto;
	}

	// ----------------------------------------
	// Implementation
	// ----------------------------------------

	@Override
	public String getId() {
		return getKey();
	}

	@Override
	public boolean hasParseableLocations() {
		return getActualValue().hasParseableLocations();
	}

	@Override
	public String getTypeName() {
		return getActualValue().getTypeName();
	}

	@Override
	public String getConfigurationPath() {
		return getActualValue().getConfigurationPath();
	}

	@Override
	public SuperElement getSuperElement() {
		return getActualValue().getSuperElement();
	}

	// ----------------------------------------
	// Overrides
	// ----------------------------------------

	@Override
	public int hashCode() {
		// Hash and equality use only the key, so a local and a global node with the same key
		// compare equal; type, value and goto are ignored.
		return Objects.hash(key);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		QuestObjectNode other = ObjectUtils.castOrNull(obj, getClass());
		if (other == null || !key.equals(other.key))
			return false;
		return true;
	}

}
