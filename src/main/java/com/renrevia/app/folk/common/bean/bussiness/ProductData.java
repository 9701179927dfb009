/*
 * Holds one page of products for sale with its offset. Each ListBean is Serializable, and so is
 * its nested AttachmentsBean, so a whole product with its pictures can be put into an intent
 * extra. Leaving Serializable off either class would make writing a product with attachments throw
 * at run time.
 */
package com.renrevia.app.folk.common.bean.bussiness;

import java.io.Serializable;
import java.util.List;

/**
 * A page of products for sale.
 */
public class ProductData {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One product. Passed to the product screens as an intent extra.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String name;
        private String content;
        /**
         * Price is text, not a number, so this class applies no rounding or number format to it.
         */
        private String price;
        private String icon;
        private String url;
        private int status;
        /**
         * An int here but a long in ProductDetail.ObjectBean, so a value taken from the detail
         * must be narrowed before it is stored in this type.
         */
        private int userId;
        private String username;
        private String thirdParty;
        /**
         * Most fields have setters, but content, icon, status and userId can only be read, so a
         * ListBean built on the phone leaves them at their defaults.
         */
        private List<AttachmentsBean> attachments;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public void setThirdParty(String thirdParty) {
            this.thirdParty = thirdParty;
        }

        public List<AttachmentsBean> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<AttachmentsBean> attachments) {
            this.attachments = attachments;
        }

        public static class AttachmentsBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
