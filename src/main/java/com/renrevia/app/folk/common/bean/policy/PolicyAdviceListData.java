/*
 * Holds one page of policy advice questions together with the offset that came with the page.
 */
package com.renrevia.app.folk.common.bean.policy;

import java.util.List;

/**
 * A page of policy advice questions.
 */
public class PolicyAdviceListData {
    private int offset;
    private List<PolicyAdviceBean> list;

    public int getOffset() {
        return offset;
    }

    public List<PolicyAdviceBean> getList() {
        return list;
    }
}
