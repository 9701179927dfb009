package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.common.InfoItem;

import java.util.List;

/**
 * A notarization category and the pictures it asks for. mImageList and mOptionItems are
 * screen state: the pictures picked so far and the options shown for one slot.
 */
public class NotarizationBean {
    private int category;
    private List<ImgArrayBean> imgArray;

    public int getCategory() {
        return category;
    }

    public List<ImgArrayBean> getImgArray() {
        return imgArray;
    }

    /**
     * One picture slot of the category. The server fills attachType, name and content; the two
     * lists below are left to the screen through their setters.
     */
    public static class ImgArrayBean {
        private int attachType;
        private String name;
        private String content;
        /**
         * Has no initialiser, so it is null until it is set. Readers must check it before use.
         */
        private List<FileBean> mImageList;
        private List<InfoItem> mOptionItems;

        public int getAttachType() {
            return attachType;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public List<FileBean> getmImageList() {
            return mImageList;
        }

        public void setmImageList(List<FileBean> mImageList) {
            this.mImageList = mImageList;
        }

        public List<InfoItem> getmOptionItems() {
            return mOptionItems;
        }

        public void setmOptionItems(List<InfoItem> mOptionItems) {
            this.mOptionItems = mOptionItems;
        }
    }
}
