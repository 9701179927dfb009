package com.renrevia.app.folk.common.net.result.like;

import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

/**
 * Binds BaseResult to a page of likes (FavorListResult.Data).
 */
public class FavorListResult extends BaseResult<FavorListResult.Data> {

    /**
     * A page of likes. offset is the start of the next page; 0 means this was the last one.
     */
    public static class Data {

        /**
         * Send this as the next request's offset; once it is 0, ask for no more pages.
         */
        private int offset;
        private List<Favour> list;

        public int getOffset() {
            return offset;
        }

        public List<Favour> getList() {
            return list;
        }
    }
}
