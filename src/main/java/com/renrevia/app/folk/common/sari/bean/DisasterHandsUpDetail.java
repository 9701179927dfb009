/*
 * Serializable tree for one hands-up item's detail: the item's own fields, a list of replies with
 * their child replies, and a list of traces. ReplyBean.children holds ChildrenBean entries, and
 * each TracesBean carries an ExtraBean whose targets pair regions with users. Java serialization
 * walks every non-transient field, so each nested class implements Serializable. The
 * AttachmentData, CommentsBean and Object values reached through these fields must also be
 * serializable, or writing the object throws NotSerializableException.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

public class DisasterHandsUpDetail implements Serializable{

	public int tenantId;
	public int groupId;
	public int category;
	public int del;
	public int id;
	public String code;
	public int userId;
	public String username;
	public String icon;
	public String content;
	public int priority;
	public int consultingId;
	public int adviserId;
	public int complete;
	public int resolved;
	public int assignable;
	public int assigned;
	public int replyable;
	public int replyStatus;
	public int replyTotal;
	public long updatedAt;
	public long createdAt;
	/**
	 * Typed Object, so any assigned value is kept as is, but it must still be serializable at
	 * runtime for the outer object to serialize.
	 */
	public Object checkReplyAt;
	public int groupAuthorized;
	public int friendAuthorized;
	public int superiorAuthorized;
	public int anonymous;
	public AttachmentData attachment;
	public List<CommentsBean> comments;
	public int replyOffset;
	public int tracesOffset;
	public List<ReplyBean> reply;
	public List<TracesBean> traces;

	/**
	 * One entry in traces, with its own attachment and an ExtraBean for further detail.
	 */
	public static class TracesBean implements Serializable{
		public String name;
		public String action;
		public int type;
		public String id;
		public int userId;
		public int adminId;
		public String content;
		public long createdAt;
		public AttachmentData attachment;
		public ExtraBean extra;

		public static class ExtraBean implements Serializable {
			public int revocationAllowed;
			public String assignRecordId;
			public String stars;
			public List<TargetsBean> targets;

			/**
			 * Two levels below a trace: a region name paired with the users listed for it.
			 */
			public static class TargetsBean implements Serializable {
				public String region;
				public List<UsersBean> users;

				public static class UsersBean implements Serializable {
					public int userId;
					public String name;
				}
			}
		}
	}

	public static class ReplyBean implements Serializable {
		public int tenantId;
		public int questionId;
		public int rootId;
		public int replyId;
		public int childTotal;
		public int receiveUserId;
		public int del;
		public int id;
		public Object code;
		public int likedTotal;
		public int postUserId;
		public String postUserName;
		public long updatedAt;
		public long createdAt;
		public int status;
		public boolean canDelete;
		public int adminId;
		public String postUserIcon;
		public int liked;
		public int anonymous;
		public String content;
		public AttachmentData attachment;
		public int adopted;
		public List<ChildrenBean> children;

	}
	/**
	 * Declared beside ReplyBean rather than inside it, yet used here only as the element type of
	 * ReplyBean.children.
	 */
	public static class ChildrenBean implements Serializable{
		public int id;
		public int questionId;
		public int replyId;
		public int rootId;
		public int receiveUserId;
		public String receiveUserName;
		public String receiveUserIcon;
		public int receiveUserType;
		public int tenantId;
		public int del;
		public Object code;
		public int postUserId;
		public String postUserName;
		public String postUserIcon;
		/**
		 * Times here are String, while ReplyBean and the outer class hold them as long, so code
		 * reading both must convert between the two.
		 */
		public String updatedAt;
		public String createdAt;
		public int status;
		public boolean canDelete;
		public int anonymous;
		public String content;
		public int adminId;
		public int adopted;
	}
}
