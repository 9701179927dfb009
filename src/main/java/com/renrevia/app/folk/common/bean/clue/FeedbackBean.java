/*
 * Carries one feedback report, from its text and sender to its handling status, location and
 * attached pictures and audio, and lets it cross component boundaries as an Android Parcel.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, because a
 * Parcel stores values by position only, and a mismatch shifts every later field. CREATOR is the
 * hook Android uses to turn a parcel back into a bean. Only getters are public, so the report is
 * read-only to the code that receives it.
 */
package com.renrevia.app.folk.common.bean.clue;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrevia.app.folk.common.bean.FileBean;

import java.util.List;

/**
 * One feedback (clue) report. Passed to the detail screen as an intent extra.
 */
public class FeedbackBean implements Parcelable {
    private long id;
    private String type;
    private String content;
    private String createdAt;
    private String phone;
    private String submitUser;
    private int anonymous; // 1 sent without a name
    private int status; // 0 not handled yet
    private String statusDes;
    /**
     * Latitude and longitude are kept as text, so turning them into numbers is left to the caller.
     */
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

    /**
     * Protected, so code outside the package and subclasses turns a parcel into a bean only
     * through CREATOR.
     */
    protected FeedbackBean(Parcel in) {
        id = in.readLong();
        type = in.readString();
        content = in.readString();
        createdAt = in.readString();
        phone = in.readString();
        submitUser = in.readString();
        anonymous = in.readInt();
        status = in.readInt();
        statusDes = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // Both lists are rebuilt with FileBean.CREATOR, so FileBean's own write and read must
        // match for these lists to come back intact.
        cluePictureArr = in.createTypedArrayList(FileBean.CREATOR);
        attachmentMp3 = in.createTypedArrayList(FileBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(createdAt);
        dest.writeString(phone);
        dest.writeString(submitUser);
        dest.writeInt(anonymous);
        dest.writeInt(status);
        dest.writeString(statusDes);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // Lists go last and in the same order as they are read, pictures then audio; swapping them
        // here would hand pictures back as audio.
        dest.writeTypedList(cluePictureArr);
        dest.writeTypedList(attachmentMp3);
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedbackBean> CREATOR = new Creator<FeedbackBean>() {
        @Override
        public FeedbackBean createFromParcel(Parcel in) {
            return new FeedbackBean(in);
        }

        @Override
        public FeedbackBean[] newArray(int size) {
            return new FeedbackBean[size];
        }
    };
}
