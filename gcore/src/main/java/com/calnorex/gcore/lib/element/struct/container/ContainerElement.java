package com.calnorex.gcore.lib.element.struct.container;

import com.calnorex.gcore.lib.block.ElementBlockStateList;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.economy.Currency;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementChancePercentage;
import com.calnorex.gcore.lib.element.type.basic.ElementClickType;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementDyeColorList;
import com.calnorex.gcore.lib.element.type.basic.ElementEntityTypeList;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementEnumList;
import com.calnorex.gcore.lib.element.type.basic.ElementFloat;
import com.calnorex.gcore.lib.element.type.basic.ElementHorseColorList;
import com.calnorex.gcore.lib.element.type.basic.ElementHorseStyleList;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementIntegerList;
import com.calnorex.gcore.lib.element.type.basic.ElementItemCheck;
import com.calnorex.gcore.lib.element.type.basic.ElementLocation;
import com.calnorex.gcore.lib.element.type.basic.ElementMat;
import com.calnorex.gcore.lib.element.type.basic.ElementMatList;
import com.calnorex.gcore.lib.element.type.basic.ElementPermission;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.element.type.basic.ElementValueList;
import com.calnorex.gcore.lib.element.type.container.ElementCommandRestriction;
import com.calnorex.gcore.lib.element.type.container.ElementDynmapMarker;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.element.type.container.ElementItemsNeeded;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.element.type.container.ElementRelativeLocation;
import com.calnorex.gcore.lib.element.type.container.ElementWorldRestriction;
import com.calnorex.gcore.lib.element.type.list.ElementFireworkEffectList;
import com.calnorex.gcore.lib.element.type.list.ElementItemList;
import com.calnorex.gcore.lib.element.type.list.ElementItemMatchList;
import com.calnorex.gcore.lib.element.type.list.ElementPositionList;
import com.calnorex.gcore.lib.element.type.list.ElementPotionEffectList;
import com.calnorex.gcore.lib.element.type.map.ElementEnchantmentLevelMap;
import com.calnorex.gcore.lib.element.type.map.ElementStringMap;
import com.calnorex.gcore.lib.entity.BucketType;
import com.calnorex.gcore.lib.entity.ProjectileType;
import com.calnorex.gcore.lib.entity.VehicleType;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.time.duration.ElementDuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.TreeType;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.potion.PotionEffectType;

/**
 * An element made of child elements (a YAML section), added in declaration order by the add... methods (subclasses call
 * them from their field initializers, which run right after this constructor). Children are read from the section at
 * this element's path, each under its id.
 */
public class ContainerElement extends Element {

	/**
	 * Keeps children in the order they were added, and that order drives reading, writing and the
	 * editor. Every access goes through the map's own lock.
	 */
	private final Map<String, Element> elements = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * Keyed by child id. Only children added with a non-null placement have an entry.
	 */
	private final Map<String, SlotPlacement> slotPlacements = Collections.synchronizedMap(new HashMap<>());

