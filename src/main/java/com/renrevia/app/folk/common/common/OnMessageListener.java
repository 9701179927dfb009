package com.renrevia.app.folk.common.common;

/**
 * Listener that receives an unread count as an int.
 */
public interface OnMessageListener {
    void onUnread(int count);
}
