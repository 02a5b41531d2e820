/*
 * Plain holder for one app entry: name, description, link and image URL, each null until its
 * setter is called; it does no validation or formatting, so callers supply ready display strings.
 */
package com.tortetor.database;

/**
 * One published row of the server's App_intro class, as App_Intro reads it and
 * AppIntroListAdapter shows it.
 */
public class AppIntroDB {
	private String name;
	private String description;
	private String link;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
