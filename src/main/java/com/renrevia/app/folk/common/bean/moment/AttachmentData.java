/*
 * Keeps three separate Attachment lists, one per kind, and is Serializable, which MomentBean needs
 * because it holds one. Images and audio can be replaced through setters, which store the given
 * list itself; files has a getter only.
 */
package com.renrevia.app.folk.common.bean.moment;

import com.renrevia.app.folk.common.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * The attachments of a post, by kind: pictures, voice clips and files.
 */
public class AttachmentData implements Serializable {
    private List<Attachment> images;
    private List<Attachment> audio;
    private List<Attachment> files;

    public List<Attachment> getImages() {
        return images;
    }

    public void setImages(List<Attachment> images) {
        this.images = images;
    }

    public List<Attachment> getAudio() {
        return audio;
    }

    public void setAudio(List<Attachment> audio) {
        this.audio = audio;
    }

    public List<Attachment> getFiles() {
        return files;
    }
}
