/*
 * Holds the applicant and document details of one notarization application, filled field by field
 * through setters and read back through getters on later screens. Implementing Serializable lets
 * the whole object, including its attachment list, travel as one value. Numbers default to 0 and
 * strings to null until they are set.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * A notarization application. It is passed between screens as an extra; id is 0 until the
 * application exists on the server.
 */
public class NotarialParam extends SessionParam implements Serializable {

    private long id;
    private int category;
    private long institutionId;
    private String name;
    private int gender;
    private String number;
    private int type;
    private String birth;
    private String address;
    private String phone;
    private String country;
    private String language;
    private int notarialBook;
    /**
     * For Java serialization to succeed, each element of this list must itself be serializable; a
     * non-serializable element makes writing the object fail.
     */
    private List<Attachment> attachments;

    public NotarialParam(String sessionId) {
        super(sessionId);
    }

    /**
     * Nothing in this class assigns id, so a freshly built instance returns 0 here.
     */
    public long getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * There is no getter for institutionId, so this value can be set but not read back through
     * this class.
     */
    public void setInstitutionId(long institutionId) {
        this.institutionId = institutionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getNotarialBook() {
        return notarialBook;
    }

    public void setNotarialBook(int notarialBook) {
        this.notarialBook = notarialBook;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through here.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