	public ContainerElement(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- children
	/**
	 * Adds a child (replacing one with the same id, at its place).
	 * @return the child
	 */
	public <E extends Element> E add(E element) {
		// A LinkedHashMap keeps the first insertion position when a key is put again, so a
		// replacement child takes the old one's place in read and write order.
		elements.put(element.getId(), element);
		return element;
	}

	/**
	 * Adds a child that the editor places as the hint says.
	 * @return the child
	 */
	public <E extends Element> E add(E element, SlotPlacement placement) {
		// The child is stored first. A null placement leaves any hint already stored for this id
		// in place.
		add(element);
		if (placement != null) {
			slotPlacements.put(element.getId(), placement);
		}
		return element;
	}

	/**
	 * Removes a child.
	 * @return the child removed, or null
	 */
	public Element remove(String id) {
		// The hint is dropped too, so a later child added under the same id does not inherit it.
		slotPlacements.remove(id);
		return elements.remove(id);
	}

	/** @return the children, in the order they were added */
	public List<Element> getElements() {
		// Iterating a synchronized map's views requires holding the map's lock, so the copy is
		// made under it. Callers get a snapshot, which they may iterate while children are added
		// or removed.
		synchronized (elements) {
			return new ArrayList<>(elements.values());
		}
	}

	/** @return the ids of the children, in the order they were added */
	public List<String> getElementIds() {
		synchronized (elements) {
			return new ArrayList<>(elements.keySet());
		}
	}

	public Optional<Element> getElement(String id) {
		return Optional.of(elements.get(id));
	}

	/** @return the child with that id, as the type the caller expects (null if absent) */
	@SuppressWarnings("unchecked")
	public <E> E getElementAs(String id) {
		// The cast is erased, so a wrong E never fails here. It throws ClassCastException at the
		// caller's assignment or use instead.
		return (E) elements.get(id);
	}

	/** @return the child with that id if it is of that type, else null */
	public <E> E getElementAs(String id, Class<E> type) {
		Element element = elements.get(id);
		// isInstance is false for null, so an absent child and one of another type both give null.
		return type.isInstance(element) ? type.cast(element) : null;
	}

	/** @return the editor hint for that child (null for none) */
	public SlotPlacement getSlotPlacement(Element element) {
		// Hints are looked up by id, so any element with this id gets the hint, not only the
		// instance that was added.
		return slotPlacements.get(element.getId());
	}

	@Override
	public boolean hasParseableLocations() {
		// The loop runs over a snapshot, so the lock is not held while children are asked.
		for (Element element : getElements()) {
			if (element.hasParseableLocations()) return true;
		}
		return false;
	}

	// ----- parse children
	/**
	 * @return the child's value parsed with the replacer, or its default; throws if it can't be parsed, and gives null if
	 *         there is no such parseable child
	 */
	@SuppressWarnings("unchecked")
	protected <T> T parseChild(String id, Replacer replacer) throws ParsingError {
		Element element = elements.get(id);
		// A child that isn't a ParseableElement gives null, just like a missing id, so callers
		// cannot tell the two apart. The cast is unchecked, so a wrong T fails only where the
		// caller uses the value.
		return element instanceof ParseableElement ? ((ParseableElement<T>) element).parseNoCatch(replacer) : null;
	}

	/** @return the child's value, or null if absent or invalid (the error is logged, as ParsingError.print(replacer)) */
	public <T> T directParseOrNull(String id, Replacer replacer) {
		try {
			return parseChild(id, replacer);
		} catch (ParsingError error) {
			// The error is logged and swallowed, so to callers an invalid value looks the same as
			// an absent one.
			error.print(replacer);
			return null;
		}
	}

	/**
	 * @return the child's value, or the given default if it is invalid or isn't set in the file (the given default then
	 *         stands for the child's own, which applies only when the given one is null, as in directParseOrNull)
	 */
	public <T> T directParseOrElse(String id, Replacer replacer, T orElse) {
		Element element = elements.get(id);
		// When a default is given and the child exists but its key is absent from the file, the
		// given default wins without parsing, so the child's own default never shadows it.
		// Example: child default 5, key absent, orElse 10 gives 10, while orElse null gives 5. A
		// present but invalid value is logged and replaced by orElse.
		if (orElse != null && element != null && !element.readContains()) return orElse;
		T value = directParseOrNull(id, replacer);
		return value != null ? value : orElse;
	}

	/**
	 * @return the child's value
	 * @throws ParsingError if it can't be parsed or if it is absent
	 */
	public <T> T directParseNoCatchOrThrowParsingNull(String id, Replacer replacer) throws ParsingError {
		T value = parseChild(id, replacer);
		if (value == null) {
			Element element = elements.get(id);
			// The error is attached to the child when it exists and to this container when the id
			// is unknown. That way the message points at the right place in the file.
			throw new ParsingError(element != null ? element : this, element != null ? "missing value" : "missing element " + id);
		}
		return value;
	}

	/** @return the child's value if it is of that type */
	public <T> Optional<T> parseElementAs(String id, Class<T> type, Replacer replacer) {
		Object value = directParseOrNull(id, replacer);
		// isInstance is false for null, so an absent, invalid or wrongly typed value all give
		// empty.
		return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
	}

	/** @return the child's value if it is a list, with only its elements of that type */
	public <T> Optional<List<T>> parseElementAsList(String id, Class<T> type, Replacer replacer) {
		Object value = directParseOrNull(id, replacer);
		// Anything that isn't a collection gives empty, and items of other types are dropped
		// without notice. Example: [1, "a", 2] read as Integer gives [1, 2]. A list with no
		// matching items is still present, but empty.
		if (!(value instanceof Collection)) return Optional.empty();
		List<T> result = new ArrayList<>();
		for (Object elem : (Collection<?>) value) {
			if (type.isInstance(elem)) result.add(type.cast(elem));
		}
		return Optional.of(result);
	}

	/**
	 * Runs the consumer with the child's value if there is one.
	 * @return the value, so that orDo can follow
	 */
	public <T> Optional<T> directParseAndIfPresentDo(String id, Replacer replacer, Consumer<T> consumer) {
		Optional<T> value = Optional.of(directParseOrNull(id, replacer));
		value.ifPresentDo(consumer);
		return value;
	}

	/**
	 * Runs the consumer with the values of both children if both have one.
	 * @return true if it ran
	 */
	public <A, B> boolean directParseAndIfPresentDo(String idA, String idB, Replacer replacer, BiConsumer<A, B> consumer) {
		A a = directParseOrNull(idA, replacer);
		// B is parsed only if A has a value, and C only if B has one, so a later child's errors
		// are not logged once an earlier one is missing. The single null check below therefore
		// covers all the earlier children.
		B b = a == null ? null : directParseOrNull(idB, replacer);
		if (b == null) return false;
		consumer.accept(a, b);
		return true;
	}

	/**
	 * Runs the consumer with the values of the three children if all have one.
	 * @return true if it ran
	 */
	public <A, B, C> boolean directParseAndIfPresentDo(String idA, String idB, String idC, Replacer replacer, TriConsumer<A, B, C> consumer) {
		A a = directParseOrNull(idA, replacer);
		B b = a == null ? null : directParseOrNull(idB, replacer);
		C c = b == null ? null : directParseOrNull(idC, replacer);
		if (c == null) return false;
		consumer.accept(a, b, c);
		return true;
	}

	/** @return the mapper's result for the child's value, or empty if the child has no value */
	public <T, R> Optional<R> directParseAndIfPresentMap(String id, Replacer replacer, Function<T, R> mapper) {
		T value = directParseOrNull(id, replacer);
		return value == null ? Optional.empty() : Optional.of(mapper.apply(value));
	}

	/** @return the mapper's result for the values of both children, or empty if one has no value */
	public <A, B, R> Optional<R> directParseAndIfPresentMap(String idA, String idB, Replacer replacer, BiFunction<A, B, R> mapper) {
		A a = directParseOrNull(idA, replacer);
		B b = a == null ? null : directParseOrNull(idB, replacer);
		return b == null ? Optional.empty() : Optional.of(mapper.apply(a, b));
	}

	/** @return the mapper's result for the values of the three children, or empty if one has no value */
	public <A, B, C, R> Optional<R> directParseAndIfPresentMap(String idA, String idB, String idC, Replacer replacer, TriFunction<A, B, C, R> mapper) {
		A a = directParseOrNull(idA, replacer);
		B b = a == null ? null : directParseOrNull(idB, replacer);
		C c = b == null ? null : directParseOrNull(idC, replacer);
		return c == null ? Optional.empty() : Optional.of(mapper.apply(a, b, c));
	}

	/**
	 * A three-argument counterpart of BiFunction, used by the three-child
	 * directParseAndIfPresentMap.
	 */
	@FunctionalInterface
	public interface TriFunction<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	// ----- read and write
	@Override
	protected void doRead() throws Throwable {
		// The root (no parent) is never checked for presence. A missing required section throws
		// before any child is read. Children are then read in the order they were added.
		if (isRequiredHere() && getParent() != null && !readContains()) {
			throw new ParsingError(this, "missing required " + getTypeName());
		}
		for (Element element : getElements()) {
			element.read();
		}
	}

	@Override
	protected void doWrite() throws Throwable {
		// Children are written in the order they were added.
		for (Element element : getElements()) {
			element.write();
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

	// ----- add : basic
	public ElementString addString(String id, Need need, Text editorDescription) {
		return add(new ElementString(this, id, need, editorDescription));
	}

	public ElementStringList addStringList(String id, Need need, Text editorDescription) {
		return add(new ElementStringList(this, id, need, editorDescription));
	}

	public ElementText addText(String id, Need need, Text editorDescription) {
		return add(new ElementText(this, id, need, editorDescription));
	}

	public ElementBoolean addBoolean(String id, Need need, Text editorDescription) {
		return add(new ElementBoolean(this, id, need, editorDescription));
	}

	public ElementBoolean addBoolean(String id, Need need, SlotPlacement placement, Text editorDescription) {
		return add(new ElementBoolean(this, id, need, editorDescription), placement);
	}

	public ElementInteger addInteger(String id, Need need, Text editorDescription) {
		// A null min means the integer has no lower bound.
		return add(new ElementInteger(this, id, need, null, editorDescription));
	}

	/** @param min the lowest value allowed (null for none) */
	public ElementInteger addInteger(String id, Need need, Integer min, Text editorDescription) {
		return add(new ElementInteger(this, id, need, min, editorDescription));
	}

	/** @param min the lowest value allowed (null for none) @param max the highest (null for none) */
	public ElementInteger addInteger(String id, Need need, Integer min, Integer max, Text editorDescription) {
		return add(new ElementInteger(this, id, need, min, max, editorDescription));
	}

	public ElementInteger addInteger(String id, Need need, Integer min, SlotPlacement placement, Text editorDescription) {
		return add(new ElementInteger(this, id, need, min, editorDescription), placement);
	}

	public ElementIntegerList addIntegerList(String id, Need need, Integer min, SlotPlacement placement, Text editorDescription) {
		return add(new ElementIntegerList(this, id, need, min, editorDescription), placement);
	}

	public ElementDouble addDouble(String id, Need need, Text editorDescription) {
		// A null min means the double has no lower bound.
		return add(new ElementDouble(this, id, need, null, editorDescription));
	}

	/** @param min the lowest value allowed (null for none) */
	public ElementDouble addDouble(String id, Need need, Double min, Text editorDescription) {
		return add(new ElementDouble(this, id, need, min, editorDescription));
	}

	/** @param min the lowest value allowed (null for none) @param max the highest (null for none) */
	public ElementDouble addDouble(String id, Need need, Double min, Double max, Text editorDescription) {
		return add(new ElementDouble(this, id, need, min, max, editorDescription));
	}

	/** @param min the lowest value allowed (null for none) */
	public ElementFloat addFloat(String id, Need need, Float min, Text editorDescription) {
		return add(new ElementFloat(this, id, need, min, editorDescription));
	}

	public ElementChancePercentage addChancePercentage(String id, Need need, Text editorDescription) {
		return add(new ElementChancePercentage(this, id, need, editorDescription));
	}

	public ElementChancePercentage addChancePercentage(String id, Need need, SlotPlacement placement, Text editorDescription) {
		return add(new ElementChancePercentage(this, id, need, editorDescription), placement);
	}

	public ElementPermission addPermission(String id, Need need, Text editorDescription) {
		return add(new ElementPermission(this, id, need, editorDescription));
	}

	public ElementPermission addPermission(String id, Need need, SlotPlacement placement, Text editorDescription) {
		return add(new ElementPermission(this, id, need, editorDescription), placement);
	}

	public ElementLocation addLocation(String id, Need need, Text editorDescription) {
		return add(new ElementLocation(this, id, need, editorDescription));
	}

	public ElementMat addMat(String id, Need need, Text editorDescription) {
		return add(new ElementMat(this, id, need, editorDescription));
	}

	public ElementMatList addMatList(String id, Need need, Text editorDescription) {
		return add(new ElementMatList(this, id, need, editorDescription));
	}

	public ElementItemCheck addItemCheck(String id, Need need, Text editorDescription) {
		return add(new ElementItemCheck(this, id, need, editorDescription));
	}

	public ElementClickType addClickType(String id, Need need, Text editorDescription) {
		return add(new ElementClickType(this, id, need, editorDescription));
	}

	// ----- add : enums
	public ElementEnum<PhysicalClickType> addPhysicalClickType(String id, Need need, Text editorDescription) {
		return add(new ElementEnum<>(PhysicalClickType.class, this, id, need, editorDescription));
	}

	public ElementEnumList<PhysicalClickType> addPhysicalClickTypeList(String id, Need need, Text editorDescription) {
		return add(new ElementEnumList<>(PhysicalClickType.class, this, id, need, editorDescription));
	}

	public ElementEnum<VehicleType> addVehicleType(String id, Need need, Text editorDescription) {
		return add(new ElementEnum<>(VehicleType.class, this, id, need, editorDescription));
	}

	public ElementEnum<TreeType> addTreeType(String id, Need need, Text editorDescription) {
		return add(new ElementEnum<>(TreeType.class, this, id, need, editorDescription));
	}

	public ElementEnum<BucketType> addBucketType(String id, Need need, Text editorDescription) {
		return add(new ElementEnum<>(BucketType.class, this, id, need, editorDescription));
	}

	public ElementEnum<Currency> addCurrency(String id, Need need, Text editorDescription) {
		return add(new ElementEnum<>(Currency.class, this, id, need, editorDescription));
	}

	public ElementEnumList<EntityDamageEvent.DamageCause> addDamageCauseList(String id, Need need, Text editorDescription) {
		return add(new ElementEnumList<>(EntityDamageEvent.DamageCause.class, this, id, need, editorDescription));
	}

	public ElementEnumList<EntityRegainHealthEvent.RegainReason> addRegainReasonList(String id, Need need, Text editorDescription) {
		return add(new ElementEnumList<>(EntityRegainHealthEvent.RegainReason.class, this, id, need, editorDescription));
	}

	public ElementEnumList<InventoryType> addInventoryTypeList(String id, Need need, Text editorDescription) {
		return add(new ElementEnumList<>(InventoryType.class, this, id, need, editorDescription));
	}

	public ElementEnumList<ProjectileType> addProjectileTypeList(String id, Need need, Text editorDescription) {
		return add(new ElementEnumList<>(ProjectileType.class, this, id, need, editorDescription));
	}

	public ElementDyeColorList addDyeColorList(String id, Need need, Text editorDescription) {
		return add(new ElementDyeColorList(this, id, need, editorDescription));
	}

	public ElementEntityTypeList addEntityTypeList(String id, Need need, Text editorDescription) {
		return add(new ElementEntityTypeList(this, id, need, editorDescription));
	}

	public ElementEntityTypeList addEntityTypeList(String id, Need need, SlotPlacement placement, Text editorDescription) {
		return add(new ElementEntityTypeList(this, id, need, editorDescription), placement);
	}

	public ElementHorseColorList addHorseColorList(String id, Need need, Text editorDescription) {
		return add(new ElementHorseColorList(this, id, need, editorDescription));
	}

	public ElementHorseStyleList addHorseStyleList(String id, Need need, Text editorDescription) {
		return add(new ElementHorseStyleList(this, id, need, editorDescription));
	}

	/** Potion effect types, by name (SPEED, ...). */
	public ElementValueList<PotionEffectType> addPotionEffectTypeList(String id, Need need, Text editorDescription) {
		// The name is upper-cased before lookup, so "speed" matches SPEED. An unknown name makes
		// getByName give null.
		return add(new ElementValueList<>(Serializer.of(PotionEffectType.class, type -> type.getName(), name -> PotionEffectType.getByName(name.toUpperCase()), false), this, id, need, editorDescription));
	}

	/** Enchantments, by name (DAMAGE_ALL, ...). */
	public ElementValueList<Enchantment> addEnchantmentList(String id, Need need, Text editorDescription) {
		// The name is upper-cased before lookup, so "damage_all" matches DAMAGE_ALL. An unknown
		// name makes getByName give null.
		return add(new ElementValueList<>(Serializer.of(Enchantment.class, enchantment -> enchantment.getName(), name -> Enchantment.getByName(name.toUpperCase()), false), this, id, need, editorDescription));
	}

	public ElementEnchantmentLevelMap addEnchantmentLevelMap(String id, Need need, Text editorDescription) {
		return add(new ElementEnchantmentLevelMap(this, id, need, editorDescription));
	}

	public ElementPotionEffectList addPotionEffectList(String id, Need need, Text editorDescription) {
		return add(new ElementPotionEffectList(this, id, need, editorDescription));
	}

	public ElementFireworkEffectList addFireworkEffectList(String id, Need need, Text editorDescription) {
		return add(new ElementFireworkEffectList(this, id, need, editorDescription));
	}

	// ----- add : containers, lists and maps
	/** A buildable item (e.g. an icon). */
	public ElementItem addItem(String id, Need need, Text editorDescription) {
		// Without a mode, items are BUILDABLE.
		return add(new ElementItem(this, id, need, ElementItemMode.BUILDABLE, editorDescription));
	}

	public ElementItem addItem(String id, Need need, ElementItemMode mode, Text editorDescription) {
		return add(new ElementItem(this, id, need, mode, editorDescription));
	}

	public ElementItem addItem(String id, Need need, ElementItemMode mode, SlotPlacement placement, Text editorDescription) {
		return add(new ElementItem(this, id, need, mode, editorDescription), placement);
	}

	public ElementItemList addItemList(String id, Need need, ElementItemMode mode, Text editorDescription) {
		return add(new ElementItemList(this, id, need, mode, editorDescription));
	}

	/** @param allowAmount true if each item match has an amount */
	public ElementItemMatchList addItemMatchList(String id, Need need, boolean allowAmount, Text editorDescription) {
		return add(new ElementItemMatchList(this, id, need, allowAmount, editorDescription));
	}

	public ElementItemsNeeded addItemsNeeded(String id, Need need, Text editorDescription) {
		return add(new ElementItemsNeeded(this, id, need, editorDescription));
	}

	public ElementNotify addNotify(String id, Need need, Text editorDescription) {
		return add(new ElementNotify(this, id, need, editorDescription));
	}

	public ElementWorldRestriction addWorldRestriction(String id, Need need, Text editorDescription) {
		return add(new ElementWorldRestriction(this, id, need, editorDescription));
	}

	public ElementCommandRestriction addCommandRestriction(String id, Need need, Text editorDescription) {
		return add(new ElementCommandRestriction(this, id, need, editorDescription));
	}

	public ElementDynmapMarker addDynmapMarker(String id, Need need, Text editorDescription) {
		return add(new ElementDynmapMarker(this, id, need, editorDescription));
	}

	public ElementStringMap addStringMap(String id, Need need, Text editorDescription) {
		return add(new ElementStringMap(this, id, need, editorDescription));
	}

	public ElementPosition addPosition(String id, Need need, Text editorDescription) {
		return add(new ElementPosition(this, id, need, editorDescription));
	}

	public ElementPositionList addPositionList(String id, Need need, SlotPlacement placement, Text editorDescription) {
		return add(new ElementPositionList(this, id, need, editorDescription), placement);
	}

	public ElementRelativeLocation addRelativeLocation(String id, Need need, Text editorDescription) {
		return add(new ElementRelativeLocation(this, id, need, editorDescription));
	}

	public ElementBlockStateList addBlockStateList(String id, Need need, Text editorDescription) {
		return add(new ElementBlockStateList(this, id, need, editorDescription));
	}

	/**
	 * @param defaultValue the duration used when absent, in defaultUnit (null for none)
	 */
	public ElementDuration addDuration(String id, Need need, Integer defaultValue, TimeUnit defaultUnit, Text editorDescription) {
		return add(new ElementDuration(this, id, need, defaultValue, defaultUnit, editorDescription));
	}

	public ElementDuration addDuration(String id, Need need, Integer defaultValue, TimeUnit defaultUnit, SlotPlacement placement, Text editorDescription) {
		return add(new ElementDuration(this, id, need, defaultValue, defaultUnit, editorDescription), placement);
	}

}
