/*
 * Holds one user id, which is given to the only constructor and read back with getUserID; there is
 * no setter.
 */
package com.renrevia.app.folk.common.bean.eventBus;

/**
 * des：志愿活动报名人已移除
 */
public class DataBeanVolunteerApplicantRemoved {
    long userID;

    public long getUserID() {
        return userID;
    }

    public DataBeanVolunteerApplicantRemoved(long userID) {
        this.userID = userID;
    }
}
