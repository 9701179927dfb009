/*
 * Named group of CivilTabBean entries; the entries list starts empty, so code can iterate it right
 * after construction without a null check.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoardEntryBean implements Serializable {

    public String name;
    public List<CivilTabBean> entries = new ArrayList<>();

}
