/*
 * Holds one resident's registered details as flat fields, mostly strings. Only genderStr can be
 * set after filling; every other field is read through getters alone. Being Serializable, the
 * whole object is written and read back when passed as an intent extra.
 */
package com.renrevia.app.folk.common.bean.resident;

import java.io.Serializable;

/**
 * One resident's registered details. Passed to the details screen as an intent extra.
 */
public class ResidentBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
     * fields makes copies serialized by the old class fail to read back.
     */
    private long id;
    private String name;
    /**
     * Dates here, like birthday and residentDate, are strings kept as given, with no parsing or
     * checking of their format.
     */
    private String createdAt;
    /**
     * identityNumber and telePhone are plain strings with no format check, so leading zeros and
     * letters are kept as given.
     */
    private String identityNumber;
    private String telePhone;
    private int gender; // 0 male
    /**
     * Display text for gender kept beside the int code; nothing here keeps the two in step, so
     * whoever sets it must derive it from getGender().
     */
    private String genderStr;
    private String ethnicity;
    private String birthday;
    private String educationLevel;
    private String marriage;
    private String politicalStatus;
    private String personnelCategory;
    private String identityCategory;
    private String career;
    private String workingUnit;
    private String residentStatus;
    private String householdProperty;
    private String householdCategory;
    private String relHouseholder;
    private String householdNumber;
    /**
     * Three separate address strings (household, resident, detail) are kept apart; none is built
     * from the others.
     */
    private String householdAddress;
    private String residentAddress;
    private String detailAddress;
    private String residentDate;
    private String intoCause;
    private String bodyShape;
    private String faceShape;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderStr() {
        return genderStr;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public String getPersonnelCategory() {
        return personnelCategory;
    }

    public String getIdentityCategory() {
        return identityCategory;
    }

    public String getCareer() {
        return career;
    }

    public String getWorkingUnit() {
        return workingUnit;
    }

    public String getResidentStatus() {
        return residentStatus;
    }

    public String getHouseholdProperty() {
        return householdProperty;
    }

    public String getHouseholdCategory() {
        return householdCategory;
    }

    public String getRelHouseholder() {
        return relHouseholder;
    }

    public String getHouseholdNumber() {
        return householdNumber;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getResidentDate() {
        return residentDate;
    }

    public String getIntoCause() {
        return intoCause;
    }

    public String getBodyShape() {
        return bodyShape;
    }

    public String getFaceShape() {
        return faceShape;
    }
}
