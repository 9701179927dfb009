/*
 * Carries a resident's basic registration record and passes it between Android components as a
 * Parcelable. Forty-one fields are Strings and one, gender, is an int. Twelve attributes come as a
 * value field plus a matching Str field, and each pair is parceled as two adjacent entries.
 * writeToParcel and the Parcel constructor must visit all 42 fields in exactly the same order with
 * matching types, because a Parcel is read back by position. The only declared constructor is
 * protected and takes a Parcel, so there is no no-argument constructor, and CREATOR is the entry
 * point the framework uses to rebuild instances.
 */
package com.renrevia.app.folk.common.bean.resident;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 居民的基本信息
 */

public class BasicResidentBean implements Parcelable {
    /**
     * 姓名
     */
    private String name;
    /**
     * 曾用名
     */
    private String usedName;
    /**
     * 身份证号
     */
    private String identityNumber;
    /**
     * 联系方式
     */
    private String telePhone;
    /**
     * 性别
     */
    private int gender;
    /**
     * 性别
     */
    private String genderStr;
    /**
     * 民族
     */
    private String ethnicity;
    /**
     * 民族
     */
    private String ethnicityStr;
    /**
     * 出生日期
     */
    private String birthday;
    /**
     * 文化程度
     */
    private String educationLevel;
    /**
     * 文化程度
     */
    private String educationLevelStr;
    /**
     * 婚姻状况
     */
    private String marriage;
    /**
     * 婚姻状况
     */
    private String marriageStr;
    /**
     * 政治面貌
     */
    private String politicalStatus;
    /**
     * 政治面貌
     */
    private String politicalStatusStr;

    /**
     * 宗教信仰
     */
    private String religion;
    /**
     * 宗教信仰
     */
    private String religionStr;
    /**
     * 人员类别
     */
    private String personnelCategory;
    /**
     * 身份类别
     */
    private String identityCategory;
    /**
     * 籍贯
     */
    private String nativePlace;
    /**
     * 籍贯
     */
    private String nativePlaceStr;
    /**
     * 就业类别
     */
    private String categoryEmployment;
    /**
     * 就业类别
     */
    private String categoryEmploymentStr;
    /**
     * 职业
     */
    private String career;
    /**
     * 工作单位
     */
    private String workingUnit;
    /**
     * 居住状况
     */
    private String residentStatus;
    /**
     * 户口性质
     */
    private String householdProperty;
    /**
     * 户口类型
     */
    private String householdCategory;
    /**
     * 与户主关系
     */
    private String relHouseholder;
    /**
     * 与户主关系
     */
    private String relHouseholderStr;
    /**
     * Parceled as the 31st and 32nd entries, right after relHouseholderStr and before
     * householdAddress. Like every field here, both stay null until they are set or read from a
     * Parcel.
     */
    private String consistent;
    private String consistentStr;
    /**
     * 户口所在地
     */
    private String householdAddress;
    /**
     * 户口所在地
     */
    private String householdAddressStr;
    /**
     * 户口登记日期
     */
    private String householdRegistration;
    /**
     * 居住地址
     */
    private String residentAddress;
    /**
     * 居住地址
     */
    private String residentAddressStr;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * 户号
     */
    private String householdNumber;
    /**
     * 地址门牌号
     */
    private String addressNumber;
    /**
     * 体型
     */
    private String bodyShape;
    /**
     * 脸型
     */
    private String faceShape;

