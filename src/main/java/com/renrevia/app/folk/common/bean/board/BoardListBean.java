/*
 * Carries one page of notice board posts, each with an id, a title, a creation time as text and a
 * status flag. Unlike the other page beans here, it carries no offset.
 */
package com.renrevia.app.folk.common.bean.board;

import java.util.List;

/**
 * A page of notice board posts.
 */
public class BoardListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long id;
        private String title;
        private String createdAt;
        private int status; // 1 public

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getStatus() {
            return status;
        }
    }
}
