/*
 * Board item bean that serves both as a top-level message and as a reply node. Its fields are
 * public and are also exposed through getters and setters, so both routes read and write the same
 * state. Replies nest through the children list of further QaBean objects, and level doubles as
 * the adapter view type via getItemType. Because the class is Serializable, serialization succeeds
 * only if the Attachments and CommentsBean objects it holds are serializable too.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renrevia.app.folk.common.mentality.bean.Attachments;

import java.io.Serializable;
import java.util.List;

/**
 * 留言板实体
 */
public class QaBean implements Serializable, MultiItemEntity {
  public int id;
  public String regionName;
  public String cellPhone;
  public int complete;
  public String title;
  public String content;
  public long createdAt;
  public long expiredAt;
  public int contentType;
  public String contentTypeDesc;
  public String icon;
  public long resolved;
  public long readTotal;
  public int likeGiven;
  public int likeTotal;
  public String name;
  public int priority;
  public int replyUnchecked;
  public int serviceType;
  public String serviceTypeDesc;
  public String thirdParty;
  public long userId;
  public Attachments attachment;
  public long descendantTotal;
  public int adopted;//是否最佳回复
  public long replyId;
  public long postUserId;
  public long receiveUserId;
  public String postUserName;
  public String receiveUserName;
  public String postUserIcon;
  /**
   * Defaults to 0, so an item whose level is never set is reported to the multi-item adapter as
   * view type 0.
   */
  public int level = 0;
  public long replyCount;
  /**
   * childTotal is stored apart from children, so it can differ from children.size(); for example,
   * a total of 12 can sit alongside only 3 loaded children.
   */
  public long childTotal;
  /**
   * No initializer: stays null until assigned, so code walking the reply tree must check for null
   * before iterating.
   */
  public List<QaBean> children;
  /**
   * Has no accessor pair and no initializer, so it is reached only through the public field and is
   * null until set.
   */
  public List<CommentsBean> comments;
  public boolean canDelete;
  public long commentId;//公共的，类似replyId
  public long total;//个红描述信息的数量
  /**
   * parentPosition and position have no accessors and no method here reads them; they are plain
   * public slots for whoever sets them.
   */
  public int parentPosition;

  /**
   * category, replyTotal and anonymous are ints with no accessors, while QaCreateRequestBean
   * carries category as a long.
   */
  public int category;
  public int replyTotal;
  public int anonymous;


  public int position;

  /**
   * Implements MultiItemEntity for the BaseRecyclerViewAdapterHelper multi-type adapter: the
   * returned int selects the layout registered for that type, so changing level changes which row
   * layout renders this item.
   */
  @Override
  public int getItemType() {
    return level;
  }

  /**
   * The id is an int, while userId, replyId and commentId are longs; a value above
   * Integer.MAX_VALUE cannot be stored here.
   */
  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getRegionName() {
    return regionName;
  }

  public void setRegionName(String regionName) {
    this.regionName = regionName;
  }

  public String getCellPhone() {
    return cellPhone;
  }

  public void setCellPhone(String cellPhone) {
    this.cellPhone = cellPhone;
  }

  public int getComplete() {
    return complete;
  }

  public void setComplete(int complete) {
    this.complete = complete;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  public long getExpiredAt() {
    return expiredAt;
  }

  public void setExpiredAt(long expiredAt) {
    this.expiredAt = expiredAt;
  }

  public int getContentType() {
    return contentType;
  }

  public void setContentType(int contentType) {
    this.contentType = contentType;
  }

  public String getContentTypeDesc() {
    return contentTypeDesc;
  }

  public void setContentTypeDesc(String contentTypeDesc) {
    this.contentTypeDesc = contentTypeDesc;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public long getResolved() {
    return resolved;
  }

  public void setResolved(long resolved) {
    this.resolved = resolved;
  }

  public long getReadTotal() {
    return readTotal;
  }

  public void setReadTotal(long readTotal) {
    this.readTotal = readTotal;
  }

  public int getLikeGiven() {
    return likeGiven;
  }

  public void setLikeGiven(int likeGiven) {
    this.likeGiven = likeGiven;
  }

  public int getLikeTotal() {
    return likeTotal;
  }

  public void setLikeTotal(int likeTotal) {
    this.likeTotal = likeTotal;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getReplyUnchecked() {
    return replyUnchecked;
  }

  public void setReplyUnchecked(int replyUnchecked) {
    this.replyUnchecked = replyUnchecked;
  }

  public int getServiceType() {
    return serviceType;
  }

  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }

  public String getServiceTypeDesc() {
    return serviceTypeDesc;
  }

  public void setServiceTypeDesc(String serviceTypeDesc) {
    this.serviceTypeDesc = serviceTypeDesc;
  }

  public String getThirdParty() {
    return thirdParty;
  }

  public void setThirdParty(String thirdParty) {
    this.thirdParty = thirdParty;
  }

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public long getDescendantTotal() {
    return descendantTotal;
  }

  public void setDescendantTotal(long descendantTotal) {
    this.descendantTotal = descendantTotal;
  }

  public Attachments getAttachment() {
    return attachment;
  }

  public void setAttachment(Attachments attachment) {
    this.attachment = attachment;
  }

  public int getAdopted() {
    return adopted;
  }

  public void setAdopted(int adopted) {
    this.adopted = adopted;
  }

  /**
   * Returns the same value as getItemType, so setLevel directly changes the view type the adapter
   * uses for this item.
   */
  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }


  public long getReplyId() {
    return replyId;
  }

  public void setReplyId(long replyId) {
    this.replyId = replyId;
  }

  public long getPostUserId() {
    return postUserId;
  }

  public void setPostUserId(long postUserId) {
    this.postUserId = postUserId;
  }

  public long getReceiveUserId() {
    return receiveUserId;
  }

  public void setReceiveUserId(long receiveUserId) {
    this.receiveUserId = receiveUserId;
  }

  public String getPostUserName() {
    return postUserName;
  }

  public void setPostUserName(String postUserName) {
    this.postUserName = postUserName;
  }

  public String getReceiveUserName() {
    return receiveUserName;
  }

  public void setReceiveUserName(String receiveUserName) {
    this.receiveUserName = receiveUserName;
  }

  public String getPostUserIcon() {
    return postUserIcon;
  }

  public void setPostUserIcon(String postUserIcon) {
    this.postUserIcon = postUserIcon;
  }

  public long getChildTotal() {
    return childTotal;
  }

  public void setChildTotal(long childTotal) {
    this.childTotal = childTotal;
  }

  /**
   * Returns the stored list itself, so changes made through it alter this bean's children.
   */
  public List<QaBean> getChildren() {
    return children;
  }

  /**
   * Keeps the caller's list reference, so later edits to that list show up in this bean.
   */
  public void setChildren(List<QaBean> children) {
    this.children = children;
  }


  public long getReplyCount() {
    return replyCount;
  }

  public void setReplyCount(long replyCount) {
    this.replyCount = replyCount;
  }

  /**
   * Named isCanDelete, so bean-style introspection sees a boolean property called canDelete.
   */
  public boolean isCanDelete() {
    return canDelete;
  }

  public void setCanDelete(boolean canDelete) {
    this.canDelete = canDelete;
  }

  public long getCommentId() {
    return commentId;
  }

  public void setCommentId(long commentId) {
    this.commentId = commentId;
  }

  /**
   * total is held apart from childTotal, descendantTotal and replyCount; nothing here keeps these
   * counters consistent with one another.
   */
  public long getTotal() {
    return total;
  }

  public void setTotal(long total) {
    this.total = total;
  }

}
