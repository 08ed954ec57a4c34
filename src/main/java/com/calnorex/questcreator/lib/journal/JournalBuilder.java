/*
 * Builds a player's quest journal as a written book. It walks the user's quest history and keeps
 * each followed quest object whose completion journal entry lists the way that quest ended. It
 * then writes each entry's title and detail. All text goes through write, which wraps it into
 * short lines and flushes a page into the shared pages list through buildPage once 12 lines are
 * held. buildItem puts the pages into a book with configured title, author, name and lore, and
 * sets an NBT flag on it. A builder keeps its pages, so a second buildPages call on one instance
 * appends to the first result.
 */
package com.calnorex.questcreator.lib.journal;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.nbt.NBTItem;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.PlaceholderContainer;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.citizens.object.TypePlayerCitizensNPCDialog;
import com.calnorex.questcreator.integration.legacy_npc.object.TypePlayerLegacyNPCDialog;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.server.actions.ServerAction;
import com.calnorex.questcreator.lib.object.type.server.actions.ServerActionType;
import com.calnorex.questcreator.lib.object.type.server.actions.TypeServerActions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class JournalBuilder {

	// constants
	private static final int MAX_CHARACTERS_PER_LINE = 22;
	private static final int MAX_LINES = 12;

	public static final Mat ITEM_TYPE = CommonMats.WRITTEN_BOOK;
	/**
	 * NBT boolean set to true on every book buildItem returns.
	 */
	public static final String NBT_TAG_JOURNAL = "questcreator_journal";

	// base
	private Player player;
	private Replacer replacer;

	// attributes
	private UserQC user;

	/**
	 * Finished pages, each being its lines joined with newlines.
	 */
	private List<String> pages = new ArrayList<>();
	/**
	 * Lines of the page being filled; buildPage moves them into pages.
	 */
	private List<String> currentPage = new ArrayList<>();
	
	public JournalBuilder(Player player, UserQC user) {
		this.player = player;
		// Bound to the player and later also given {messages} in buildPages.
		this.replacer = Replacer.of(player);
		this.user = user;
	}

	public List<String> buildPages() {
		List<ElementQuestObject> objects = new ArrayList<>();
		user.getQuestHistory().iterateElements(element -> {
			// History entries whose model no longer exists are skipped, as are path steps whose
			// branch or object can't be found.
			ElementModel model = ConfigQC.models.getElement(element.getModelId()).orNull();
			if (model != null) {
				element.getFollowedPath().forEach(path -> {
					ElementBranch branch = model.getBranches().getActualValue(path.getBranchId()).orNull();
					ElementQuestObject object = branch == null ? null : branch.getObjects().getActualElementValue(path.getObjectId()).orNull();
					// An object counts only if it has a complete journal entry whose end types
					// include the end type recorded on this history element.
					if (object != null && object.getCompleteJournalEntry().readContains() && ((List<?>) object.getCompleteJournalEntry().getEndTypes().parse(replacer).orEmptyList()).contains(element.getEndType())) {
						objects.add(object);
					}
				});
			}
		});
		if (!objects.isEmpty()) {
			for (ElementQuestObject object : objects) {
				object.getCompleteJournalEntry().getEntryTitle().directParseAndIfPresentDo(replacer, title -> {
					String detail = object.getCompleteJournalEntry().getEntryDetail().parse(replacer).orNull();
					if (detail == null || detail.isEmpty()) {
						write(title + "\n ");
					} else {
						// build the current page when reaching the twelfth page
						if (pages.size() + 1 == MAX_LINES) {
							buildPage();
						}

						// replace messages
						replacer.with("{messages}", () -> {
							List<String> messages = new ArrayList<>();

							if (object.getType() instanceof TypeServerActions && object.<Boolean>directParseOrElse("complete_journal_entry_messages", replacer, false)) {
								object.parseElementAsList("actions", ServerAction.class, replacer).orEmptyList().stream().filter(a -> a.getType().equals(ServerActionType.SEND_MESSAGE)).forEach(a -> {
									// Placeholders are resolved for this player before the text
									// goes into the journal.
									messages.add(PlaceholderContainer.parseAll(a.getValidArguments(), player));
								});
							} else if ((object.getType() instanceof TypePlayerCitizensNPCDialog || object.getType() instanceof TypePlayerLegacyNPCDialog) && object.<Boolean>directParseOrElse("complete_journal_entry_messages", replacer, false)) {
								object.parseElementAsList("messages", String.class, replacer).orEmptyList().stream().forEach(m -> {
									messages.add(PlaceholderContainer.parseAll(m, player));
								});
							}

							return messages;
						});

						write(title);
						// The detail is parsed with the replacer so {messages} and the player
						// placeholders are filled in.
						write(replacer.parse(detail) + "\n ");
					}
				});
			}
		} else {
			// With no matching object, the journal holds only the configured empty text.
			write(TextQC.textJournalEmpty.parseLine());
		}
		// Flushes the last, partly filled page; without this its lines would never reach pages.
		buildPage();
		return pages;
	}

	public ItemStack buildItem() throws Throwable {
		// The name is looked up from the user's UUID, so this method uses its own replacer with
		// only {player} rather than the field.
		OfflinePlayer player = Bukkit.getOfflinePlayer(user.getUniqueId());
		Replacer replacer = Replacer.of("{player}", () -> player.getName());

		ItemStack item = ITEM_TYPE.newStack();
		BookMeta meta = (BookMeta) item.getItemMeta();
		meta.setTitle(replacer.parse(ConfigQC.journalTitle));
		meta.setAuthor(replacer.parse(ConfigQC.journalAuthor));
		// buildPages uses the builder's player replacer, not the local one.
		meta.setPages(buildPages());
		meta.setDisplayName(replacer.parse(ConfigQC.journalName));
		meta.setLore(replacer.parse(ConfigQC.journalLore));
		item.setItemMeta(meta);

		NBTItem nbt = new NBTItem(item);
		nbt.setBoolean(NBT_TAG_JOURNAL, true);
		// The stack returned is the NBT wrapper's modified item, not the original.
		return nbt.getModifiedItem();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	// pages
	// ------------------------------------------------------------------------------------------------------------------------------------

	private void write(String text) {
		// The helper splits the text at MAX_CHARACTERS_PER_LINE before the lines are added one by
		// one.
		for (String line : StringUtils.splitLongTextMaxLength(text, MAX_CHARACTERS_PER_LINE, null)) {
			// remove currently empty lines
			for (String l : CollectionUtils.asList(currentPage)) {
				if (StringUtils.unformat(l).replace("\n", "").trim().isEmpty()) {
					currentPage.remove(l);
				}
			}
			// create a new page if currently full
			if (currentPage.size() >= MAX_LINES) {
				buildPage();
			}
			// write line
			currentPage.add(line);
		}
	}

	private void buildPage() {
		// An empty buffer adds nothing, so repeated flushes produce no blank pages.
		if (!currentPage.isEmpty()) {
			String page = "";
			for (String pageLine : currentPage) {
				// Every line, including the last, ends with a newline.
				page += pageLine + "\n";
			}
			pages.add(page);
			currentPage.clear();
		}
	}

}