    /**
     * Rebuilds the object by reading the Parcel in the exact order writeToParcel wrote it: 42
     * values, all read with readString except the fifth, gender, which uses readInt. Adding,
     * removing or reordering a field here without the same change in writeToParcel shifts every
     * later read. faceShape would then receive another field's text, or reads would run past the
     * written data. A null String written with writeString comes back as null.
     */
    protected BasicResidentBean(Parcel in) {
        name = in.readString();
        usedName = in.readString();
        identityNumber = in.readString();
        telePhone = in.readString();
        // readInt must match the writeInt in writeToParcel. Reading gender as a String here would
        // misalign every field after it.
        gender = in.readInt();
        // genderStr directly follows the int gender, so it is read only after exactly one int has
        // been consumed.
        genderStr = in.readString();
        ethnicity = in.readString();
        ethnicityStr = in.readString();
        birthday = in.readString();
        educationLevel = in.readString();
        educationLevelStr = in.readString();
        marriage = in.readString();
        marriageStr = in.readString();
        politicalStatus = in.readString();
        politicalStatusStr = in.readString();
        religion = in.readString();
        religionStr = in.readString();
        personnelCategory = in.readString();
        identityCategory = in.readString();
        nativePlace = in.readString();
        nativePlaceStr = in.readString();
        categoryEmployment = in.readString();
        categoryEmploymentStr = in.readString();
        career = in.readString();
        workingUnit = in.readString();
        residentStatus = in.readString();
        householdProperty = in.readString();
        householdCategory = in.readString();
        relHouseholder = in.readString();
        relHouseholderStr = in.readString();
        consistent = in.readString();
        consistentStr = in.readString();
        // householdAddress and householdAddressStr are entries 33 and 34. In every pair, the Str
        // field is read immediately after its value field.
        householdAddress = in.readString();
        householdAddressStr = in.readString();
        householdRegistration = in.readString();
        residentAddress = in.readString();
        residentAddressStr = in.readString();
        detailAddress = in.readString();
        householdNumber = in.readString();
        addressNumber = in.readString();
        bodyShape = in.readString();
        faceShape = in.readString();
    }

    /**
     * Writes all 42 fields in declaration order, which is also the order the Parcel constructor
     * reads them. flags is not consulted, so the output is the same whether or not the parcel is a
     * return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(usedName);
        dest.writeString(identityNumber);
        dest.writeString(telePhone);
        // gender is the only primitive and is written with writeInt. An unset gender is written as
        // 0, so after a round trip 0 and never set look the same.
        dest.writeInt(gender);
        dest.writeString(genderStr);
        dest.writeString(ethnicity);
        dest.writeString(ethnicityStr);
        dest.writeString(birthday);
        dest.writeString(educationLevel);
        dest.writeString(educationLevelStr);
        dest.writeString(marriage);
        dest.writeString(marriageStr);
        dest.writeString(politicalStatus);
        dest.writeString(politicalStatusStr);
        dest.writeString(religion);
        dest.writeString(religionStr);
        dest.writeString(personnelCategory);
        dest.writeString(identityCategory);
        dest.writeString(nativePlace);
        dest.writeString(nativePlaceStr);
        dest.writeString(categoryEmployment);
        dest.writeString(categoryEmploymentStr);
        dest.writeString(career);
        dest.writeString(workingUnit);
        dest.writeString(residentStatus);
        dest.writeString(householdProperty);
        dest.writeString(householdCategory);
        dest.writeString(relHouseholder);
        dest.writeString(relHouseholderStr);
        dest.writeString(consistent);
        dest.writeString(consistentStr);
        dest.writeString(householdAddress);
        dest.writeString(householdAddressStr);
        dest.writeString(householdRegistration);
        dest.writeString(residentAddress);
        dest.writeString(residentAddressStr);
        dest.writeString(detailAddress);
        dest.writeString(householdNumber);
        dest.writeString(addressNumber);
        dest.writeString(bodyShape);
        // faceShape is written last. A new field belongs after it here, with a matching read after
        // faceShape in the constructor; placing it anywhere else shifts every later read.
        dest.writeString(faceShape);
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this bit mask
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field to recreate the bean from a Parcel. It has to keep the name
     * CREATOR and stay public static final to be found.
     */
    public static final Creator<BasicResidentBean> CREATOR = new Creator<BasicResidentBean>() {
        @Override
        public BasicResidentBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields in write order.
            return new BasicResidentBean(in);
        }

