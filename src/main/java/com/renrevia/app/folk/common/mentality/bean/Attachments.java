/*
 * Groups an appointment's image and audio attachments. Both lists start empty rather than null
 * when the object is constructed.
 */
package com.renrevia.app.folk.common.mentality.bean;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片附件列表和音频附件列表
 */
public class Attachments implements java.io.Serializable {

    public List<Attachment> images = new ArrayList<>();
    public List<Attachment> audio = new ArrayList<>();

}
