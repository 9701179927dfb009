/*
 * Wraps one product's details in a single object field. The object repeats part of the product
 * list item, with userId as a long. All its fields, including each attachment's url, can only be
 * read.
 */
package com.renrevia.app.folk.common.bean.bussiness;

import java.util.List;

/**
 * One product's details.
 */
public class ProductDetail {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {
        private int id;
        private String name;
        private String price;
        private long userId;
        private String username;
        private String thirdParty;
        private List<AttachmentsBean> attachments;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public List<AttachmentsBean> getAttachments() {
            return attachments;
        }

        /**
         * Separate from ProductData's AttachmentsBean and not Serializable, so as it stands it
         * cannot go into an intent extra.
         */
        public static class AttachmentsBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
