/*
 * Serializable record of one assignment: the assigner's name and user id, its title, content and
 * icon, a status string, a read flag, two timestamps, the linked entity given by entityCategory
 * and entityId, and an optional attachment.
 */
package com.renrevia.app.folk.common.workstation.bean;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;

public class AssignRecordBean implements Serializable {
    //entityId 指的是 workstation_entity表中的entity_id

    public int id;
    public int userId;
    public String title;
    public String content;
    public String icon;
    public long assignCreatedAt;
    public String status; //任务状态(UNPROCESSED未处理，PROCESSING 处理中，PROCESSED已经处理，CLOSED 已关闭)
    public String name; //布置人姓名
    public int isRead; //知晓状态(0未读 1已读)
    public int entityCategory; //1,-2 COLLABORATION; 3 EVENT_REQUEST; 4 DOCUMENT;
    public int entityId;
    public long createdAt;
    public AttachmentData attachment;
}
