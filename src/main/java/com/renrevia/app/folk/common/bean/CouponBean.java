/*
 * Lists the user's coupons; each CouponsBean carries a code, a price, a region description and an
 * exchanged flag. createdAt stays a string, so any date handling is left to the caller. getCoupons
 * is null when the key is absent.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * The user's prize coupons (payload of CouponResult).
 */
public class CouponBean {
    private List<CouponsBean> coupons;

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public static class CouponsBean {
        private String code;
        private String createdAt;
        private int exchanged; // 1 already exchanged
        private int price;
        private String regionDesc;

        public String getCode() {
            return code;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getExchanged() {
            return exchanged;
        }

        public int getPrice() {
            return price;
        }

        public String getRegionDesc() {
            return regionDesc;
        }
    }
}
