/*
 * Paged question-and-answer list query, with a category defaulting to TypesDesc.Category_Baishi, a
 * keyword and an optional filter.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.utils.TypesDesc;

public class QaListRequestBean extends OffsetParam {

    public Filter filter;

    public long category = TypesDesc.Category_Baishi;

    public String keyword = "";

    public QaListRequestBean(String sessionId, int offset) {
        super(sessionId, offset);
    }


    /**
     * Inner, not static, class, so it must be created as bean.new Filter(). regionLevel starts at
     * 3 and filter itself stays null until assigned.
     */
    public class Filter {
        public Integer contentType;
        public Integer regionLevel = 3;
        public long userId;

    }

}
