/*
 * Holds one media attachment for the chat UI so it can travel between Android components as a
 * Parcel or through Java serialization. writeToParcel and the Parcel constructor move twelve
 * fields in one fixed order; videoUrl, width, height and aspectRatio are not in the parcel. Image
 * size is kept as "width,height" text in attribute: getImageSize parses it into cached width and
 * height, and getAspectRatio calls it first so its ratio uses the most recently parsed size.
 */
package com.tencent.qcloud.uikit.common.Bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Attachment implements Parcelable, Serializable {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * title and seconds start as empty strings, while the other text fields start as null; after a
     * parcel round trip each holds exactly what was written, null included.
     */
    private String title = "";
    private String url;
    private String localPath;
    private String duration;
    private String seconds = "";
    private boolean isPlaying;
    private int type;
    private String fileName;
    private String tall;
    private String wide;
    /**
     * Image size as text of the form "width,height", e.g. "640,480"; getImageSize reads it and
     * ignores any further comma parts.
     */
    private String attribute;
    private String videoUrl;
    private int attachType;


    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public Attachment() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, including type before
     * attachType; reordering one side without the other shifts every later value into the wrong
     * field.
     */
    protected Attachment(Parcel in) {
        title = in.readString();
        url = in.readString();
        localPath = in.readString();
        duration = in.readString();
        seconds = in.readString();
        isPlaying = in.readByte() != 0;
        type = in.readInt();
        attachType = in.readInt();
        fileName = in.readString();
        tall = in.readString();
        wide = in.readString();
        attribute = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeString(duration);
        dest.writeString(seconds);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(attachType);
        dest.writeString(fileName);
        dest.writeString(tall);
        dest.writeString(wide);
        dest.writeString(attribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTall() {
        return tall;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public String getWide() {
        return wide;
    }

    public void setWide(String wide) {
        this.wide = wide;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    /**
     * Cache for the last size parsed by getImageSize; both stay 0 until a parse succeeds.
     */
    private double width;
    private double height;

    private double aspectRatio = 1.0;

    /**
     * Returns {width, height}. If attribute is empty, has no comma, or a number fails to parse,
     * the earlier cached values come back, 0 and 0 at first; "1080,1920" yields {1080.0, 1920.0}.
     */
    public double[] getImageSize() {
        if (!TextUtils.isEmpty(this.attribute) && this.attribute.contains(",")) {
            String[] temp = this.attribute.split(",");
            // The length check matters because split drops trailing empty strings: "640," becomes
            // just ["640"].
            if (temp != null && temp.length > 1) {
                // If the first number parses but the second does not, width is already updated
                // while height keeps its older value.
                try {
                    this.width = Double.parseDouble(temp[0]);
                    this.height = Double.parseDouble(temp[1]);
                } catch (NumberFormatException ex) {

                }
            }
        }
        return new double[]{this.width, this.height};
    }

    public double getHeight() {
        return this.height;
    }

    /**
     * Re-parses attribute, then divides width by height: "1080,1920" gives 0.5625. A zero or
     * negative side leaves the previous ratio, 1.0 if none was ever computed.
     */
    public double getAspectRatio() {
        getImageSize();
        if (this.width > 0 && this.height > 0) {
            this.aspectRatio = this.width / this.height;
        }
        return this.aspectRatio;
    }
}
