/*
 * Serializable payload for the disaster entry screen: module and content-type ids plus a list of
 * AdversInfo adverts.
 */
package com.renrevia.app.folk.common.sari.bean;

import com.renrevia.app.folk.common.civil.bean.AdversInfo;

import java.io.Serializable;
import java.util.List;

public class DisasterEntryData implements Serializable{
    public long moduleId;
    public long contentType;
    public List<AdversInfo> adverts;
}
