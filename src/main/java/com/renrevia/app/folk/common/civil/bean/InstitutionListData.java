/*
 * One page of departments plus an offset value; the list starts empty.
 */
package com.renrevia.app.folk.common.civil.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionListData implements Serializable {
    public int offset;
    public List<CivilDepartmentBean> list = new ArrayList<>();
}
