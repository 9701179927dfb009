package com.renrevia.app.folk.common.bean.task.mgr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Someone (a region, an admin or a user) a task or notice can be sent to. selected is screen
 * state; picked targets are handed back as Parcelables.
 */
public class TaskMgrTarget implements Parcelable {
    private long id;
    private String name;
    private String icon;
    /**
     * Screen state, but it is still written to the parcel, so a picked target comes back still
     * selected.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TaskMgrTarget() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TaskMgrTarget(Parcel in) {
        // Same order and same types as writeToParcel; one mismatch shifts every later field.
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so 0.
        return 0;
    }

    public static final Creator<TaskMgrTarget> CREATOR = new Creator<TaskMgrTarget>() {
        @Override
        public TaskMgrTarget createFromParcel(Parcel in) {
            return new TaskMgrTarget(in);
        }

        @Override
        public TaskMgrTarget[] newArray(int size) {
            return new TaskMgrTarget[size];
        }
    };
}
