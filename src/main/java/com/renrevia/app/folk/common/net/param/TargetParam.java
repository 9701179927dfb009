package com.renrevia.app.folk.common.net.param;

/**
 * One target (user, admin or region) of a notice or task, by id.
 */
public class TargetParam {

    /**
     * The only field, with no session id, since this class does not extend SessionParam.
     */
    private long id;

    public TargetParam(long id) {
        this.id = id;
    }
}
