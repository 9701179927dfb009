/*
 * Serializable wrapper around one list of ContactListBeanDetail entries. The list is null until
 * set.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class ContactListBean implements Serializable {


    private List<ContactListBeanDetail> list;

    public List<ContactListBeanDetail> getList() {
        return list;
    }

    public void setList(List<ContactListBeanDetail> list) {
        this.list = list;
    }
}
