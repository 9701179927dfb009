/*
 * Lists the kinds of capable people one can apply as. Each CapableType carries a numeric type, its
 * description and a selected flag. It is Parcelable so picked kinds can be handed between screens,
 * and the three fields are written and read in the same order.
 */
package com.renrevia.app.folk.common.bean.capable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The kinds of capable people one can apply as.
 */
public class CapableTypes {
    private List<CapableType> types;

    public List<CapableType> getTypes() {
        return types;
    }

    /**
     * One kind. selected is screen state; the picked kinds are handed back as Parcelables.
     */
    public static class CapableType implements Parcelable {
        private int type;
        private String typeDesc;
        private boolean selected;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Needed besides the parcel constructor so a kind can be built empty and then filled with
         * setters.
         */
        public CapableType() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected CapableType(Parcel in) {
            type = in.readInt();
            typeDesc = in.readString();
            // The boolean crosses the parcel as one byte, 1 for true and 0 for false, as
            // writeToParcel writes it. Any nonzero byte reads back as true.
            selected = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(typeDesc);
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        public static final Creator<CapableType> CREATOR = new Creator<CapableType>() {
            @Override
            public CapableType createFromParcel(Parcel in) {
                return new CapableType(in);
            }

            @Override
            public CapableType[] newArray(int size) {
                return new CapableType[size];
            }
        };
    }
}
