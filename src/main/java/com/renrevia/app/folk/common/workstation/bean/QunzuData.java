/*
 * Page of QunzuBean entries with an offset; the list starts empty.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class QunzuData {
    public int offset;
    public ArrayList<QunzuBean> list = new ArrayList<>();
}
