// Stand-in for the QuantumRPG plug-in: the classes by id
package su.nightexpress.quantumrpg.modules.list.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass;

public class ClassManager {

	private final Map<String, RPGClass> classes = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	public void addClass(RPGClass rpgClass) { classes.put(rpgClass.getId(), rpgClass); }
	public RPGClass getClassById(String id) { return id == null ? null : classes.get(id); }
	public Collection<RPGClass> getClasses() { return new ArrayList<>(classes.values()); }
}
