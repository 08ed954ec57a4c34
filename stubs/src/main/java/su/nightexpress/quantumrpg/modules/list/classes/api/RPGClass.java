// Stand-in for the QuantumRPG plug-in: a class, with the attributes it gives at level 1 and per level
package su.nightexpress.quantumrpg.modules.list.classes.api;

import java.util.EnumMap;
import java.util.Map;

import su.nexmedia.engine.manager.LoadableItem;
import su.nightexpress.quantumrpg.modules.list.classes.objects.ClassAttributeType;

public class RPGClass extends LoadableItem {

	private final Map<ClassAttributeType, double[]> attributes = new EnumMap<>(ClassAttributeType.class);

	public RPGClass(String id) {
		super(id);
	}

	public void setAttribute(ClassAttributeType type, double start, double perLevel) {
		attributes.put(type, new double[] { start, perLevel });
	}

	/** the attribute at that level */
	public double getAttributeValue(ClassAttributeType type, int level) {
		double[] value = attributes.get(type);
		return value == null ? 0d : value[0] + value[1] * (level - 1);
	}

	@Override
	public String toString() { return getId(); }
}
