package com.renrevia.app.folk.common.bean.capable;

import com.renrevia.app.folk.common.bean.moment.CapableObject;

import java.util.List;

/**
 * A page of capable people, with the time stamp to ask for the next page.
 * Holder of the capable people page type (DataBean).
 */
public class CapabaleListBean {

    /**
     * Only this nested type holds data; the outer class has no fields.
     */
    public static class DataBean {
        private int offset;
        /**
         * The String time stamp sent back when asking for the next page.
         */
        private String ts;
        private List<CapableObject> list;

        public int getOffset() {
            return offset;
        }

        public String getTs() {
            return ts;
        }

        public List<CapableObject> getList() {
            return list;
        }
    }
}
