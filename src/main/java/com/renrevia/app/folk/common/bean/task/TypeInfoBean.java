/*
 * Wraps the list of feedback types. Each type has a numeric id, a title and a description, and
 * only the id and title can be changed after the object exists.
 */
package com.renrevia.app.folk.common.bean.task;

import java.util.List;

/**
 * The kinds of feedback one can send.
 */
public class TypeInfoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String title;
        private String description;

        public int getId() {
            return id;
        }

        /**
         * An entry built with new ListBean() and these two setters keeps a null description, since
         * nothing here sets it.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }
    }
}
