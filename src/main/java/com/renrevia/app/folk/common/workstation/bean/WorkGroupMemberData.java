/*
 * Page of MemberBean entries with an offset; the list starts empty.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class WorkGroupMemberData {
    public ArrayList<MemberBean> list = new ArrayList<>();
    public int offset;
}
