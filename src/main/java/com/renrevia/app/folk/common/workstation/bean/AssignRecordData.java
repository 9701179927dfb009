/*
 * One page of assignment records plus an offset; the list starts empty, not null.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class AssignRecordData {
    public ArrayList<AssignRecordBean> list = new ArrayList<>();
    public int offset;
}
