/*
 * Holds a list of clue reports, each with its content, a long id and a creation time as a long
 * number rather than as text like the feedback beans.
 */
package com.renrevia.app.folk.common.bean.clue;

import java.util.List;

/**
 * A page of the user's clue reports.
 */
public class ClueListBean {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String content;
        private long createdAt;
        private long id;

        public String getContent() {
            return content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getId() {
            return id;
        }
    }
}
