package com.renrevia.app.folk.common.net.result.group.question;

import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.result.BaseResult;

import java.util.List;

/**
 * Binds BaseResult to the answer of a question save (GroupQuestionCreateResult.Data).
 */
public class GroupQuestionCreateResult extends BaseResult<GroupQuestionCreateResult.Data> {

    /**
     * Either similar questions already asked (list, when the save was not confirmed), or the points
     * the saved question earned (bonusExchange, from BaseData).
     */
    public static class Data extends BaseData {

        /**
         * When this holds questions, the save was not confirmed. Otherwise the points the save
         * earned are read from BaseData.
         */
        private List<QuestionBean> list;

        public List<QuestionBean> getList() {
            return list;
        }
    }
}
