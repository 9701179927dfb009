/*
 * Serializable report entry payload: an authority value, a brief text and a contact number.
 */
package com.renrevia.app.folk.common.sari.bean;

import java.io.Serializable;

public class DisasterReportEntryData implements Serializable{
    public long authority;
    public String brief;
    public String contactNumber;

}
