/*
 * Page of BumenBean entries with an offset; the list starts empty.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class BumenData {
    public int offset;
    public ArrayList<BumenBean> list = new ArrayList<>();
}
