package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import com.renrevia.app.folk.common.bean.FrindListBean;

import java.util.List;

/**
 * Members of a group as a letter-sorted list (picking the new group owner): the friend list rows
 * of FriendAdapter, with the member's remark or name and avatar, and the letters for EaseSidebar.
 */
public class GroupMemberListAdapter extends FriendAdapter {

    /**
     * Adds nothing to FriendAdapter: the same rows, edit mode, delete button and letter sections
     * apply to members.
     */
    public GroupMemberListAdapter(List<FrindListBean.ListBean> dataSet, Context context) {
        super(dataSet, context);
    }
}
