package com.renrevia.app.folk.common.bean.group.question;

import java.util.List;

/**
 * A page of the comments on one reply.
 */
public class QuestionCommentOfReplyListData {
    private int offset;
    /**
     * The elements are ChildrenBean, the same type as ReplyBean.children, so a fetched page can be
     * added to that list as it is.
     */
    private List<QuestionBeanDetail.ReplyBean.ChildrenBean> list;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBeanDetail.ReplyBean.ChildrenBean> getList() {
        return list;
    }
}
