package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.user.Broker;

import java.util.List;

/**
 * A page of tasks. offset is the start of the next page (0 after the last one); broker holds the
 * user's permissions, which decide whether task management is offered.
 */
public class TaskListData {

    /**
     * Since 0 marks the end, a caller must stop paging on 0 rather than ask again from 0.
     */
    private int offset;
    private List<TaskListBean> list;
    /**
     * Stays null when the response has no broker.
     */
    private Broker broker;

    public int getOffset() {
        return offset;
    }

    public List<TaskListBean> getList() {
        return list;
    }

    public Broker getBroker() {
        return broker;
    }
}
