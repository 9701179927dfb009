package com.renrevia.app.folk.common.bean.group;

/**
 * Both callbacks receive the group, of type T, that the action applies to.
 */
public interface OnGroupActionListener<T> {
    /**
     * 加入
     *
     * @param group model
     */
    void onJoin(T group);

    /**
     * 退出
     */
    void exit(T group);
}
