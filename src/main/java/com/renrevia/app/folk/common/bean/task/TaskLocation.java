/*
 * Holds one task place as latitude and longitude strings and moves it between screens through a
 * Parcel. writeToParcel writes both strings and the protected constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.renrevia.app.folk.common.bean.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place of a task. Handed to the map screens as a Parcelable.
 */
public class TaskLocation implements Parcelable {
    /**
     * Strings, so a caller must parse them into numbers before use.
     */
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public TaskLocation() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TaskLocation(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude must be written first because the Parcel constructor reads it first; swapping
        // either side swaps the coordinates.
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskLocation> CREATOR = new Creator<TaskLocation>() {
        @Override
        public TaskLocation createFromParcel(Parcel in) {
            return new TaskLocation(in);
        }

        @Override
        public TaskLocation[] newArray(int size) {
            return new TaskLocation[size];
        }
    };
}
