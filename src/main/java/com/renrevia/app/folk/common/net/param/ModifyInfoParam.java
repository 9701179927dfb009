/*
 * Carries profile changes and can cross screen boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor must handle name, icon, gender, regionId and address in the same order,
 * because a Parcel is read back strictly in the order it was written. A new field has to be added
 * at the same position in both.
 */
package com.renrevia.app.folk.common.net.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile change of the signed-in user (user/modify), also used for the tourist region. It is
 * handed to the name edit screen as a Parcelable; the session id is not parcelled, the receiver
 * sets its own.
 */
public class ModifyInfoParam implements Parcelable {

    /**
     * Stays null after createFromParcel; setSessionId is its only writer.
     */
    private String sessionId;
    private String name;
    private String icon;
    private int gender;
    private long regionId;
    private String address;

    /**
     * Used when building a change from scratch; every field starts null or 0 until its setter
     * runs.
     */
    public ModifyInfoParam() {
    }

    protected ModifyInfoParam(Parcel in) {
        name = in.readString();
        icon = in.readString();
        gender = in.readInt();
        regionId = in.readLong();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(gender);
        dest.writeLong(regionId);
        dest.writeString(address);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors, which fits because only
     * strings and numbers are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ModifyInfoParam> CREATOR = new Creator<ModifyInfoParam>() {
        @Override
        public ModifyInfoParam createFromParcel(Parcel in) {
            return new ModifyInfoParam(in);
        }

        // Allocates the array used when instances are unparcelled as an array; its elements start
        // null.
        @Override
        public ModifyInfoParam[] newArray(int size) {
            return new ModifyInfoParam[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
