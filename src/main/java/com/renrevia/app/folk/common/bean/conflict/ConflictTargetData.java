package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

/**
 * A page of people found by the conflict party search.
 */
public class ConflictTargetData {
    private int offset;
    /**
     * The entries are ConflictBean.ConflictTarget, which is Serializable, so a search result can
     * be handed back as an intent extra unchanged.
     */
    private List<ConflictBean.ConflictTarget> list;

    public int getOffset() {
        return offset;
    }

    public List<ConflictBean.ConflictTarget> getList() {
        return list;
    }
}
