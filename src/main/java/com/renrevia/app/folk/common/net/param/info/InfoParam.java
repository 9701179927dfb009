package com.renrevia.app.folk.common.net.param.info;

import com.renrevia.app.folk.common.net.param.OffsetParam;

import java.util.List;

/**
 * Paged info articles of a module, or of several modules for a keyword search.
 */
public class InfoParam extends OffsetParam {

    /**
     * Public list for the keyword search across modules; moduleId serves the single-module case.
     */
    public List<Integer> modules;
    private long moduleId;
    private String keyword;

    public InfoParam(String sessionId, int offset) {
        super(sessionId, offset);
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
