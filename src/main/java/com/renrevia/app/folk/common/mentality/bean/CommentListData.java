/*
 * One page of comments. MentalityCommentFragment treats a returned offset of 0 as the end of the
 * list.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListData implements Serializable {

    public List<MentalityCommentBean> list = new ArrayList<>();
    public int offset;

}
