/*
 * Payload holding friend entries in two forms: a single entry in object and several entries in
 * list. Both fields are plain mutable references with no checks, so either may be null until its
 * setter runs. A caller has to test both, because nothing here forces exactly one of them to be
 * filled.
 */
package com.renrevia.app.folk.common.net.result.user;

import com.renrevia.app.folk.common.bean.FrindListBean;

import java.util.List;

public class FriendData {

    /**
     * One entry, for responses that carry a single friend rather than a list.
     */
    private FrindListBean.ListBean object;
    /**
     * The stored list is the caller's own reference, so changes made to it later show through
     * getList.
     */
    private List<FrindListBean.ListBean> list;

    public FrindListBean.ListBean getObject() {
        return object;
    }

    public void setObject(FrindListBean.ListBean object) {
        this.object = object;
    }

    public List<FrindListBean.ListBean> getList() {
        return list;
    }

    public void setList(List<FrindListBean.ListBean> list) {
        this.list = list;
    }
}
