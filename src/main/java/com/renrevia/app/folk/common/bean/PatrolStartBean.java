package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.task.Patrol;

/**
 * Answer of starting a patrol: the patrol record that was opened.
 */
public class PatrolStartBean {
    private Patrol patrol;

    /**
     * Null when the answer carries no patrol object.
     */
    public Patrol getPatrol() {
        return patrol;
    }
}
