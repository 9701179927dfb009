/*
 * Holds the magazine shelf as nested lists: the shelf has year groups, and each year group has a
 * title and its magazines. No setters exist, so values come from whatever fills the private fields
 * directly, and any list left unfilled stays null.
 */
package com.renrevia.app.folk.common.bean.news;

import java.util.List;

/**
 * The magazine shelf, by year.
 */
public class BookShelfBean {
    private List<YearArrayBean> yearArray;

    public List<YearArrayBean> getYearArray() {
        return yearArray;
    }

    public static class YearArrayBean {
        private String title;
        private List<MagazinesBean> magazines;

        public String getTitle() {
            return title;
        }

        public List<MagazinesBean> getMagazines() {
            return magazines;
        }

        public static class MagazinesBean {
            private String img; // the cover
            private long id;
            private String name;

            public String getImg() {
                return img;
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
