/*
 * Holds sixteen string fields of a resident's left-behind record and makes them Parcelable, so the
 * record can travel inside ResidentItem or on its own between Android components. The parcel order
 * starts with mainStaffNumber, ends with healthStr, and differs from the order in which the fields
 * are declared. The constructor and writeToParcel share that parcel order. The getters and setters
 * each read or replace one field and neither validate nor link related fields.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentLeftBehind implements Parcelable{

    /**
     * The declaration order here is not the parcel order. When adding a field, insert it into
     * writeToParcel and the Parcel constructor at the same position rather than following this
     * list.
     */
    private String mainStaffHealthStr;
    private String mainStaffPhone;
    private String healthStr;
    private String thoseRelationshipStr;
    private String health;
    /**
     * Incomes are kept as strings, so this class does no number parsing or range checking.
     */
    private String annualIncome;
    private String appeal;
    private String thoseType;
    private String mainStaffAddress;
    private String thoseRelationship;
    private String mainStaffName;
    private String help;
    private String thoseTypeStr;
    private String householdIncome;
    private String mainStaffNumber;
    private String mainStaffHealth;


    /**
     * Reads all sixteen strings by position, so reading one more or one fewer than writeToParcel
     * wrote misaligns every field after it. For example, if the appeal read were dropped,
     * thoseType would receive the appeal string, health would receive the thoseType string, and so
     * on down the list.
     */
    protected ResidentLeftBehind(Parcel in) {
        mainStaffNumber = in.readString();
        thoseRelationshipStr = in.readString();
        mainStaffHealthStr = in.readString();
        annualIncome = in.readString();
        mainStaffPhone = in.readString();
        appeal = in.readString();
        thoseType = in.readString();
        health = in.readString();
        mainStaffAddress = in.readString();
        thoseRelationship = in.readString();
        mainStaffName = in.readString();
        help = in.readString();
        thoseTypeStr = in.readString();
        householdIncome = in.readString();
        mainStaffHealth = in.readString();
        healthStr = in.readString();
    }

    /**
     * Writes in the same sequence the constructor reads. Null fields are allowed and come back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mainStaffNumber);
        dest.writeString(thoseRelationshipStr);
        dest.writeString(mainStaffHealthStr);
        dest.writeString(annualIncome);
        dest.writeString(mainStaffPhone);
        dest.writeString(appeal);
        dest.writeString(thoseType);
        dest.writeString(health);
        dest.writeString(mainStaffAddress);
        dest.writeString(thoseRelationship);
        dest.writeString(mainStaffName);
        dest.writeString(help);
        dest.writeString(thoseTypeStr);
        dest.writeString(householdIncome);
        dest.writeString(mainStaffHealth);
        dest.writeString(healthStr);
    }

    /**
     * Zero, because the record contains only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild the record, including when ResidentItem reads its leftBehind
     * section. newArray returns a sized array whose slots are all null.
     */
    public static final Creator<ResidentLeftBehind> CREATOR = new Creator<ResidentLeftBehind>() {
        @Override
        public ResidentLeftBehind createFromParcel(Parcel in) {
            return new ResidentLeftBehind(in);
        }

        @Override
        public ResidentLeftBehind[] newArray(int size) {
            return new ResidentLeftBehind[size];
        }
    };

    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getThoseRelationshipStr() {
        return thoseRelationshipStr;
    }

    public void setThoseRelationshipStr(String thoseRelationshipStr) {
        this.thoseRelationshipStr = thoseRelationshipStr;
    }

    public String getMainStaffHealthStr() {
        return mainStaffHealthStr;
    }

    public void setMainStaffHealthStr(String mainStaffHealthStr) {
        this.mainStaffHealthStr = mainStaffHealthStr;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getMainStaffAddress() {
        return mainStaffAddress;
    }

    public void setMainStaffAddress(String mainStaffAddress) {
        this.mainStaffAddress = mainStaffAddress;
    }

    public String getThoseRelationship() {
        return thoseRelationship;
    }

    public void setThoseRelationship(String thoseRelationship) {
        this.thoseRelationship = thoseRelationship;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getThoseTypeStr() {
        return thoseTypeStr;
    }

    public void setThoseTypeStr(String thoseTypeStr) {
        this.thoseTypeStr = thoseTypeStr;
    }

    public String getHouseholdIncome() {
        return householdIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public String getMainStaffHealth() {
        return mainStaffHealth;
    }

    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public String getHealthStr() {
        return healthStr;
    }

    /**
     * Sets only the text form and does not update health with it. The same applies to the other
     * paired fields, such as thoseType and thoseTypeStr.
     */
    public void setHealthStr(String healthStr) {
        this.healthStr = healthStr;
    }
}
