package com.renrevia.app.folk.common.bean.common;

/**
 * A second-level reply in the comment lists. The adapters that keep a list of these take the replies as their own types, so nothing of it is read.
 */
public class ReplyDetailBean {
}
