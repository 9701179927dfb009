package com.renrevia.app.folk.common.bean.media;

/**
 * Plain holder with no checks. Per its comment, dateTaken is the file modification time, not the
 * capture time.
 */
public class VideoInfo {
    public int width;      //视频宽度
    public int height;     //视频高度
    public long duringTime;   //视频时间
    public long dateTaken;    //文件修改时间
    public String originalVideoFilePath;   //原视频文件路径
}
