package com.renrevia.app.folk.common.bean;

/**
 * Answer of liking or unliking a moment. The screens only look at the status of the answer, so nothing of the payload is read.
 */
public class FavourBean {
}
