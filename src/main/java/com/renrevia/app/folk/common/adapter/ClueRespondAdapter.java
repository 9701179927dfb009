package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import com.renrevia.app.folk.common.bean.clue.FeedbackDetailBean;

import java.util.List;

/**
 * Replies to a clue report (整改线索), with the same follow-up input as the replies of a feedback
 * report; the listener gets the reply id and the clue id.
 */
public class ClueRespondAdapter extends RespondAdapter {

    /**
     * Only the constructor is defined here; rows, follow-up input and the listener all come from
     * RespondAdapter.
     */
    public ClueRespondAdapter(Context context, List<FeedbackDetailBean.ReplyListBean> data) {
        super(context, data);
    }
}
