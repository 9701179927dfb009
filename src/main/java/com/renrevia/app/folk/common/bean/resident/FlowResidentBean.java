/*
 * Holds nine string fields of a resident record so that Android can pass the record between
 * components as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor reads them back in that same sequence. CREATOR is the entry point Android uses to
 * rebuild instances. The getters and setters only read or replace single fields.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class FlowResidentBean implements Parcelable {
    private String residentDate;
    private String intoCause;
    private String intoCauseStr;
    private String cardType;
    private String cardNumber;
    private String dateRegistration;
    private String dueDate;
    private String residenceType;
    private String residenceTypeStr;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores
     * values by position rather than by name. Adding, removing or reordering a field in one method
     * but not the other shifts every later value into the wrong field. Null strings survive the
     * round trip, because readString returns null for whatever writeString wrote as null.
     */
    protected FlowResidentBean(Parcel in) {
        residentDate = in.readString();
        intoCause = in.readString();
        intoCauseStr = in.readString();
        cardType = in.readString();
        cardNumber = in.readString();
        dateRegistration = in.readString();
        dueDate = in.readString();
        residenceType = in.readString();
        residenceTypeStr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(residentDate);
        dest.writeString(intoCause);
        dest.writeString(intoCauseStr);
        dest.writeString(cardType);
        dest.writeString(cardNumber);
        dest.writeString(dateRegistration);
        dest.writeString(dueDate);
        dest.writeString(residenceType);
        dest.writeString(residenceTypeStr);
    }

    /**
     * Zero means the parcel holds no file descriptors, which is true here since every field is a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
     * type. newArray returns an array whose slots are all null.
     */
    public static final Creator<FlowResidentBean> CREATOR = new Creator<FlowResidentBean>() {
        @Override
        public FlowResidentBean createFromParcel(Parcel in) {
            return new FlowResidentBean(in);
        }

        @Override
        public FlowResidentBean[] newArray(int size) {
            return new FlowResidentBean[size];
        }
    };

    public String getResidentDate() {
        return residentDate;
    }

    public void setResidentDate(String residentDate) {
        this.residentDate = residentDate;
    }

    public String getIntoCause() {
        return intoCause;
    }

    public void setIntoCause(String intoCause) {
        this.intoCause = intoCause;
    }

    public String getIntoCauseStr() {
        return intoCauseStr;
    }

    public void setIntoCauseStr(String intoCauseStr) {
        this.intoCauseStr = intoCauseStr;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getDateRegistration() {
        return dateRegistration;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getResidenceTypeStr() {
        return residenceTypeStr;
    }

    public void setResidenceTypeStr(String residenceTypeStr) {
        this.residenceTypeStr = residenceTypeStr;
    }
}
