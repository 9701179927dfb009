package com.renrevia.app.folk.common.bean.foundation;

import java.io.Serializable;

/**
 * The kinds of grassroots organisations.
 * Holder of the organisation kind type (FoundationTypeListBean); the kinds come in the foundation entry data.
 */
public class FoundationTypeListData {

    /**
     * One kind. selected is screen state.
     */
    public static class FoundationTypeListBean implements Serializable {
        /**
         * id and name have no setters, so this class never writes them.
         */
        private int id;
        private String name;
        /**
         * selected starts false on every new instance and only setSelected changes it. Since the
         * class is Serializable, the flag travels with the object.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
