package com.renrevia.app.folk.common.net.result.user;

/**
 * Payload of friend/apply. Callers only test that it is present, which marks the request as sent;
 * none of its content is read.
 */
public class FriendApplyData {
}
