/*
 * Defines two groups of int codes: status values 0 to 3 and request-type values 0 to 2. The groups
 * share numbers, so a code means nothing unless you know which group it belongs to.
 */
package com.renrevia.app.folk.common.bean.clue;

public class FeedbackConstants {
    public final static int STATUS_PENDING=0;
    public final static int STATUS_PROCESSING=1;
    public final static int STATUS_PROCESSED=2;
    public final static int STATUS_REJECT=3;

    /*
     * requestType 0:待处理 1:已处理 2：发布
     */
    public final static int REQUEST_TYPE_PENDING=0;
    public final static int REQUEST_TYPE_PROCESSED=1;
    public final static int REQUEST_TYPE_ISSUED=2;
}
