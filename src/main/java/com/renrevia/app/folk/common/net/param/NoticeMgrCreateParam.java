/*
 * Assembles one notice: its title, text, department and images, plus three separate recipient
 * lists of TargetParam. Each setter stores its argument as given, so a list left unset stays null
 * rather than empty.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * A new managed notice and whom it goes to.
 */
public class NoticeMgrCreateParam extends SessionParam {

    private String title;
    private String content;
    private String dept;
    private List<Attachment> images;
    /**
     * admins, users and regions are independent lists; nothing here requires any of them to be
     * filled or checks one against another.
     */
    private List<TargetParam> admins;
    private List<TargetParam> users;
    private List<TargetParam> regions;

    public NoticeMgrCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public void setAdmins(List<TargetParam> admins) {
        this.admins = admins;
    }

    public void setUsers(List<TargetParam> users) {
        this.users = users;
    }

    public void setRegions(List<TargetParam> regions) {
        this.regions = regions;
    }
}
