/*
 * Holds a keyed map of quest object nodes, each either local (owning its own quest object) or
 * global (pointing at a shared global object by key, plus a goto kept in this list). doRead
 * rebuilds the map from the configuration section's keys and treats keys prefixed with "global@"
 * as global references. doWrite erases the section, then writes every node's object and, for
 * global nodes, either the goto or a "/" marker. The editor GUI shows one icon per node with
 * delete and goto-edit controls, plus two fixed buttons to add a global reference or a local
 * object. Every edit then calls onEditorChange on the super element.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.editor.EnumSelectorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.referenceable.NodeType;
import com.calnorex.gcore.lib.element.struct.map.AbstractMapElement;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ElementQuestObjectList extends AbstractMapElement<String, QuestObjectNode> {

	public ElementQuestObjectList(Element parent, String id, Need need, Text editorDescription) {
		super(String.class, "list of quest objects", parent, id, need, editorDescription);
	}

	// ----------------------------------------
	// Simple methods
	// ----------------------------------------

	@Override
	public final int size() {
		return super.size();
	}

	@Override
	public final boolean isEmpty() {
		return super.isEmpty();
	}

	/**
	 * For a global node, the actual value comes from the shared global collection rather than from
	 * this list.
	 */
	public Optional<ElementQuestObject> getActualElementValue(String key) {
		return getElement(key).ifPresentMap(node -> node.getActualValue());
	}

	/**
	 * Builds a GLOBAL node, so only the key and the list-specific goto are stored here.
	 */
	public QuestObjectNode add(String key, ElementGoto localGoto) {
		return super.add(key, new QuestObjectNode(key, localGoto));
	}

	/**
	 * Builds a LOCAL node that owns the given object.
	 */
	public QuestObjectNode add(String key, ElementQuestObject value) {
		return super.add(key, new QuestObjectNode(key, value));
	}

	// ----------------------------------------
	// Read and write
	// ----------------------------------------

	@Override
	protected final void clearBeforeRead() {
		// Emptying the map first keeps a re-read from mixing stale nodes with the freshly read
		// ones.
		clear();
	}

	@Override
	protected void doRead() throws Throwable {
		String path = getConfigurationPath();
		for (String elementId : getSuperElement().getConfiguration().readKeysForSection(path)) {
			// global objects are stored under a "global@" prefixed key, with only their local goto
			boolean global = elementId.startsWith("global@");
			if (global) {
				elementId = elementId.substring("global@".length());
			}
			
			if (global) {
				// Each global node gets its own goto element parented to this list; a missing goto
				// entry reads as the null default.
				ElementGoto localGoto = new ElementGoto(this, "goto", Need.optional(), null);
				localGoto.setValue(getSuperElement().getConfiguration().readStringList(path + ".global@" + elementId + ".goto", null));
				add(elementId, localGoto);
			} else {
				// The node is added before its object reads, so the object is already reachable
				// through this list while reading.
				createAndAddLocalElement(elementId).getActualValue().read();
			}
		}
	}

	@Override
	protected void doWrite() throws Throwable {
		// Writing null over the whole section first means nodes removed in the editor leave
		// nothing behind in the file.
		getSuperElement().getConfiguration().write(getConfigurationPath(), null);
		for (QuestObjectNode element : values()) {
			// For a global node the actual value is the shared global object, so this also writes
			// that shared object.
			element.getActualValue().write();
			if (element.getType().equals(NodeType.GLOBAL)) {
				// A goto that parses is written in serialized form; otherwise the raw lines are
				// kept as they are.
				Goto localGoto = element.getLocalGoto().parseGeneric().orNull();
				if (element.getLocalGoto().getValue() != null) {
					getSuperElement().getConfiguration().write(getConfigurationPath() + ".global@" + element.getKey() + ".goto", localGoto != null ? SerializerQC.GOTO.serialize(localGoto) : element.getLocalGoto().getValue());
				} else {
					// Without a goto, "/" is still written under the prefixed key so that the next
					// read finds the entry and rebuilds it as global.
					getSuperElement().getConfiguration().write(getConfigurationPath() + ".global@" + element.getKey(), "/");			
				}
			}
		}
	}

	// ----------------------------------------
	// Node creation
	// ----------------------------------------

	protected final QuestObjectNode createAndAddLocalElement(String elementId) {
		// The node is stored under the same id that was used to build its object.
		return add(elementId, createLocalElement(elementId));
	}
	/**
	 * Overridable factory, so a subclass can supply a different quest object for new local nodes.
	 */
	protected ElementQuestObject createLocalElement(String elementId) {
		return new ElementQuestObject(this, elementId, Need.optional(), null);
	}

	// ----------------------------------------
	// Editor GUI
	// ----------------------------------------

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

	@Override
	public List<String> editorCurrentValue() {
		// Null rather than an empty list when there are no nodes.
		if (isEmpty()) return null;
		// Each line reads "id : typeId", inserted into the generic list-element text.
		return values().stream().map(object -> TextEditorGeneric.elementListElement.replace("{element}", () -> object.getId() + " : " + object.getActualValue().getType().getId()).parseLine()).collect(Collectors.toList());
	}

	@Override
	public EditorGUI editorGUI(ClickCall fromCall) {
		EditorGUI editor = new EditorGUI(this, fromCall) {

			@Override
			protected boolean doFill() {
				// Starts at -1 because it is pre-incremented, so the first node lands in slot 0.
				int slot = -1;
				for (QuestObjectNode node : values()) {
					AbstractElementQuestObject element = node.getActualValue();
					ItemStack icon = element.editorIcon();
					ItemMeta meta = icon.getItemMeta();
					// The icon's existing lore is kept, then a blank spacer, the delete hint and,
					// for global nodes, the current goto or "/" are appended.
					List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
					lore.add("§r");
					lore.addAll(TextEditorGeneric.controlDelete.parseLines());
					if (node.getType().equals(NodeType.GLOBAL)) {
						Goto localGoto = node.getLocalGoto().parseGeneric().orNull();
						lore.addAll(TextEditorQC.elementGlobalObject.replace("{goto}", () -> localGoto == null ? "/" : SerializerQC.GOTO.serialize(localGoto)).parseLines());
					}
					meta.setLore(lore);
					icon.setItemMeta(meta);
					setRegularItem(new GUIItem("element_" + element.getId(), ++slot, icon, call -> {
						// Control-drop removes the node, notifies the super element and redraws
						// the page.
						if (call.getType().equals(ClickCall.ClickType.CONTROL_DROP)) {
							ElementQuestObjectList.this.remove(node);
							ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
							refill();
						} else if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
							// Right-click edits the goto only on global nodes. The prompt is
							// prefilled with the goto's first line.
							if (node.getType().equals(NodeType.GLOBAL)) {
								WorkerGCore.inst().awaitChatWithSuggestedValue(call.getClicker(), TextEditorGeneric.messageElementBasicEditSuggestCurrent, node.getLocalGoto().getValueLine(0), value -> {
									// Values with placeholders are stored without parsing. Other
									// values are stored only if they deserialize to a goto; an
									// invalid value changes nothing but still reopens the GUI.
									if (StringUtils.hasPlaceholders(value)) {
										node.getLocalGoto().setValue(CollectionUtils.asList(value));
										call.getGUI().refill();
										ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
									} else {
										Goto parsed = SerializerQC.GOTO.deserialize(value);
										if (parsed != null) {
											node.getLocalGoto().setValue(CollectionUtils.asList(value));
											call.getGUI().refill();
											ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
										}
										call.getGUI().openFor(call.getClicker(), call.getPageIndex());
									}
								}, () -> call.getGUI().openFor(call.getClicker(), call.getPageIndex()));
							}
						} else {
							// Any other click is handed to the object's own editor handling.
							element.onEditorClick(call);
						}
					}));
				}
				// Slot 49 offers only global objects whose keys are not already in this list,
				// ordered by comparing their icon materials. A chosen key is added with an empty
				// goto.
				setPersistentItem(new GUIItem("new_global_element", 49, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddGlobalElementName.parseLine(), null), call -> {
					if (call.getType().equals(ClickCall.ClickType.LEFT)) {
						LinkedHashMap<String, Mat> remaining = new LinkedHashMap<>();
						ConfigQC.globalQuestObjects.getIcons().entrySet().stream().sorted((a, b) -> a.getValue().compareTo(b.getValue())).forEach(entry -> {
							if (!ElementQuestObjectList.this.keys().contains(entry.getKey())) {
								remaining.put(entry.getKey(), entry.getValue());
							}
						});
						EnumSelectorGUI.openSelector(call.getClicker(), false, getKeySerializer(), () -> remaining, key -> {
							ElementQuestObjectList.this.add(key, new ElementGoto(null, "goto", Need.optional(), null));
							ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
							call.reopenGUI();
						}, () -> call.getGUI().openFor(call.getClicker(), call.getPageIndex()));
					}
				}));
				// Slot 50: a left click adds a local object keyed one above the highest numeric
				// key, ignoring non-numeric keys. For example keys "1", "4", "intro" give "5", and
				// no numeric keys give "1". A right click asks for the id in chat.
				setPersistentItem(new GUIItem("new_element", 50, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), TextEditorGeneric.controlAddElementWithQuick.parseLines()), call -> {
					if (call.getType().equals(ClickCall.ClickType.LEFT)) {
						Integer highest = null;
						for (QuestObjectNode node : values()) {
							Integer nb = NumberUtils.integerOrNull(node.getKey());
							if (nb != null && (highest == null || nb > highest)) {
								highest = nb;
							}
						}
						if (highest == null) {
							highest = 0;
						}
						createAndAddLocalElement(String.valueOf(++highest));
						ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
						call.reopenGUI();
					} else if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
						editorAskKeyAndCreateAndAddLocalElement(call, (elementId, element) -> {
							ElementQuestObjectList.this.getSuperElement().onEditorChange(ElementQuestObjectList.this);
							call.reopenGUI();
						}, () -> call.getGUI().openFor(call.getClicker(), call.getPageIndex()));
					}
				}));
				// The parent fill runs after all items above are placed.
				return super.doFill();
			}
		};
		return editor;
	}

	protected void editorAskKeyAndCreateAndAddLocalElement(ClickCall call, BiConsumer<String, QuestObjectNode> onCreate, Runnable onCancel) {
		// The id is lowercased and trimmed, then checked twice. It must be alphanumeric once
		// underscores are removed, so "Kill_Boss " becomes "kill_boss" and passes. It must also
		// not already exist in the list. Either failure sends a message and runs onCancel instead
		// of creating anything.
		WorkerGCore.inst().awaitChat(call.getClicker(), TextEditorGeneric.messageElementCreateEnterId, raw -> {
			String id = raw.toLowerCase().trim();
			// validate id
			if (!StringUtils.isAlphanumeric(id.replace("_", ""))) {
				TextEditorGeneric.messageElementCreateInvalidId.replace("{value}", () -> id).send(call.getClicker());
				onCancel.run();
				return;
			}
			// validate availability
			if (getElement(id).isPresent()) {
				TextEditorGeneric.messageElementCreateAlreadyExists.replace("{value}", () -> id).send(call.getClicker());
				onCancel.run();
				return;
			}
			// create
			QuestObjectNode element = createAndAddLocalElement(id);
			onCreate.accept(element.getId(), element);
		}, onCancel);
	}

}
