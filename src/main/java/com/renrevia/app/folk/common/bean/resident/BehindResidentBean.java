/*
 * Carries a second set of resident details and moves it between Android components as a
 * Parcelable. The details cover health, person category, income, appeals, needed help and a main
 * responsible person's particulars. All 16 fields are Strings, several of them as value and Str
 * pairs. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read by position. CREATOR turns a parcel back into an instance.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 居民的后进信息
 */

public class BehindResidentBean implements Parcelable {

    /**
     * 健康状况
     */
    private String health;
    /**
     * 健康状况
     */
    private String healthStr;

    /**
     * 后进人员类别
     */
    private String thoseType;

    /**
     * 后进人员类别
     */
    private String thoseTypeStr;

    /**
     * 家庭年收入
     */
    private String annualIncome;

    /**
     * 家庭年收入 (录入)
     */
    private String householdIncome;
    /**
     * 诉求
     */
    private String appeal;
    /**
     * 需要的帮扶
     */
    private String help;
    /**
     * 主要负责人证件号码
     */
    private String mainStaffNumber;
    /**
     * 主要负责人姓名
     */
    private String mainStaffName;
    /**
     * 主要负责人电话
     */
    private String mainStaffPhone;
    /**
     * 主要负责人健康状况
     */
    private String mainStaffHealth;
    /**
     * 主要负责人健康状况
     */
    private String mainStaffHealthStr;
    /**
     * 主要负责人联系地址
     */
    private String mainStaffAddress;

    /**
     * 当事人与主要负责人的关系
     */
    private String thoseRelationship;
    /**
     * 当事人与主要负责人的关系
     */
    private String thoseRelationshipStr;

    /**
     * Reads 16 Strings in the order writeToParcel wrote them. Every read is readString, so a
     * reordered field cannot be detected here and silently takes its neighbour's value. For
     * example, swapping the appeal and help lines in only one method would show each field the
     * other's text.
     */
    protected BehindResidentBean(Parcel in) {
        health = in.readString();
        healthStr = in.readString();
        thoseType = in.readString();
        thoseTypeStr = in.readString();
        annualIncome = in.readString();
        // householdIncome is entry 6, right after annualIncome. Both are Strings, so no income
        // value is parsed as a number here.
        householdIncome = in.readString();
        appeal = in.readString();
        help = in.readString();
        mainStaffNumber = in.readString();
        mainStaffName = in.readString();
        mainStaffPhone = in.readString();
        mainStaffHealth = in.readString();
        mainStaffHealthStr = in.readString();
        mainStaffAddress = in.readString();
        thoseRelationship = in.readString();
        thoseRelationshipStr = in.readString();
    }

    /**
     * Writes the 16 fields in declaration order, matching the constructor. flags is not consulted,
     * so every write produces the same layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(health);
        dest.writeString(healthStr);
        dest.writeString(thoseType);
        dest.writeString(thoseTypeStr);
        dest.writeString(annualIncome);
        dest.writeString(householdIncome);
        dest.writeString(appeal);
        dest.writeString(help);
        dest.writeString(mainStaffNumber);
        dest.writeString(mainStaffName);
        dest.writeString(mainStaffPhone);
        dest.writeString(mainStaffHealth);
        dest.writeString(mainStaffHealthStr);
        dest.writeString(mainStaffAddress);
        dest.writeString(thoseRelationship);
        // thoseRelationshipStr is the last entry. A new field must be appended after it here and
        // read after it in the constructor, or every read from that point on is shifted.
        dest.writeString(thoseRelationshipStr);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this field by name when unparceling, so it must keep the name CREATOR
     * and stay public static final.
     */
    public static final Creator<BehindResidentBean> CREATOR = new Creator<BehindResidentBean>() {
        @Override
        public BehindResidentBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the 16 strings in write
            // order.
            return new BehindResidentBean(in);
        }

        @Override
        public BehindResidentBean[] newArray(int size) {
            // Allocates an array of nulls of the given size for the framework to fill.
            return new BehindResidentBean[size];
        }
    };

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getHealthStr() {
        return healthStr;
    }

    public void setHealthStr(String healthStr) {
        this.healthStr = healthStr;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public String getThoseTypeStr() {
        return thoseTypeStr;
    }

    public void setThoseTypeStr(String thoseTypeStr) {
        this.thoseTypeStr = thoseTypeStr;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getHouseholdIncome() {
        return householdIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public String getAppeal() {
        return appeal;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    public String getMainStaffHealth() {
        return mainStaffHealth;
    }

    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public String getMainStaffHealthStr() {
        return mainStaffHealthStr;
    }

    public void setMainStaffHealthStr(String mainStaffHealthStr) {
        this.mainStaffHealthStr = mainStaffHealthStr;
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

    public String getThoseRelationshipStr() {
        return thoseRelationshipStr;
    }

    /**
     * Leaves thoseRelationship unchanged. The value and Str fields of each pair are set
     * independently, so callers update both when the pair should agree.
     */
    public void setThoseRelationshipStr(String thoseRelationshipStr) {
        this.thoseRelationshipStr = thoseRelationshipStr;
    }
}
