/*
 * Describes a media attachment, with type constants for image, voice and video. It can cross
 * process boundaries through Parcelable and can also be written with Java serialization. The
 * parcel constructor and writeToParcel must read and write fields in the same order. videoUrl,
 * width, height and aspectRatio are not parcelled. After unparcelling, videoUrl is null, while the
 * size fields are rebuilt from attribute by getImageSize. getAspectRatio depends on getImageSize,
 * which caches the parsed width and height in fields.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Attachment implements Parcelable,Serializable {
    public static final int TYPE_IMAGE = 0; // 图片
    public static final int TYPE_VOICE = 1; // 语音
    public static final int TYPE_VIDEO = 2; // 视频

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field to one side only
     * would shift every later value.
     */
    protected Attachment(Parcel in) {
        title = in.readString();
        url = in.readString();
        localPath = in.readString();
        duration = in.readString();
        seconds = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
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


    /**
     * Android requires this static CREATOR field in order to rebuild Attachment instances from a
     * Parcel.
     */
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


    private String url;
    private String localPath;
    private String duration;
    /**
     * Starts as an empty string for instances built with the no-argument constructor. A parcelled
     * null stays null.
     */
    private String seconds = "";
    private int type;
    private String title = "";
    private String fileName;
    private String tall;
    private String wide;
    private String attribute;
    private boolean isPlaying;
    private String videoUrl;
    private int attachType;
    /**
     * Filled only by getImageSize. Until it is called, width and height stay 0.
     */
    private double width;
    private double height;
    /**
     * Returned unchanged when neither width nor height is positive, so an attachment with no size
     * reports 1.0.
     */
    private double aspectRatio = 1.0;
    
    public Attachment() {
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

    // attribute holds "width,height"
    public double[] getImageSize(){
        // Example: "720,1280" gives width 720 and height 1280. "720," splits to a single element
        // and is skipped. A number that fails to parse leaves the earlier values; if only the
        // second part fails, width is still updated.
        if (!TextUtils.isEmpty(this.attribute) && this.attribute.contains(",")){
            String[] size = this.attribute.split(",");
             if (size != null && size.length > 1){
                try {
                    width = Double.parseDouble(size[0]);
                    height = Double.parseDouble(size[1]);
                } catch (NumberFormatException e) {
                }
            }
        }
        // Returns a new array of the cached fields, so with no usable attribute it gives the last
        // parsed size, or 0 and 0.
        return new double[]{width, height};
    }

    /**
     * Reports the cached value without parsing, so it is 0 until getImageSize or getAspectRatio
     * has run.
     */
    public double getHeight(){
        return height;
    }
    public double getAspectRatio(){
        // Refreshes width and height from attribute before dividing.
        getImageSize();
        // Example: width 720 and height 1280 give 0.5625. The result is stored in aspectRatio, so
        // later calls with an unusable attribute return the last ratio.
        if (width >0 || height >0 )
        aspectRatio = width/height;
        return aspectRatio;
    }
}
