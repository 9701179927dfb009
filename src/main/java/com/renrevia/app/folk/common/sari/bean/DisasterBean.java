/*
 * Plain serializable record for one disaster list entry, carried in DisasterListData.list and read
 * by DisasterListAdapter to fill a row.
 */
package com.renrevia.app.folk.common.sari.bean;

import java.io.Serializable;

public class DisasterBean implements Serializable{
	public int category;
	public String username;
	public String icon;
	public String tag;
	public String targetName;
	public String targetAddr;
	public long createdAt;
	public String content;
	public int replyTotal;
	public long userId;
	public long groupId;
	public long id;
	public int anonymous;
	public String contactName;
	public String contactNumber;

}
