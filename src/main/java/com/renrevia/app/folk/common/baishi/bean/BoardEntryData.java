/*
 * Holds a flat entries list of CivilTabBean and a list of named BoardEntryBean groups; both lists
 * start empty rather than null.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoardEntryData implements Serializable {

    public List<CivilTabBean> entries = new ArrayList<>();
    public List<BoardEntryBean> list = new ArrayList<>();

}
