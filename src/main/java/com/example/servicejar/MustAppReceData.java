/*
 * Holds one recommended app as read from the JSON list, with every field kept as text; getSize
 * turns the size text into megabytes for the running totals.
 */
package com.example.servicejar;

public class MustAppReceData {
	private String category;
	private String fileSize;
	private String iconUrl;
	private String id;
	private String name;
	private String packageName;
	public Float size;

	public String getCategory() {
		return this.category;
	}

	public String getFileSize() {
		return this.fileSize;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPackName() {
		return this.packageName;
	}

	/**
	 * Parses fileSize after trimming it and removing every M, so " 12.5M" gives 12.5, which is
	 * also cached in size; null, or text that still isn't a number such as 800K, gives 0 and
	 * leaves size unchanged.
	 */
	public Float getSize() {
		try {
			this.size = Float.valueOf(this.fileSize.trim().replace("M", ""));
			return this.size;
		} catch (Exception e) {
		}
		return 0F;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackName(String packageName) {
		this.packageName = packageName;
	}
}
