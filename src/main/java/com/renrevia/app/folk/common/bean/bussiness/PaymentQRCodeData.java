package com.renrevia.app.folk.common.bean.bussiness;

import java.util.List;

/**
 * The user's payment QR codes.
 */
public class PaymentQRCodeData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One payment code: type 0 Alipay, 1 WeChat pay; img the picture, url its link.
     */
    public static class ListBean {
        /**
         * 0 is Alipay and 1 is WeChat pay; any other number has no meaning given here.
         */
        private int type;
        /**
         * img and url each have setters, so an entry can be built on the phone as well as parsed.
         */
        private String img;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
