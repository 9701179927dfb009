/*
 * Serializable response body for a page of Q&A comments, holding the comment list and an int
 * offset.
 */
package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.CommentsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QaCommentListData implements Serializable {

    /**
     * Starts as an empty ArrayList, so it is never null unless reassigned.
     */
    public List<CommentsBean> list = new ArrayList<>();

    public int offset;

}
