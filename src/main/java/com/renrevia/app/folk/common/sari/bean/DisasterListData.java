/*
 * Serializable page of DisasterBean items together with an integer offset.
 */
package com.renrevia.app.folk.common.sari.bean;

import java.io.Serializable;
import java.util.List;

public class DisasterListData implements Serializable{
    public int offset;
    public List<DisasterBean> list;
}
