package com.renrevia.app.folk.common.bean.task.mgr;

import java.util.List;

/**
 * Who a task or notice can be sent to: regions, admins and users.
 */
public class TaskMgrTargetData {
    /**
     * Each list stays null unless filled, independently of the other two.
     */
    private List<TaskMgrTarget> regions;
    private List<TaskMgrTarget> admins;
    private List<TaskMgrTarget> users;

    public List<TaskMgrTarget> getRegions() {
        return regions;
    }

    public List<TaskMgrTarget> getAdmins() {
        return admins;
    }

    public List<TaskMgrTarget> getUsers() {
        return users;
    }
}
