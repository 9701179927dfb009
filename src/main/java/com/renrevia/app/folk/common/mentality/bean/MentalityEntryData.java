/*
 * Entry screen payload holding consultants, modules and adverts. Each list starts empty when
 * constructed.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.civil.bean.AdversInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityEntryData implements Serializable {

    public List<MentalityPersonBean> pcs = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<AdversInfo> adverts = new ArrayList<>();

}
