// Stand-in for the server API (Bukkit): meta of written books (title, author, pages)
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {

	private String title = null;
	private String author = null;
	private List<String> pages = new ArrayList<>();

	public String getTitle() { return title; }

	/** false when the title is longer than 32 characters */
	public boolean setTitle(String title) {
		if (title != null && title.length() > 32) return false;
		this.title = title;
		return true;
	}

	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public List<String> getPages() { return new ArrayList<>(pages); }

	public void setPages(List<String> pages) {
		this.pages = new ArrayList<>();
		if (pages != null) pages.forEach(p -> this.pages.add(p == null ? "" : p));
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && title == null && author == null && pages.isEmpty();
	}

	@Override
	public BookMeta clone() {
		BookMeta meta = (BookMeta) super.clone();
		meta.pages = new ArrayList<>(pages);
		return meta;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(title, ((BookMeta) obj).title) && Objects.equals(author, ((BookMeta) obj).author) && pages.equals(((BookMeta) obj).pages);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), title, author, pages);
	}
}
