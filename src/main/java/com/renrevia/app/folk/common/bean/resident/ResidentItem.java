/*
 * Groups a resident record's basic, left-behind and flow sections into one Parcelable, together
 * with its type, id and timestamp strings. Each section is parcelled as a nested Parcelable
 * through its own writeToParcel and CREATOR, and the scalar fields follow. The Parcel constructor
 * reads everything back in the same order.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentItem implements Parcelable {

    private BasicResidentBean basics;
    private ResidentLeftBehind leftBehind;
    private ResidentFlow flow;

    private int residentType;
    private long id;
    private String createdAt;
    private String updatedAt;

    public static final Creator<ResidentItem> CREATOR = new Creator<ResidentItem>() {
        @Override
        public ResidentItem createFromParcel(Parcel in) {
            return new ResidentItem(in);
        }

        @Override
        public ResidentItem[] newArray(int size) {
            return new ResidentItem[size];
        }
    };

    /**
     * Each readParcelable call needs a class loader that can find the nested class and its
     * CREATOR, and a section written as null comes back as null. The order basics, leftBehind,
     * flow, residentType, id, createdAt, updatedAt must match writeToParcel exactly.
     */
    protected ResidentItem(Parcel in) {
        basics = (BasicResidentBean) in.readParcelable(ResidentBean.class.getClassLoader());
        leftBehind = (ResidentLeftBehind) in.readParcelable(ResidentLeftBehind.class.getClassLoader());
        flow = (ResidentFlow) in.readParcelable(ResidentFlow.class.getClassLoader());
        residentType = in.readInt();
        id = in.readLong();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passing flags on gives the nested sections the same write flags as this object.
        // writeParcelable also records each section's class name so that the section can be
        // rebuilt later.
        dest.writeParcelable(basics,flags);
        dest.writeParcelable(leftBehind,flags);
        dest.writeParcelable(flow,flags);
        dest.writeInt(residentType);
        dest.writeLong(id);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the held object itself, so changes made through it show up in this item.
     */
    public BasicResidentBean getBasics() {
        return basics;
    }

    public void setBasics(BasicResidentBean basics) {
        this.basics = basics;
    }

    public ResidentLeftBehind getLeftBehind() {
        return leftBehind;
    }

    public void setLeftBehind(ResidentLeftBehind leftBehind) {
        this.leftBehind = leftBehind;
    }

    public ResidentFlow getFlow() {
        return flow;
    }

    public void setFlow(ResidentFlow flow) {
        this.flow = flow;
    }

    public int getResidentType() {
        return residentType;
    }

    public void setResidentType(int residentType) {
        this.residentType = residentType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
