/*
 * Groups tab entries, modules and adverts into one serializable payload; each list starts as an
 * empty ArrayList rather than null.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CivilEntryData implements Serializable {
    public List<CivilTabBean> entries = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<AdversInfo> adverts = new ArrayList<>();

}
