package com.renrevia.app.folk.common.bean.clue;

import com.renrevia.app.folk.common.bean.FileBean;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback (clue) report. Passed to the detail screen as an intent extra.
 */
public class FeedbackBean implements Serializable {
    private long id;
    private String type;
    private String content;
    private String createdAt;
    private String phone;
    private String submitUser;
    private int anonymous; // 1 sent without a name
    private int status; // 0 not handled yet
    private String statusDes;
    private String latitude;
    private String longitude;
    private List<FileBean> cluePictureArr;
    private List<FileBean> attachmentMp3;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubmitUser() {
        return submitUser;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<FileBean> getCluePictureArr() {
        return cluePictureArr;
    }

    public List<FileBean> getAttachmentMp3() {
        return attachmentMp3;
    }
}
