/*
 * Page of MemberBean entries with an offset; the list starts empty.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class DepartmentMemberData {
    public int offset;
    public ArrayList<MemberBean> list = new ArrayList<>();
}
