/*
 * Combines an organisation id with an offset and a page size. All three start at 0 and are set by
 * separate setters with no range checks.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * Paged members of a self-governing organisation.
 */
public class SelfGovernDetailParam extends SessionParam {

    private long orgId;
    private int offset;
    private int size;

    public SelfGovernDetailParam(String sessionId) {
        super(sessionId);
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
