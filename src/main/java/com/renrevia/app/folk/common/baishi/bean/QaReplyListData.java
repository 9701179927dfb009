/*
 * One page of reply QaBean items with total, offset and descendantTotal counters; the list starts
 * empty.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaReplyListData implements Serializable {

    public int total;
    public int offset;
    public int descendantTotal;

    public List<QaBean> list = new ArrayList<>();

}
