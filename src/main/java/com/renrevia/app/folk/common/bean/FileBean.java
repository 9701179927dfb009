/*
 * Models a file picked or uploaded by the app, holding paths, upload, delete and selection flags,
 * text, and timing fields. It travels between components as a Parcelable, and the parcel
 * constructor and writeToParcel must keep the same field order. category, drawableId,
 * videoImageurl, attribute, isPlaying and createdAt are not parcelled, so they return to their
 * defaults after a round trip. equals and hashCode use id and filePath, so collections treat two
 * beans with the same id and path as one file.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable {

    /**
     * Reads thirteen values in the same order as writeToParcel. Changing one side alone would
     * misread every later field.
     */
    protected FileBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        attachType = in.readInt();
        isUpload = in.readByte() != 0;
        describe = in.readString();
        filePath = in.readString();
        compressPath = in.readString();
        isDeleting = in.readByte() != 0;
        content = in.readString();
        isSelected = in.readByte() != 0;
        seconds = in.readString();
        duration = in.readLong();
    }

    /**
     * Builds a bean from a path alone, with id 0 and the other fields at their defaults, so
     * equality with another such bean depends only on the path.
     */
    public FileBean(String filePath) {
        this.filePath = filePath;
    }

    public FileBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(attachType);
        dest.writeByte((byte) (isUpload ? 1 : 0));
        dest.writeString(describe);
        dest.writeString(filePath);
        dest.writeString(compressPath);
        dest.writeByte((byte) (isDeleting ? 1 : 0));
        dest.writeString(content);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(seconds);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR field in order to rebuild FileBean instances and arrays
     * from a Parcel.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    private long id;
    private String name;
    private String url;
    private boolean isUpload;
    private String describe;
    private String filePath;
    private String compressPath;
    private String content;
    private boolean isDeleting;
    /**
     * Public and also exposed through accessors. It is not parcelled, so it is null after
     * unparcelling.
     */
    public FileInfo.FileCategory category;
    private boolean isSelected = false;
    /**
     * Starts as an empty string for new instances. A parcelled null stays null.
     */
    private String seconds = "";
    private int attachType;
    private long duration;
    private int drawableId;
    private String videoImageurl;

    private String attribute;
    private boolean isPlaying;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public FileInfo.FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileInfo.FileCategory category) {
        this.category = category;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileBean that = (FileBean) o;
        // Both id and filePath must match. Example: id 5 with "/a.jpg" equals another id 5 with
        // "/a.jpg", but id 6 with "/a.jpg" does not. A null filePath never equals a different
        // instance.
        return id == that.id && (filePath != null && filePath.equals(that.filePath));
    }

    @Override
    public int hashCode() {
        // Hashes only filePath. Equal beans always share a path, so they get the same hash; beans
        // with a null path all hash to 0.
        return filePath != null ? filePath.hashCode() : 0;
    }
    public void setDuration(long duration){
        this.duration = duration;
    }
    public long getDuration(){
        return duration;
    }

    public void setDrawableId(int drawableId){
        this.drawableId = drawableId;
    }
    public int getDrawableId(){
        return drawableId;
    }

    public void setAttribute(String attribute){
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean isPlaying(){
        return isPlaying;
    }
    public void setPlaying(boolean playing){
        isPlaying = playing;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    private String createdAt;

    public String getVideoImageurl() {
        return videoImageurl;
    }

    public void setVideoImageurl(String videoImageurl) {
        this.videoImageurl = videoImageurl;
    }
}
