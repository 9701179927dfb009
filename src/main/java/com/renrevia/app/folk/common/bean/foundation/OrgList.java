/*
 * Wraps an OrgBean list that has a getter but no setter.
 */
package com.renrevia.app.folk.common.bean.foundation;

import com.renrevia.app.folk.common.net.result.foundation.OrgBean;

import java.util.List;

public class OrgList {
    private List<OrgBean> list;

    public List<OrgBean> getList() {
        return list;
    }
}
