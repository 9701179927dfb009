/*
 * Holds a session id, tag id and offset for a request, plus an optional classification string. The
 * constants pair each classification name with an integer code.
 */
package com.renrevia.app.folk.common.net.param;

public class SessionIdAndTagParam {

    /**
     * Each string name has an integer code below in the same order, from none = 0 up to convention
     * = 5. Nothing in this class converts between the two, so both lists must be kept in step when
     * a classification is added.
     */
    public static final String CLASSFICATION_NONE = "none";
    public static final String CLASSFICATION_DYNAMIC = "dynamic";
    public static final String CLASSFICATION_NOTICE = "notice";
    public static final String CLASSFICATION_WORK = "work";
    public static final String CLASSFICATION_POLICY = "policy";
    public static final String CLASSFICATION_CONVENTION = "convention";
    public static final int CLASSFICATION_NONE_INT = 0;
    public static final int CLASSFICATION_DYNAMIC_INT = 1;
    public static final int CLASSFICATION_NOTICE_INT = 2;
    public static final int CLASSFICATION_WORK_INT = 3;
    public static final int CLASSFICATION_POLICY_INT = 4;
    public static final int CLASSFICATION_CONVENTION_INT = 5;

    private String sessionId;
    private int offset;
    private long tagId;
    /**
     * The constructor leaves this null, and setClassification stores whatever string it gets
     * without checking it against the constants.
     */
    private String classification;

    /**
     * The arguments come in the order sessionId, tagId, offset, which differs from the order the
     * fields are declared in.
     */
    public SessionIdAndTagParam(String sessionId,long tagId,int offset) {
        this.sessionId = sessionId;
        this.tagId = tagId;
        this.offset = offset;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}