        @Override
        public BasicResidentBean[] newArray(int size) {
            // Returns an array of nulls of the requested size. The framework fills the slots when
            // it reads a typed array.
            return new BasicResidentBean[size];
        }
    };

    /**
     * Returns the stored reference as is. It is null when the object came from a Parcel in which
     * name was written as null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    /**
     * Returns the raw String. The class applies no format check, and because the number is held as
     * text, leading zeros survive a parcel round trip.
     */
    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    /**
     * Returns 0 if gender was never set, or if it was parceled as 0.
     */
    public int getGender() {
        return gender;
    }

    /**
     * Stores the raw int only. genderStr is a separate field that this setter leaves unchanged.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderStr() {
        return genderStr;
    }

    /**
     * Stores the text form only; gender keeps its previous value. A caller changing one field of
     * the pair must update the other itself.
     */
    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getEthnicityStr() {
        return ethnicityStr;
    }

    public void setEthnicityStr(String ethnicityStr) {
        this.ethnicityStr = ethnicityStr;
    }

    /**
     * The birthday is kept as an unparsed String, so its format is whatever the setter or the
     * Parcel supplied.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getEducationLevelStr() {
        return educationLevelStr;
    }

    public void setEducationLevelStr(String educationLevelStr) {
        this.educationLevelStr = educationLevelStr;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getMarriageStr() {
        return marriageStr;
    }

    public void setMarriageStr(String marriageStr) {
        this.marriageStr = marriageStr;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getPoliticalStatusStr() {
        return politicalStatusStr;
    }

    public void setPoliticalStatusStr(String politicalStatusStr) {
        this.politicalStatusStr = politicalStatusStr;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getReligionStr() {
        return religionStr;
    }

    public void setReligionStr(String religionStr) {
        this.religionStr = religionStr;
    }

    public String getPersonnelCategory() {
        return personnelCategory;
    }

    public void setPersonnelCategory(String personnelCategory) {
        this.personnelCategory = personnelCategory;
    }

    public String getIdentityCategory() {
        return identityCategory;
    }

    public void setIdentityCategory(String identityCategory) {
        this.identityCategory = identityCategory;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getNativePlaceStr() {
        return nativePlaceStr;
    }

    public void setNativePlaceStr(String nativePlaceStr) {
        this.nativePlaceStr = nativePlaceStr;
    }

    public String getCategoryEmployment() {
        return categoryEmployment;
    }

    public void setCategoryEmployment(String categoryEmployment) {
        this.categoryEmployment = categoryEmployment;
    }

    public String getCategoryEmploymentStr() {
        return categoryEmploymentStr;
    }

    public void setCategoryEmploymentStr(String categoryEmploymentStr) {
        this.categoryEmploymentStr = categoryEmploymentStr;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getWorkingUnit() {
        return workingUnit;
    }

    public void setWorkingUnit(String workingUnit) {
        this.workingUnit = workingUnit;
    }

    public String getResidentStatus() {
        return residentStatus;
    }

    public void setResidentStatus(String residentStatus) {
        this.residentStatus = residentStatus;
    }

    public String getHouseholdProperty() {
        return householdProperty;
    }

    public void setHouseholdProperty(String householdProperty) {
        this.householdProperty = householdProperty;
    }

    public String getHouseholdCategory() {
        return householdCategory;
    }

    public void setHouseholdCategory(String householdCategory) {
        this.householdCategory = householdCategory;
    }

    public String getRelHouseholder() {
        return relHouseholder;
    }

    public void setRelHouseholder(String relHouseholder) {
        this.relHouseholder = relHouseholder;
    }

    public String getRelHouseholderStr() {
        return relHouseholderStr;
    }

    public void setRelHouseholderStr(String relHouseholderStr) {
        this.relHouseholderStr = relHouseholderStr;
    }

    public String getConsistent() {
        return consistent;
    }

    public void setConsistent(String consistent) {
        this.consistent = consistent;
    }

    public String getConsistentStr() {
        return consistentStr;
    }

    public void setConsistentStr(String consistentStr) {
        this.consistentStr = consistentStr;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getHouseholdAddressStr() {
        return householdAddressStr;
    }

    public void setHouseholdAddressStr(String householdAddressStr) {
        this.householdAddressStr = householdAddressStr;
    }

    /**
     * Also an unparsed String; this class does no date handling.
     */
    public String getHouseholdRegistration() {
        return householdRegistration;
    }

    public void setHouseholdRegistration(String householdRegistration) {
        this.householdRegistration = householdRegistration;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public void setResidentAddress(String residentAddress) {
        this.residentAddress = residentAddress;
    }

    public String getResidentAddressStr() {
        return residentAddressStr;
    }

    public void setResidentAddressStr(String residentAddressStr) {
        this.residentAddressStr = residentAddressStr;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * Held as a String, so the value is stored and compared as text, not as a number.
     */
    public String getHouseholdNumber() {
        return householdNumber;
    }

    public void setHouseholdNumber(String householdNumber) {
        this.householdNumber = householdNumber;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public String getFaceShape() {
        return faceShape;
    }

    /**
     * Changing a field after writeToParcel has run does not alter the Parcel already written,
     * since the Parcel holds its own copy of the string data.
     */
    public void setFaceShape(String faceShape) {
        this.faceShape = faceShape;
    }

}
