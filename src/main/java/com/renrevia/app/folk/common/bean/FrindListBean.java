/*
 * Holds a page of people as a list of ListBean entries. Each entry mixes payload fields (id, name,
 * icon, friend, mute and others) with state kept on the phone: editable, selected, deletable and
 * initialLetter. ListBean is both Serializable and Parcelable. The Parcelable path writes and
 * reads all seventeen fields in one fixed order, so picking state comes back intact when entries
 * are handed between screens.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A page of friends or members (payload of FriendListResult and similar calls).
 */
public class FrindListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One friend or member. editable, selected and deletable are screen state, not JSON;
     * initialLetter is filled in on the phone for the letter index. Picked members are handed
     * back as Parcelables.
     */
    public static class ListBean implements Serializable, Parcelable {
        private long id;
        private String name;
        private String icon;
        private String thirdParty;
        private String friendRemark;
        private String cellPhone;
        private String address;
        private int gender;
        private int type;
        private int friend; // 1 already a friend
        private int capable;
        private int certified;
        private int mute;
        private String initialLetter;
        private boolean editable = true; // a row can be picked unless a screen locks it (existing members)
        /**
         * selected and deletable start false, and their setters let a screen switch them for each
         * row.
         */
        private boolean selected;
        private boolean deletable;

        public long getId() {
            return id;
        }

        /**
         * Only id, name, icon and friendRemark can be overwritten after loading; the other payload
         * fields have getters only.
         */
        public void setId(long id) {
            this.id = id;
        }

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

        public String getThirdParty() {
            return thirdParty;
        }

        public String getFriendRemark() {
            return friendRemark;
        }

        public void setFriendRemark(String friendRemark) {
            this.friendRemark = friendRemark;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getAddress() {
            return address;
        }

        public int getGender() {
            return gender;
        }

        public int getType() {
            return type;
        }

        public int getFriend() {
            return friend;
        }

        public int getCapable() {
            return capable;
        }

        public int getCertified() {
            return certified;
        }

        public int getMute() {
            return mute;
        }

        public String getInitialLetter() {
            return initialLetter;
        }

        public void setInitialLetter(String initialLetter) {
            this.initialLetter = initialLetter;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isDeletable() {
            return deletable;
        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }

        public ListBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected ListBean(Parcel in) {
            // Reads must follow writeToParcel exactly: a long, six strings, six ints, one string,
            // then three bytes. Reordering or adding a field on one side only shifts every later
            // read. For example, swapping gender and type here would give each entry the other's
            // value.
            id = in.readLong();
            name = in.readString();
            icon = in.readString();
            thirdParty = in.readString();
            friendRemark = in.readString();
            cellPhone = in.readString();
            address = in.readString();
            gender = in.readInt();
            type = in.readInt();
            friend = in.readInt();
            capable = in.readInt();
            certified = in.readInt();
            mute = in.readInt();
            initialLetter = in.readString();
            // Booleans travel as single bytes: true is written as 1 and false as 0, and any
            // nonzero byte reads back as true.
            editable = in.readByte() != 0;
            selected = in.readByte() != 0;
            deletable = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is what the Parcel constructor reads back. Any of the strings may
            // be null, which Parcel.writeString accepts and readString returns as null.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(thirdParty);
            dest.writeString(friendRemark);
            dest.writeString(cellPhone);
            dest.writeString(address);
            dest.writeInt(gender);
            dest.writeInt(type);
            dest.writeInt(friend);
            dest.writeInt(capable);
            dest.writeInt(certified);
            dest.writeInt(mute);
            dest.writeString(initialLetter);
            dest.writeByte((byte) (editable ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeByte((byte) (deletable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the contents flag is 0.
            return 0;
        }

        /**
         * The Android framework looks up this static CREATOR field to rebuild entries from a
         * Parcel. createFromParcel hands off to the Parcel constructor, and newArray returns an
         * array of nulls of the requested size.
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
