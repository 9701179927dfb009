/*
 * Serializable payload whose list field holds RegionDetailBean.ListBean region entries.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.bean.RegionDetailBean;

import java.io.Serializable;
import java.util.List;

public class DisasterRegionData implements Serializable{
    public List<RegionDetailBean.ListBean> list;
}
