/*
 * Holds the list of volunteer categories, and each entry can be written to an Android Parcel and
 * rebuilt from one with its selected flag carried along. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, since a Parcel stores values by position only.
 */
package com.renrevia.app.folk.common.bean.capable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The categories of volunteer activities.
 */
public class VolunteerCategory {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One category. selected is screen state; the picked ones are handed back as Parcelables.
     */
    public static class ListBean implements Parcelable {
        private int id;
        private String name;
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Declaring the Parcel constructor removes Java's default constructor, so this one keeps
         * new ListBean() available.
         */
        public ListBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected ListBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            // A byte of 1 reads back as true and 0 as false; any nonzero byte counts as true.
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            // selected goes out as one byte, 1 for true and 0 for false, to match the != 0 test on
            // read.
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 tells Android the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Android looks up this static CREATOR on Parcelable types to rebuild entries and to make
         * typed arrays; newArray returns an array of nulls of the given size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
