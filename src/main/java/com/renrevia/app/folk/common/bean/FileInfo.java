/*
 * Serializable record of a file or directory entry, with public fields for path, name, size,
 * modification date, child count and permission flags. Of these, only category has accessors.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class FileInfo implements Serializable {
	public long dbId;
	public String filePath;

	public boolean Selected;
	public boolean isHidden;

	public long ModifiedDate;
	public int Count;
	public boolean IsDir;
	public String fileName;
	public long fileSize;
	public boolean canRead;
	public boolean canWrite;
	public FileCategory category;

	public FileCategory getCategory() {
		return category;
	}

	public void setCategory(FileCategory category) {
		this.category = category;
	}

	/**
	 * Kinds used to classify a file. All sits beside the specific kinds as its own value, and
	 * FileBean uses this enum for its category.
	 */
	public enum FileCategory {
		All, Music, Video, Picture, Theme, Doc, Zip, Apk, Other
	}
}
