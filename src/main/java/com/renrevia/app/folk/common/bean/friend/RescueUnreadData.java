package com.renrevia.app.folk.common.bean.friend;

/**
 * Payload of the unread police calls count. The call is only cancelled, never read.
 */
public class RescueUnreadData {
}
