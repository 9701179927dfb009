/*
 * Session-bound request parameters carrying a code and a start and end date as strings.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class FoundationEntryRequestBean extends SessionParam {

    public String code;
    public String startDate;
    public String endDate;

    /**
     * Passes the session id up to SessionParam; the other fields stay null until assigned.
     */
    public FoundationEntryRequestBean(String sessionId) {
        super(sessionId);
    }



}
