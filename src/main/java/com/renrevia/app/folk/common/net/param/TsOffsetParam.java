package com.renrevia.app.folk.common.net.param;

/**
 * Paged request body: the session id, the paging offset and the ts cursor the server returned
 * with the previous page (null for the first page).
 */
public class TsOffsetParam extends SessionParam {

    private int offset;
    /**
     * Public as well as settable: some list screens assign it directly.
     */
    public String ts;

    public TsOffsetParam(String sessionId, int offset) {
        super(sessionId);
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Same effect as assigning the public ts field; keep it null for the first page, then pass the
     * server's cursor.
     */
    public void setTs(String ts) {
        this.ts = ts;
    }
}
