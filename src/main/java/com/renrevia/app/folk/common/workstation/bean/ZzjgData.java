/*
 * List of ZzjgBean nodes with no offset, unlike the paged data types.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class ZzjgData {
    public ArrayList<ZzjgBean> list = new ArrayList<>();
}
