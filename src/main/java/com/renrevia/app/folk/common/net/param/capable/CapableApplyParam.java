/*
 * Gathers the fields of an application, each filled by its own setter after the session-only
 * constructor; nothing here checks them.
 */
package com.renrevia.app.folk.common.net.param.capable;

import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * Application as a capable person: identity, categories, field and introduction.
 */
public class CapableApplyParam extends SessionParam {

    private String name;
    private String identityNumber;
    /**
     * Category codes; the list reference is stored as given, so later changes to that list by the
     * caller are seen here.
     */
    private List<Integer> types;
    private String field;
    private String brief;

    public CapableApplyParam(String sessionId) {
        super(sessionId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
