/*
 * Request for one consultant's details by id, sent with the session id.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class MentalityPersonInfoRequestBean extends SessionParam {

    public int id;

    public MentalityPersonInfoRequestBean(String sessionId) {
        super(sessionId);
    }
}
