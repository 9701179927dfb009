/*
 * Describes one visibility choice with its range code, display name and selected flag. It moves
 * between screens through a Parcel, written by writeToParcel and read back in the same order by
 * the protected constructor through CREATOR.
 */
package com.renrevia.app.folk.common.bean.question;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who may see a question (range), as picked on the scope screen and handed back as a
 * Parcelable.
 */
public class VisibilityScope implements Parcelable {
    private int range;
    private String name;
    private boolean selected;

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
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

    public VisibilityScope() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VisibilityScope(Parcel in) {
        range = in.readInt();
        name = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay range, name, selected; adding a field means adding it at the same place
        // in both this method and the Parcel constructor, or every later read shifts.
        dest.writeInt(range);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VisibilityScope> CREATOR = new Creator<VisibilityScope>() {
        @Override
        public VisibilityScope createFromParcel(Parcel in) {
            return new VisibilityScope(in);
        }

        @Override
        public VisibilityScope[] newArray(int size) {
            return new VisibilityScope[size];
        }
    };
}
