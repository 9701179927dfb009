package com.renrevia.app.folk.common.net.result.village;

import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

/**
 * Binds BaseResult to the village overview: rows of option items, each row a list.
 */
public class VillageOverviewResult extends BaseResult<List<List<VillageOverviewResult.Item>>> {

    /**
     * One option of the overview: its title, image, the action it opens (e.g. "moments",
     * "business", "CPC", "grassroot") and its share of the row width.
     */
    public static class Item {

        private String title;
        private String image;
        private String action;
        /**
         * Its share of the row width. With columns 1 and 2 in one row, the second item gets twice
         * the width of the first.
         */
        private int columns;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getAction() {
            return action;
        }

        public int getColumns() {
            return columns;
        }
    }
}
