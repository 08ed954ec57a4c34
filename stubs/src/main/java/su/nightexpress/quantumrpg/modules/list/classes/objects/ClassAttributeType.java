// Stand-in for the QuantumRPG plug-in: the attributes a class gives
package su.nightexpress.quantumrpg.modules.list.classes.objects;

public enum ClassAttributeType { MAX_HEALTH, MAX_MANA, MANA_REGEN, DAMAGE, DEFENSE }
