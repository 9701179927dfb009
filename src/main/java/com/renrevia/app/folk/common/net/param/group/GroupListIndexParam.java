/*
 * Session request parameter carrying eight query values for a group list. Each value is a private
 * field with a matching getter and setter, and none of them has checks or derived logic. The
 * constructor only forwards the session id, so the six int fields start at 0 and the two strings,
 * ts and keyword, start at null until set.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupListIndexParam extends SessionParam {

    private int regionId;
    private int superior;
    /**
     * Held as a String rather than a number, so the caller supplies it already formatted.
     */
    private String ts;
    /**
     * Stored exactly as given; nothing here rejects a negative offset.
     */
    private int offset;
    private int categoryId;
    private String keyword;
    private int orderby;
    private int scope;

    public GroupListIndexParam(String sessionId) {
        super(sessionId);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSuperior() {
        return superior;
    }

    public void setSuperior(int superior) {
        this.superior = superior;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
