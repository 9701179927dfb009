/*
 * Holds one resident form as a long list of independent fields, each filled through its own setter
 * and, for many, read back through a getter. Apart from id, residentType and gender, every value
 * is a String, so dates, incomes and choices are stored exactly as the caller gives them, with
 * nothing parsed, trimmed or checked. No field depends on another, and the class keeps no derived
 * state.
 */
package com.renrevia.app.folk.common.net.param;

/**
 * A resident record to save or submit (residentType 1 floating, 2 left-behind). The session id is
 * set after construction. gender is the code (0 male, 1 female), genderStr its display text.
 */
public class ResidentParam extends SessionParam {

    /**
     * Stays 0 unless setId runs; it has no getter, so it can be set but not read back through this
     * class.
     */
    private long id;
    /**
     * The setter accepts any int. The default 0 matches neither described type, so a record built
     * without setResidentType carries a type of 0.
     */
    private int residentType;
    private String name;
    private String usedName;
    private String identityNumber;
    private String telePhone;
    /**
     * The default 0 is the male code, so a record whose gender was never set reads as male rather
     * than unknown.
     */
    private int gender;
    /**
     * Independent of gender: neither setter updates the other, so a caller changing one must
     * change both. Otherwise the code and its text can disagree, for example gender 1 with
     * genderStr still showing the male text.
     */
    private String genderStr;
    private String ethnicity;
    /**
     * Free text; no date format is enforced, so whatever string the form produces is kept as is.
     */
    private String birthday;
    private String educationLevel;
    private String marriage;
    private String politicalStatus;
    private String religion;
    private String personnelCategory;
    private String identityCategory;
    private String nativePlace;
    private String categoryEmployment;
    private String career;
    private String workingUnit;
    private String residentStatus;
    /**
     * householdProperty through householdNumber form the household group. Each is plain text, and
     * none is cross-checked with another, such as householdAddress against residentAddress.
     */
    private String householdProperty;
    private String householdCategory;
    private String relHouseholder;
    private String consistent;
    private String householdAddress;
    private String householdRegistration;
    private String residentAddress;
    private String detailAddress;
    private String householdNumber;
    private String addressNumber;
    private String bodyShape;
    private String faceShape;
    private String residentDate;
    private String intoCause;
    private String cardType;
    private String cardNumber;
    private String dateRegistration;
    private String dueDate;
    private String residenceType;
    private String health;
    private String thoseType;
    /**
     * Incomes are strings, so a non-numeric value is stored unchanged, and no sum or range check
     * happens here.
     */
    private String annualIncome;
    private String householdIncome;
    private String appeal;
    private String help;
    /**
     * The mainStaff fields and thoseRelationship form one group. Name, number, relationship and
     * phone have getters, while mainStaffHealth and mainStaffAddress have only setters.
     */
    private String mainStaffName;
    private String mainStaffNumber;
    private String thoseRelationship;
    private String mainStaffPhone;
    private String mainStaffHealth;
    private String mainStaffAddress;

    /**
     * Lets a form create a blank record before any value is known; every String starts null and
     * every number 0 until its setter runs.
     */
    public ResidentParam() {
        super(null);
    }

    /**
     * Any long is accepted, including 0 and negative values; no check ties the id to an existing
     * record.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setResidentType(int residentType) {
        this.residentType = residentType;
    }

    /**
     * Null until setName runs, since the constructor fills no fields.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    /**
     * Returns whatever text was set; the identity number is not validated or normalised here.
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

    /**
     * Stored verbatim; no phone-number format or length check runs.
     */
    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    /**
     * Stores the code only; genderStr is left as it was.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderStr() {
        return genderStr;
    }

    /**
     * Stores the display text only. gender is not derived from it, so a separate setGender call is
     * needed.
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

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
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

    public String getCategoryEmployment() {
        return categoryEmployment;
    }

    public void setCategoryEmployment(String categoryEmployment) {
        this.categoryEmployment = categoryEmployment;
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

    public String getConsistent() {
        return consistent;
    }

    public void setConsistent(String consistent) {
        this.consistent = consistent;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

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

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getHouseholdNumber() {
        return householdNumber;
    }

    public void setHouseholdNumber(String householdNumber) {
        this.householdNumber = householdNumber;
    }

    /**
     * addressNumber, bodyShape, faceShape and residentDate have setters but no getters, so these
     * values cannot be read back through this class.
     */
    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public void setBodyShape(String bodyShape) {
        this.bodyShape = bodyShape;
    }

    public void setFaceShape(String faceShape) {
        this.faceShape = faceShape;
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

    /**
     * The card fields have setters only. cardType and cardNumber are stored separately, with no
     * check that the number suits the type.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setDateRegistration(String dateRegistration) {
        this.dateRegistration = dateRegistration;
    }

    /**
     * Any text is accepted, including a due date earlier than the registration date.
     */
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getResidenceType() {
        return residenceType;
    }

    public void setResidenceType(String residenceType) {
        this.residenceType = residenceType;
    }

    /**
     * health, annualIncome, householdIncome, appeal and help have setters only and cannot be read
     * back here.
     */
    public void setHealth(String health) {
        this.health = health;
    }

    public String getThoseType() {
        return thoseType;
    }

    public void setThoseType(String thoseType) {
        this.thoseType = thoseType;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setHouseholdIncome(String householdIncome) {
        this.householdIncome = householdIncome;
    }

    public void setAppeal(String appeal) {
        this.appeal = appeal;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getMainStaffName() {
        return mainStaffName;
    }

    public void setMainStaffName(String mainStaffName) {
        this.mainStaffName = mainStaffName;
    }

    public String getMainStaffNumber() {
        return mainStaffNumber;
    }

    public void setMainStaffNumber(String mainStaffNumber) {
        this.mainStaffNumber = mainStaffNumber;
    }

    public String getThoseRelationship() {
        return thoseRelationship;
    }

    public void setThoseRelationship(String thoseRelationship) {
        this.thoseRelationship = thoseRelationship;
    }

    public String getMainStaffPhone() {
        return mainStaffPhone;
    }

    public void setMainStaffPhone(String mainStaffPhone) {
        this.mainStaffPhone = mainStaffPhone;
    }

    /**
     * Like mainStaffAddress below, this value can be written but not read through this class.
     */
    public void setMainStaffHealth(String mainStaffHealth) {
        this.mainStaffHealth = mainStaffHealth;
    }

    public void setMainStaffAddress(String mainStaffAddress) {
        this.mainStaffAddress = mainStaffAddress;
    }
}
