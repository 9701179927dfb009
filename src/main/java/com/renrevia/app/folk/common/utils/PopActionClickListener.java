/*
 * Callback run when a pop-up menu row is tapped, with positions and id.
 */
package com.renrevia.app.folk.common.utils;

public interface PopActionClickListener {
    /**
     * 监听
     */
    void onActionClick(Object data, int groupPosition, int childPosition, long id);
}
