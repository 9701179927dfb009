/*
 * Carries the same nine string fields as FlowResidentBean but writes and reads them in a different
 * sequence, starting with cardType and ending with dueDate. As a result, a parcel written by one
 * class cannot be read by the other. ResidentItem embeds an instance of this class and parcels it
 * through writeParcelable and readParcelable, which rely on CREATOR below. The getters and setters
 * replace single fields without any checks.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentFlow implements Parcelable{
    private String cardType;

    private String intoCauseStr;

    private String intoCause;
    private String residentDate;
    private String dateRegistration;
    private String cardNumber;
    private String residenceTypeStr;
    private String residenceType;
    private String dueDate;

    /**
     * The read sequence mirrors writeToParcel field for field, so any change to one list must be
     * made in the other at the same position. Otherwise later strings land in the wrong fields:
     * for example, swapping the first two reads would put the intoCauseStr value into cardType.
     */
    protected ResidentFlow(Parcel in) {
        cardType = in.readString();
        intoCauseStr = in.readString();
        intoCause = in.readString();
        residentDate = in.readString();
        dateRegistration = in.readString();
        cardNumber = in.readString();
        residenceTypeStr = in.readString();
        residenceType = in.readString();
        dueDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(intoCauseStr);
        dest.writeString(intoCause);
        dest.writeString(residentDate);
        dest.writeString(dateRegistration);
        dest.writeString(cardNumber);
        dest.writeString(residenceTypeStr);
        dest.writeString(residenceType);
        dest.writeString(dueDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this field when readParcelable in ResidentItem rebuilds the flow section. It
     * must stay public, static, final and named CREATOR for that lookup to work.
     */
    public static final Creator<ResidentFlow> CREATOR = new Creator<ResidentFlow>() {
        @Override
        public ResidentFlow createFromParcel(Parcel in) {
            return new ResidentFlow(in);
        }

        @Override
        public ResidentFlow[] newArray(int size) {
            return new ResidentFlow[size];
        }
    };

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getIntoCauseStr() {
        return intoCauseStr;
    }

    /**
     * Sets only the text field and leaves intoCause unchanged, so callers must keep the pair
     * consistent themselves.
     */
    public void setIntoCauseStr(String intoCauseStr) {
        this.intoCauseStr = intoCauseStr;
    }

    public String getIntoCause() {
        return intoCause;
    }

    public void setIntoCause(String intoCause) {
        this.intoCause = intoCause;
    }

    public String getResidentDate() {
        return residentDate;
    }

    public void setResidentDate(String residentDate) {
        this.residentDate = residentDate;
    }

    public String getDateRegistration() {
        return dateRegistration;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getResidenceTypeStr() {
        return residenceTypeStr;
    }

    public void setResidenceTypeStr(String residenceTypeStr) {
        this.residenceTypeStr = residenceTypeStr;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
