/*
 * Process-wide static state for picking members during assignment. It holds the list of selected
 * MemberBean entries, matched by userId, departmentId and groupId, together with the mode flag and
 * the request bean set by the screen that starts the flow. Callers change the list through
 * updateData and removeData, and recovery copies the selection back onto freshly loaded lists.
 * Nothing here is synchronized.
 */
package com.renrevia.app.folk.common.workstation.utils;

import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;

import java.util.ArrayList;

/**
 * 人员数据管理类
 */
public class AssignDataUtils {

    public static AssignRequestBean assignRequestBean;

    public static SaveEventAssignRequestBean saveEventAssignRequestBean;

    public static ArrayList<MemberBean> userDataList = new ArrayList<>();

    /**
     * Defaults to SAVE_EVENT_ASSIGN until a launcher such as jumpToAssign sets ASSIGN.
     */
    public static int type = AssignDataUtils.SAVE_EVENT_ASSIGN;

    public static final int ASSIGN = 1;

    public static final int SAVE_EVENT_ASSIGN = 0;


    public static void clear() {
        userDataList.clear();
    }

    /**
     * 删除接口
     */
    public static void removeData(MemberBean userData) {
        // Removes only the first matching entry. The break right after remove is required, because
        // continuing the for-each over a modified list would throw
        // ConcurrentModificationException.
        for (MemberBean data : userDataList) {
            if (data.userId == userData.userId
                    && data.departmentId == userData.departmentId
                    && data.groupId == userData.groupId) {
                userDataList.remove(data);
                break;
            }
        }
    }

    /**
     * 更新数据接口
     */
    public static void updateData(final MemberBean userData) {

        // Deselecting removes the match. Selecting appends without checking for duplicates, so
        // selecting the same member twice stores two entries.
        if (userData.selected == false) {
            removeData(userData);
        } else {
            userDataList.add(userData);
        }
    }

    /**
     * 获取当前总数量
     */
    public static int getCount() {
        return userDataList.size();
    }

    /**
     * 获取全部数据
     */
    public static ArrayList<MemberBean> getData() {
        // Returns the live shared list, so callers' changes affect the selection directly.
        return userDataList;
    }

    public static void recovery(ArrayList<MemberBean> li) {
        // Sets each item's selected flag to whether a matching entry exists in the current
        // selection; items without a match are explicitly reset to false.
        for (MemberBean u : li) {
            boolean exist = false;
            for (MemberBean data : userDataList) {
                if (data.userId == u.userId
                        && data.departmentId == u.departmentId
                        && data.groupId == u.groupId) {
                    exist = true;
                    u.selected = true;
                    break;
                }
            }
            if (!exist) {
                u.selected = false;
            }
        }
    }


}
