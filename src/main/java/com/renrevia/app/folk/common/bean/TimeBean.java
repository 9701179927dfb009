package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The time picked on the task time picker (month 1-based), handed back as a Parcelable and
 * passed to the picker again when it is reopened.
 */
public class TimeBean implements Parcelable {
    private int year;
    /**
     * 1-based: January is 1, unlike the 0 of java.util.Calendar.MONTH.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * Leaves every field 0.
     */
    public TimeBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TimeBean(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. A change in one needs the same change
        // in the other, or the fields come back shifted.
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
    }

    @Override
    public int describeContents() {
        // 0 because nothing here holds a file descriptor.
        return 0;
    }

    public static final Creator<TimeBean> CREATOR = new Creator<TimeBean>() {
        @Override
        public TimeBean createFromParcel(Parcel in) {
            return new TimeBean(in);
        }

        @Override
        public TimeBean[] newArray(int size) {
            return new TimeBean[size];
        }
    };

    public TimeBean(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
